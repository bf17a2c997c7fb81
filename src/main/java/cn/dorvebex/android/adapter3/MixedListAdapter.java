/*
 * Shows articles and adverts in one list. rebuildMergedItems interleaves the two lists into
 * mergedItems whenever either list is set, and getView binds each slot as an article row, an
 * image-text advert row or a banner advert row. Each position inflates its row once and keeps it
 * in viewCache with a MixedItemHolder tag, so later binds of that position reuse the same view.
 * Advert images load through the loader and options that setImageLoader stores, so it must be
 * called before any advert row is drawn.
 */
package cn.dorvebex.android.adapter3;

import cn.dorvebex.android.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.article.model.ArticleDetail;
import cn.dorvebex.android.guideline.download.DownloadPdfHelper;
import cn.dorvebex.android.guideline.widget.CirclePercentView;
import cn.dorvebex.android.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class MixedListAdapter extends BaseAdapter {

    /**
     * Articles and adverts in display order. Its length is the article count plus the advert
     * count, and every slot is filled when both lists are present.
     */
    private Object[] mergedItems;
    /**
     * Row views keyed by list position. Nothing here removes an entry, so each position is
     * inflated at most once for the adapter's life.
     */
    private HashMap<Integer, View> viewCache = new HashMap<>();
    private Context context;
    private LayoutInflater inflater;
    private int titleSize, subtitleSize, bannerHeight;
    private AppDao callback;
    private ArrayList<ArticleDetail> articles;
    /**
     * Stays null until setBannerItems is called, so the constructor's first merge holds only
     * articles.
     */
    private ArrayList<Advert> bannerItems;
    /**
     * Built by setImageLoader; both this and the loader below stay null until it runs.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private DownloadPdfHelper downloader;

    public MixedListAdapter(Context context, AppDao callback, ArrayList<ArticleDetail> items) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.callback = callback;
        articles = items;
        // The callback ignores every download event.
        downloader = new DownloadPdfHelper(this.context, new NoopDownloadCallback(this));
        titleSize = NetworkUtil.dpToPx(this.context, 16f);
        subtitleSize = NetworkUtil.dpToPx(this.context, 14f);
        // The converted 360 minus 32 is divided by 1.7777778 to give a 16:9 height, then
        // truncated. If the conversions return 360 and 32, 328 / 1.7777778 = 184.5, which becomes
        // 184.
        bannerHeight = (int) ((NetworkUtil.dpToPx(this.context, 360f) - NetworkUtil.dpToPx(this.context, 32f)) / 1.7777778F);
        rebuildMergedItems();
    }

    // Interleaves adverts into the articles: every third slot within the first six, then every fifth position
    private void rebuildMergedItems() {
        // A null list counts as empty here, but the branches below still test the lists themselves
        // for null.
        int articleSize = articles == null ? 0 : articles.size();
        int advertSize = bannerItems == null ? 0 : bannerItems.size();
        int total = articleSize + advertSize;
        mergedItems = new Object[total];
        // When the preferred list for a slot has run out, the slot takes from the other list.
        // Because total equals both sizes added, every slot gets exactly one item, and any
        // leftovers trail at the end.
        if (articles != null && bannerItems != null) {
            int gap;
            int i;
            if (total <= 6) {
                gap = 3;
                // With 4 articles and 2 adverts, slots 2 and 5 (where (j + 1) % 3 == 0) take
                // adverts, giving A0 A1 Ad0 A2 A3 Ad1. With 1 article and 3 adverts, the result is
                // A0 Ad0 Ad1 Ad2.
                for (int j = 0, articleIndex = 0, advertIndex = 0; j < total; j++) {
                    if ((j + 1) % gap != 0) {
                        if (articleSize > articleIndex) {
                            mergedItems[j] = articles.get(articleIndex);
                            articleIndex++;
                        } else if (advertSize > advertIndex) {
                            mergedItems[j] = bannerItems.get(advertIndex);
                            advertIndex++;
                        }
                    } else if (advertSize > advertIndex) {
                        mergedItems[j] = bannerItems.get(advertIndex);
                        advertIndex++;
                    } else if (articleSize > articleIndex) {
                        mergedItems[j] = articles.get(articleIndex);
                        articleIndex++;
                    }
                }
            } else {
                gap = 3;
                int articleIndex = 0;
                int advertIndex = 0;
                // The first six slots follow the same every-third pattern as the short case.
                // articleIndex and advertIndex carry on into the second loop.
                for (i = 0; i < 6; i++) {
                    if ((i + 1) % gap != 0) {
                        if (articleSize > articleIndex) {
                            mergedItems[i] = articles.get(articleIndex);
                            articleIndex++;
                        } else if (advertSize > advertIndex) {
                            mergedItems[i] = bannerItems.get(advertIndex);
                            advertIndex++;
                        }
                    } else if (advertSize > advertIndex) {
                        mergedItems[i] = bannerItems.get(advertIndex);
                        advertIndex++;
                    } else if (articleSize > articleIndex) {
                        mergedItems[i] = articles.get(articleIndex);
                        articleIndex++;
                    }
                }
                gap = 5;
                // From slot 6 on, only slots whose index is divisible by 5 prefer an advert. With
                // 10 articles and 3 adverts, adverts land at 2, 5 and 10, and articles fill the
                // rest.
                for (i = 6; i < total; i++) {
                    if (i % gap != 0) {
                        if (articleSize > articleIndex) {
                            mergedItems[i] = articles.get(articleIndex);
                            articleIndex++;
                        } else if (advertSize > advertIndex) {
                            mergedItems[i] = bannerItems.get(advertIndex);
                            advertIndex++;
                        }
                    } else if (advertSize > advertIndex) {
                        mergedItems[i] = bannerItems.get(advertIndex);
                        advertIndex++;
                    } else if (articleSize > articleIndex) {
                        mergedItems[i] = articles.get(articleIndex);
                        articleIndex++;
                    }
                }
            }
        } else if (articles != null) {
            for (int i = 0; i < articleSize; i++) {
                mergedItems[i] = articles.get(i);
            }
        } else if (bannerItems != null) {
            for (int i = 0; i < advertSize; i++) {
                mergedItems[i] = bannerItems.get(i);
            }
        }
    }

    /**
     * Rebuilds the merge but does not notify the list. The caller must call notifyDataSetChanged
     * for the change to show.
     */
    public void setArticles(ArrayList<ArticleDetail> articles) {
        this.articles = articles;
        rebuildMergedItems();
    }

    private MixedReceiver receiver;

    public MixedReceiver getReceiver() {
        return receiver;
    }

    @Deprecated
    public abstract class MixedReceiver extends BroadcastReceiver {
    }

    /**
     * A null article list gives no rows, even when adverts are set. Otherwise the count is the
     * merged length.
     */
    @Override
    public int getCount() {
        if (articles == null) {
            return 0;
        }
        return mergedItems.length;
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
     * Ignores convertView. The row for a position comes from viewCache, and every field a branch
     * uses is set again, so a reused view shows the current item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        MixedItemHolder holder;
        // On first use, the view is inflated and its children are looked up once into the holder.
        // The holder is stored as the view's tag for later binds.
        if (!viewCache.containsKey(position)) {
            holder = new MixedItemHolder();
            view = inflater.inflate(R.layout.item_mixed_list, parent, false);
            holder.thumbnail = view.findViewById(R.id.thumbnail_2);
            holder.typeIcon = view.findViewById(R.id.type_icon);
            holder.titleView = view.findViewById(R.id.title_view_4);
            holder.subtitleView = view.findViewById(R.id.subtitle_view_2);
            holder.summaryView = view.findViewById(R.id.summary_view_3);
            holder.tagView = view.findViewById(R.id.tag_view_2);
            holder.tagLayout = view.findViewById(R.id.tag_layout_2);
            holder.contentLayout = view.findViewById(R.id.article_container);
            holder.extraView = view.findViewById(R.id.extra_view);
            holder.progressView = view.findViewById(R.id.progress_view_2);
            holder.articleLayout = view.findViewById(R.id.article_layout_2);
            holder.pictureLayout = view.findViewById(R.id.picture_layout);
            holder.imageTextLayout = view.findViewById(R.id.image_text_layout);
            holder.imageTitle = view.findViewById(R.id.image_title);
            holder.imageCount = view.findViewById(R.id.image_count_2);
            holder.imageView = view.findViewById(R.id.image_view_3);
            holder.extraLayout = view.findViewById(R.id.extra_layout);
            holder.bannerLayout = view.findViewById(R.id.banner_layout_2);
            holder.bannerTitle = view.findViewById(R.id.banner_title);
            holder.bannerImage = view.findViewById(R.id.banner_image_2);
            holder.bannerCount = view.findViewById(R.id.banner_count);
            view.setTag(holder);
            viewCache.put(position, view);
        } else {
            view = viewCache.get(position);
            holder = (MixedItemHolder) view.getTag();
        }
        // The slot decides the branch. An ArticleDetail fills the article layout, an Advert fills
        // the picture layout, and anything else hides both.
        Object selectedItem = mergedItems[position];
        ArticleDetail selectedArticle;
        Advert selectedAdvert;
        if (selectedItem instanceof ArticleDetail) {
            selectedArticle = (ArticleDetail) selectedItem;
            selectedAdvert = null;
        } else if (selectedItem instanceof Advert) {
            selectedAdvert = (Advert) selectedItem;
            selectedArticle = null;
        } else {
            selectedArticle = null;
            selectedAdvert = null;
        }
        if (selectedArticle != null) {
            holder.articleLayout.setVisibility(View.VISIBLE);
            holder.pictureLayout.setVisibility(View.GONE);
            CirclePercentView progressView = holder.progressView;
            // Multi-file entries take their title from the first file name, between "】" and ".pdf"
            if (selectedArticle.fileList.size() > 1) {
                String fileName = selectedArticle.fileList.get(0).fileName;
                // Because lastIndexOf is used, only the last ".pdf" is cut off. For example,
                // "【2】Part.pdf" gives "Part".
                int end = fileName.lastIndexOf(".pdf");
                String title = fileName.substring(fileName.indexOf("】") + 1, end < 0 ? fileName.length() : end);
                holder.titleView.setText(title);
            } else {
                holder.titleView.setText(selectedArticle.title);
            }
            // The paid thumbnail shows only when payMoney is non-empty and not "0.00"; "12.00"
            // shows it.
            if (TextUtils.isEmpty(selectedArticle.payMoney) || "0.00".equals(selectedArticle.payMoney)) {
                holder.thumbnail.setVisibility(View.GONE);
            } else {
                holder.thumbnail.setVisibility(View.VISIBLE);
            }
            // A selectedIndex of 1 switches both the title and the author line to the same
            // highlight colour.
            if (selectedArticle.selectedIndex == 1) {
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.topic_like_callback_color));
                holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.topic_like_callback_color));
            } else {
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_8));
                holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.content_adapter_color));
            }
            // The author line keeps the text before the first "(". For example, "Name(Org)" gives
            // "Name", and a string with no "(" stays whole.
            String[] split = selectedArticle.author.split("\\(");
            holder.subtitleView.setText(split[0]);
            // subType 2 and 3 get their own icons. Every other value gets the guide icon.
            if (selectedArticle.subType == 2) {
                holder.typeIcon.setImageResource(R.drawable.guideline_ic_inter);
            } else if (selectedArticle.subType == 3) {
                holder.typeIcon.setImageResource(R.drawable.guideline_ic_trans);
            } else {
                boolean hasFullText = selectedArticle.hasFullText;
                holder.typeIcon.setImageResource(R.drawable.guideline_ic_guide);
            }
            // The branch tag appears in square brackets only when branchName is non-empty;
            // otherwise its whole layout is hidden.
            if (!TextUtils.isEmpty(selectedArticle.branchName)) {
                holder.tagView.setText("[" + selectedArticle.branchName + "]");
                holder.tagLayout.setVisibility(View.VISIBLE);
            } else {
                holder.tagLayout.setVisibility(View.GONE);
            }
            holder.summaryView.setText(selectedArticle.publishDate);
            // Clears any child views left in the container from an earlier bind of this row.
            holder.contentLayout.removeAllViews();
        } else if (selectedAdvert != null) {
            holder.articleLayout.setVisibility(View.GONE);
            holder.pictureLayout.setVisibility(View.VISIBLE);
            // viewType picks the layout. "imgtext" shows the image-text block, "banner" shows the
            // banner block, and any other value hides both.
            if (TextUtils.equals(selectedAdvert.viewType, "imgtext")) {
                holder.imageTextLayout.setVisibility(View.VISIBLE);
                holder.bannerLayout.setVisibility(View.GONE);
                holder.imageTitle.setText(selectedAdvert.title);
                holder.imageTitle.setMaxLines(2);
                holder.imageTitle.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_8));
                // The count label shows only for a positive number. For example, 5 shows "5麦粒",
                // and 0 hides the label.
                if (selectedAdvert.payMailiNumber > 0) {
                    holder.imageCount.setVisibility(View.VISIBLE);
                    holder.imageCount.setText(selectedAdvert.payMailiNumber + "麦粒");
                } else {
                    holder.imageCount.setVisibility(View.GONE);
                }
                holder.imageView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(selectedAdvert.image)) {
                    // The view's tag holds the URL it last loaded. An unchanged URL skips both the
                    // placeholder and the reload, so rebinding a cached row does not flicker.
                    String url = (String) holder.imageView.getTag();
                    if (!selectedAdvert.image.equals(url)) {
                        holder.imageView.setImageResource(R.drawable.app_default_thumb);
                        imageLoader.displayImage(selectedAdvert.image, holder.imageView, displayOptions);
                        holder.imageView.setTag(selectedAdvert.image);
                    }
                } else {
                    holder.imageView.setImageResource(R.drawable.app_default_thumb);
                    // Clearing the tag makes the next non-empty URL reload, even if it matches an
                    // earlier one.
                    holder.imageView.setTag(null);
                }
            } else if (TextUtils.equals(selectedAdvert.viewType, "banner")) {
                holder.imageTextLayout.setVisibility(View.GONE);
                holder.bannerLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(selectedAdvert.banner)) {
                    // The banner fills the width at the height computed in the constructor, with 8
                    // units of margin above and below after conversion.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
                    params.setMargins(0, NetworkUtil.dpToPx(context, 8f), 0, NetworkUtil.dpToPx(context, 8f));
                    holder.bannerImage.setLayoutParams(params);
                    imageLoader.displayImage(selectedAdvert.banner, holder.bannerImage, displayOptions);
                } else {
                    holder.bannerImage.setImageResource(R.drawable.app_default_thumb);
                }
                // Each sup and sub tag is wrapped in small, so Html.fromHtml draws the raised and
                // lowered text smaller. For example, "x<sup>2</sup>" becomes
                // "x<sup><small>2</small></sup>".
                String replaceAll = selectedAdvert.title.replaceAll("<sup>", "<sup><small>").replaceAll("</sup>", "</small></sup>").replaceAll("<sub>", "<sub><small>").replaceAll("</sub>", "</small></sub>");
                holder.bannerTitle.setText(Html.fromHtml(replaceAll));
                if (selectedAdvert.payMailiNumber > 0) {
                    holder.bannerCount.setVisibility(View.VISIBLE);
                    holder.bannerCount.setText(selectedAdvert.payMailiNumber + "麦粒");
                } else {
                    holder.bannerCount.setVisibility(View.GONE);
                }
            } else {
                holder.imageTextLayout.setVisibility(View.GONE);
                holder.bannerLayout.setVisibility(View.GONE);
            }
        } else {
            holder.articleLayout.setVisibility(View.GONE);
            holder.pictureLayout.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Child views of one row, looked up once when the row is inflated and read back from its tag.
     */
    static class MixedItemHolder {
        private ImageView thumbnail, typeIcon;
        private TextView titleView, subtitleView, summaryView, tagView, extraView, imageTitle, imageCount, bannerTitle, bannerCount;
        private CirclePercentView progressView;
        private LinearLayout tagLayout, contentLayout, articleLayout, pictureLayout, imageTextLayout, extraLayout, bannerLayout;
        private RoundImageView imageView, bannerImage;
    }

    /**
     * Rebuilds the merge with the new adverts. As with setArticles, the list is not notified here.
     */
    public void setBannerItems(ArrayList<Advert> bannerItems) {
        this.bannerItems = bannerItems;
        rebuildMergedItems();
    }

    /**
     * Returns the array itself. Each rebuild creates a new array, so a reference held from an
     * earlier call keeps the old order.
     */
    public Object[] getMergedItems() {
        return mergedItems;
    }

    /**
     * Loading, empty-URI and failed images all show the default thumbnail, and loaded images are
     * cached in memory and on disk.
     */
    public void setImageLoader(final com.nostra13.universalimageloader.core.ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.app_default_thumb);
        builder.showImageForEmptyUri(R.drawable.app_default_thumb);
        builder.showImageOnFail(R.drawable.app_default_thumb);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();
    }
}
