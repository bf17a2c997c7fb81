/*
 * ListView adapter for a mixed feed of Article and Advert rows. The constructor and each list
 * setter rebuild the items array through mixItems, which spreads ads among articles. getView reads
 * that array by position, while getCount sums the two list sizes, so the two agree only while the
 * lists are changed through the setters. Every row inflates one layout holding both an article
 * subtree and an ad subtree, and getView shows one and hides the other. Images load through the
 * ImageLoader given to setImageLoader, which must be set before any row with an image is drawn.
 */
package cn.dorvebex.android.feed.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.widget.RoundImageView;

import java.util.ArrayList;

public class ContentListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Article> articles;
    private ArrayList<Advert> feedItems;
    /**
     * When false, getView hides every article image and the ad thumbnail; setShowImages does not
     * refresh the list, so the change shows only once rows are redrawn.
     */
    private boolean showImages = true;
    /**
     * Pixel height for banner ads, computed once in the constructor.
     */
    private int bannerHeight;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Articles and ads in display order, built by mixItems and indexed by getView.
     */
    private Object[] items;
    public ContentListAdapter(Context context, ArrayList<Article> articles) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.articles = articles;
        // Screen width minus dpToPx(32), divided by 16/9. Example: on a 1080-pixel-wide screen
        // where dpToPx returns 96, (1080 - 96) / 1.7777778 is about 553.5, truncated to 553.
        bannerHeight = (int) ((float) (context.getResources().getDisplayMetrics().widthPixels -
                NetworkUtil.dpToPx(context, 32.0F)) / 1.7777778F);
        // 混排
        mixItems();
    }

    /**
     * Also builds the options used for every load: RGB_565 decoding, which stores two bytes per
     * pixel and no alpha, plus memory and disk caching. getView uses both fields whenever it loads
     * an image, so call this before rows are shown.
     */
    public void setImageLoader(ImageLoader imageLoader2) {
        this.imageLoader = imageLoader2;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();
    }

    /**
     * Replaces the ad list and re-mixes; nothing here asks the list to redraw.
     */
    public void setFeedItems(ArrayList<Advert> feedItems) {
        this.feedItems = feedItems;
        // 混排
        mixItems();
    }

    /**
     * Rebuilds items from scratch. With both lists present, the first six slots give an ad every
     * third position (indices 2 and 5), and later slots give an ad to each index divisible by 5
     * (10, 15, ...); every other slot takes the next article. When the preferred type has run out,
     * a slot takes the next item of the other type, so all n slots are filled and each list keeps
     * its order.
     */
    private void mixItems() {
        int articleCount = (articles == null ? 0 : articles.size());
        int adCount = (feedItems == null ? 0 : feedItems.size());
        int n = articleCount + adCount;
        int articleIndex = 0;
        int adIndex = 0;
        // A null list counts as empty, so with both null the array has length zero.
        items = new Object[n];
        if (articles != null && feedItems != null) {
            // Example: 10 articles and 3 ads give n = 13; ads land at 2, 5 and 10, and articles
            // fill the other ten slots.
            if (n > 6) {
                for(int i=0; i<6; i++) {
                    if(((i + 1) % 3) == 0) {
                        if(adCount > adIndex) {
                            items[i] = feedItems.get(adIndex);
                            adIndex++;
                        } else if(articleCount > articleIndex) {
                            items[i] = articles.get(articleIndex);
                            articleIndex++;
                        }
                    } else {
                        if(articleCount > articleIndex) {
                            items[i] = articles.get(articleIndex);
                            articleIndex++;
                        } else if(adCount > adIndex) {
                            items[i] = feedItems.get(adIndex);
                            adIndex++;
                        }
                    }
                }
                for(int i=6; i<n; i++) {
                    if(( i % 5) == 0) {
                        if(adCount > adIndex) {
                            items[i] = feedItems.get(adIndex);
                            adIndex++;
                        } else if(articleCount > articleIndex) {
                            items[i] = articles.get(articleIndex);
                            articleIndex++;
                        }
                    } else {
                        if(articleCount > articleIndex) {
                            items[i] = articles.get(articleIndex);
                            articleIndex++;
                        } else if(adCount > adIndex) {
                            items[i] = feedItems.get(adIndex);
                            adIndex++;
                        }
                    }
                }
            } else {
                // Short feeds use only the every-third rule. Example: 3 articles and 2 ads give n
                // = 5: article, article, ad, article, then slot 4 wants an article, finds none
                // left and takes the second ad.
                for(int i=0; i<n; i++) {
                    if(((i+1)%3) == 0) {
                        if(adCount > adIndex) {
                            items[i] = feedItems.get(adIndex);
                            adIndex++;
                        } else if(articleCount > articleIndex) {
                            items[i] = articles.get(articleIndex);
                            articleIndex++;
                        }
                    } else {
                        if(articleCount > articleIndex) {
                            items[i] = articles.get(articleIndex);
                            articleIndex++;
                        } else if(adCount > adIndex) {
                            items[i] = feedItems.get(adIndex);
                            adIndex++;
                        }
                    }
                }
            }
        } else if(articles != null) {
            for(int i=0; i<articleCount; i++) {
                items[i] = articles.get(i);
            }
        } else if(feedItems != null) {
            for(int i=0; i<adCount; i++) {
                items[i] = feedItems.get(i);
            }
        }
    }

    /**
     * Same re-mix as setFeedItems, for the article list.
     */
    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
        // 混排
        mixItems();
    }

    public void setShowImages(boolean show) {
        this.showImages = show;
    }

    /**
     * Counts straight from the two lists rather than from items, so a list changed in place
     * without a setter call makes this count differ from the array getView indexes.
     */
    @Override
    public int getCount() {
        int articleCount = (articles == null ? 0 : articles.size());
        int adCount = (feedItems == null ? 0 : feedItems.size());
        return articleCount + adCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the mixed array itself, in the same order as the rows.
     */
    public Object[] getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentViewHolder holder;
        // Child views are looked up once per inflated row and kept in its tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_content, parent, false);

            holder = new ContentViewHolder();
            holder.singleImage = convertView.findViewById(R.id.iv_image);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.videoIcon = convertView.findViewById(R.id.iv_video_icon);
            holder.commentCount = convertView.findViewById(R.id.tv_comment_count);

            holder.sourceText = convertView.findViewById(R.id.tv_source_text);
            holder.sourceLayout = convertView.findViewById(R.id.ll_source);

            holder.imageRow = convertView.findViewById(R.id.ll_image_row);
            holder.imageFirst = convertView.findViewById(R.id.iv_image_first);
            holder.imageSecond = convertView.findViewById(R.id.iv_image_second);
            holder.imageThird = convertView.findViewById(R.id.iv_image_third);

            holder.articleLayout = convertView.findViewById(R.id.article_layout);
            holder.articleContainer = convertView.findViewById(R.id.ll_container);

            holder.adLayout = convertView.findViewById(R.id.ad_layout);

            holder.imageTextLayout = convertView.findViewById(R.id.image_text);

            holder.adTitle = convertView.findViewById(R.id.textview_item_title);
            holder.adCount = convertView.findViewById(R.id.textview_item_maili_count);
            holder.adImage = convertView.findViewById(R.id.ad_image);

            holder.bannerTextLayout = convertView.findViewById(R.id.banner_text);
            holder.bannerContainer = convertView.findViewById(R.id.banner_container);

            holder.bannerTitle = convertView.findViewById(R.id.title);
            holder.bannerImage = convertView.findViewById(R.id.image);
            holder.bannerCount = convertView.findViewById(R.id.maili);
            convertView.setTag(holder);
        } else {
            holder = (ContentViewHolder) convertView.getTag();
        }

        // The row type follows the mixed order from mixItems, not the position in either list.
        Object item = items[position];
        Article article = null;
        Advert ad = null;
        if (item instanceof Article) {
            article = (Article) item;
        } else if (item instanceof Advert) {
            ad = (Advert) item;
        }
        if (article != null) { // 文章
            // Each branch sets the visibility of every block it uses, because a recycled row may
            // last have shown the other type.
            holder.articleLayout.setVisibility(View.VISIBLE);
            holder.adLayout.setVisibility(View.GONE);
            holder.articleContainer.setVisibility(View.VISIBLE);

            // 文章标题
            String title = article.title.replaceAll("<font[\\s\\S]*?>", "<font color='#549FFC'>");
            // The replaceAll above rewrites every opening font tag, whatever its attributes, to
            // one with a single fixed color, so Html.fromHtml renders all highlighted spans alike;
            // title must be non-null.
            holder.title.setText(Html.fromHtml(title));
            // readFlag 1 selects the read color; any other value uses the unread color.
            if (article.readFlag == 1) {
                holder.title.setTextColor(ContextCompat.getColor(context, R.color.list_item_read));
            } else {
                holder.title.setTextColor(ContextCompat.getColor(context, R.color.list_item_unread));
            }

            // 文章Tag 科室等
            if (article.branch != null) {
                holder.sourceText.setText("[" + article.branch.name + "]");
                holder.sourceLayout.setVisibility(View.VISIBLE);
            } else {
                holder.sourceLayout.setVisibility(View.GONE);
            }

            String date = DateUtil2.format2(article.inputTime, "yyyy-MM-dd");
            holder.date.setText(date);

            if (article.commentCount > 0) {
                holder.commentCount.setText(String.valueOf(article.commentCount));
                holder.commentCount.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the count's space, so the neighboring views
                // keep their positions.
                holder.commentCount.setVisibility(View.INVISIBLE);
            }

            // 只有视频新闻才有图标
            if (article.newsType == 3) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }

            if (showImages) {
                // Three or more URLs switch to the three-image row using the first three; with
                // fewer, the single image shows thumb.
                if (article.imgList != null && article.imgList.size() > 2) {

                    // 三图
                    String tagOne = (String) holder.imageFirst.getTag();
                    String tagTwo = (String) holder.imageSecond.getTag();
                    String tagThree = (String) holder.imageThird.getTag();
                    // Each ImageView's tag holds the URL last requested for it; when a recycled
                    // view already has this URL, the placeholder reset and reload are skipped.
                    // equals is called on the list entry, so entries must be non-null.
                    if (!article.imgList.get(0).equals(tagOne)) {
                        holder.imageFirst.setImageResource(R.drawable.ic_image_default);
                        imageLoader.displayImage(article.imgList.get(0), holder.imageFirst, displayOptions);
                        holder.imageFirst.setTag(article.imgList.get(0));
                    }

                    if (!article.imgList.get(1).equals(tagTwo)) {
                        holder.imageSecond.setImageResource(R.drawable.ic_image_default);
                        imageLoader.displayImage(article.imgList.get(1), holder.imageSecond, displayOptions);
                        holder.imageSecond.setTag(article.imgList.get(1));
                    }
                    if (!article.imgList.get(2).equals(tagThree)) {
                        holder.imageThird.setImageResource(R.drawable.ic_image_default);
                        imageLoader.displayImage(article.imgList.get(2), holder.imageThird, displayOptions);
                        holder.imageThird.setTag(article.imgList.get(2));
                    }
                    holder.singleImage.setVisibility(View.GONE);
                    holder.imageRow.setVisibility(View.VISIBLE);

                } else {

                    // 单图
                    if (!TextUtils.isEmpty(article.thumb)) {
                        String tag = (String) holder.singleImage.getTag();
                        if (!article.thumb.equals(tag)) {
                            holder.singleImage.setImageResource(R.drawable.ic_image_error);
                            imageLoader.displayImage(article.thumb, holder.singleImage, displayOptions);
                            holder.singleImage.setTag(article.thumb);
                        }
                    } else {
                        // Clearing the tag makes the next non-empty thumb always load into this
                        // recycled view.
                        holder.singleImage.setImageResource(R.drawable.ic_image_error);
                        holder.singleImage.setTag(null);
                    }
                    holder.singleImage.setVisibility(View.VISIBLE);
                    holder.imageRow.setVisibility(View.GONE);
                }
            } else {
                holder.singleImage.setVisibility(View.GONE);
                holder.imageRow.setVisibility(View.GONE);
            }

            holder.title.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
        } else if (ad != null) { // 广告
            holder.articleLayout.setVisibility(View.GONE);
            holder.adLayout.setVisibility(View.VISIBLE);
            // viewType picks the ad style: "imgtext" shows the text-and-thumbnail block, "banner"
            // the wide image block, and any other value, null included, hides both while the ad
            // layout stays visible.
            if (TextUtils.equals(ad.viewType, "imgtext")) {
                holder.imageTextLayout.setVisibility(View.VISIBLE);
                holder.bannerContainer.setVisibility(View.GONE);

                holder.adTitle.setText(ad.title); // 标题
                holder.adTitle.setMaxLines(2);
                holder.adTitle.setTextColor(ContextCompat.getColor(context, R.color.list_item_unread));

                // A positive payMailiNumber is shown with a suffix; zero or less hides the label.
                if (ad.payMailiNumber > 0) {
                    holder.adCount.setVisibility(View.VISIBLE);
                    holder.adCount.setText(ad.payMailiNumber + "麦粒");
                } else {
                    holder.adCount.setVisibility(View.GONE);
                }

                // Set visible first, so a view hidden while showImages was false returns once
                // images are enabled.
                holder.adImage.setVisibility(View.VISIBLE);
                if (!showImages) {
                    holder.adImage.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(ad.image)) {
                    String tag = (String) holder.adImage.getTag();
                    if (!ad.image.equals(tag)) {
                        holder.adImage.setImageResource(R.drawable.ic_image_placeholder);
                        imageLoader.displayImage(ad.image, holder.adImage, displayOptions);
                        holder.adImage.setTag(ad.image);
                    }
                } else { // image为空
                    holder.adImage.setImageResource(R.drawable.ic_image_error);
                    holder.adImage.setTag(null);
                }
            } else if (TextUtils.equals(ad.viewType, "banner")) {
                holder.imageTextLayout.setVisibility(View.GONE);
                holder.bannerContainer.setVisibility(View.VISIBLE); // Banner view 显示出来

                // Banner Image
                if (!TextUtils.isEmpty(ad.banner)) {
                    // Width matches the parent and height is the 16:9 value from the constructor,
                    // with equal top and bottom margins.
                    LinearLayout.LayoutParams bannerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                            .MATCH_PARENT, bannerHeight);
                    bannerParam.setMargins(0, NetworkUtil.dpToPx(context, 8.0F), 0, NetworkUtil.dpToPx(context, 8.0F));
                    holder.bannerImage.setLayoutParams(bannerParam);

                    // Banners keep no URL tag, so every bind requests the banner again.
                    imageLoader.displayImage(ad.banner, holder.bannerImage, displayOptions);
                } else {
                    holder.bannerImage.setImageResource(R.drawable.ic_image_placeholder);
                }

                // Banner title
                String rich = ad.title.replaceAll("<sup>", "<sup><small>").replaceAll("</sup>", "</small></sup>")
                        .replaceAll("<sub>", "<sub><small>").replaceAll("</sub>", "</small></sub>");
                // The replaceAll chain above wraps the content of each sup and sub tag in small
                // tags, so Html.fromHtml draws it smaller as well as raised or lowered.
                holder.bannerTitle.setText(Html.fromHtml(rich));

                // Banner maili
                if (ad.payMailiNumber > 0) {
                    holder.bannerCount.setVisibility(View.VISIBLE);
                    holder.bannerCount.setText(ad.payMailiNumber + "麦粒");
                } else {
                    holder.bannerCount.setVisibility(View.GONE);
                }
            } else { // 其他广告类型
                holder.imageTextLayout.setVisibility(View.GONE);
                holder.bannerContainer.setVisibility(View.GONE);
            }
        } else { // 文章和广告都为null
            // Reached when the slot holds neither type; both blocks are hidden and the row stays
            // empty.
            holder.articleLayout.setVisibility(View.GONE);
            holder.adLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Cached child views of one row, covering both the article and the ad subtrees of the shared
     * layout.
     */
    static class ContentViewHolder {
        private ImageView singleImage;
        private TextView title;
        private TextView date;
        private ImageView videoIcon;
        private TextView commentCount;
        private LinearLayout sourceLayout;
        private TextView sourceText;
        private LinearLayout imageRow;
        private ImageView imageFirst;
        private ImageView imageSecond;
        private ImageView imageThird;
        private RelativeLayout articleLayout;
        private LinearLayout articleContainer;
        private LinearLayout adLayout;
        private LinearLayout imageTextLayout;
        private TextView adTitle;
        private TextView adCount;
        private RoundImageView adImage;
        private LinearLayout bannerTextLayout;
        private LinearLayout bannerContainer;
        private TextView bannerTitle;
        private RoundImageView bannerImage;
        private TextView bannerCount;
    }
}
