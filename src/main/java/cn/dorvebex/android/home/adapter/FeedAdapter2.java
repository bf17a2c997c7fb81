/*
 * Builds the rows of a ListView feed in which course items and adverts are mixed into a list of
 * articles. The constructor and setArticles both call rebuildItems, which merges the lists into
 * the mergedItems array by fixed slot rules. getView then reads that array by position and shows
 * the article, course or advert container of one shared row layout, hiding the other two. Images
 * load through the ImageLoader given to setImageLoader, which must be set before any row with an
 * image URL is bound. The click listeners and the showImages and showTags flags are read each time
 * a row is bound.
 */
package cn.dorvebex.android.home.adapter;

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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.course.model.Course;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.content.model.EditorTag;
import cn.dorvebex.android.widget.RoundImageView;

import java.util.ArrayList;

/*
 * 文章列表中穿插课程与广告的适配器
 *
 * */

public class FeedAdapter2 extends BaseAdapter {

    /**
     * Fixed slot indices that the constructor copies into topicPositions, one per topic.
     */
    private final int[] slotPositions;
    private ArrayList<Article> articles;
    private ArrayList<Course> topics;
    private ArrayList<Advert> bannerItems;
    /**
     * One entry per topic: two topics give {3, 8}, five give {3, 8, 13, 0, 0}. Stays null when
     * there are no topics.
     */
    public int[] topicPositions;
    private Context context;
    /**
     * Articles, courses and adverts in display order, rebuilt by rebuildItems; getView indexes it
     * directly by list position.
     */
    private Object[] mergedItems;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Pixel height used for course and banner images, giving a 16:9 box across the row width.
     */
    private int itemHeight;
    private boolean hasTopics = false;
    private int pageIndex = 0;
    private boolean showImages = true;
    private boolean showTags = true;

    public FeedAdapter2(Context context, ArrayList<Article> articles, ArrayList<Course> topics, int screenWidth) {
        slotPositions = new int[]{3, 8, 13};
        this.context = context;
        // Width minus 32 dp of margins, divided by 16/9. For example, a 1080 px screen where
        // dipToPx returns 96 gives 984 / 1.7777778 = 553.5, truncated to 553.
        this.itemHeight = (int) (((float) (screenWidth - NetworkUtil.dipToPx(this.context, 32.0F))) / 1.7777778F);
        this.inflater = LayoutInflater.from(this.context);
        this.articles = articles;
        this.topics = topics;
        // Only a non-null, non-empty topic list sets hasTopics and allocates topicPositions.
        if (this.topics != null && this.topics.size() > 0) {
            hasTopics = true;
            topicPositions = new int[this.topics.size()];
            // At most slotPositions.length slot values are copied. Topics beyond that keep
            // position 0.
            System.arraycopy(slotPositions, 0, topicPositions, 0, Math.min(slotPositions.length, this.topics.size()));
        }
        // mergedItems is built right away so getView can run before any setter is called.
        rebuildItems();
    }
    //计算总的数量
    public int getCount() {
        // Rows are counted as articles plus topics, with each null list counted as zero.
        int articleSize = articles == null ? 0 : articles.size();
        int topicSize = topics == null ? 0 : topics.size();
        int bannerSize = bannerItems == null ? 0 : bannerItems.size();
        return articleSize + topicSize;
    }

    public Object getItem(int position) {
        // Every position returns null; callers that need the row object use getItems()[position].
        return null;
    }

    public long getItemId(int position) {
        // Every row reports id 0.
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated view has its subviews looked up; they are cached in a ViewHolder
        // stored as the view's tag, and recycled views read it back.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.article_item_feed, parent, false);
            holder = new ViewHolder();
            holder.articleImage = convertView.findViewById(R.id.item_small_image);
            holder.articleTitle = convertView.findViewById(R.id.item_title);
            holder.articleDate = convertView.findViewById(R.id.item_date);
            holder.articleCount = convertView.findViewById(R.id.comment_count);
            holder.videoBadge = convertView.findViewById(R.id.type_video);
            holder.articleContainer = convertView.findViewById(R.id.article_view_container);
            holder.topicContainer = convertView.findViewById(R.id.topic_view_container);
            holder.topicImage = convertView.findViewById(R.id.topic_item_small_image);
            holder.topicTitle = convertView.findViewById(R.id.topic_title);
            holder.topicCount = convertView.findViewById(R.id.topic_student_count);
            holder.imageRow = convertView.findViewById(R.id.item_images_container);
            holder.imageOne = convertView.findViewById(R.id.img_1);
            holder.imageTwo = convertView.findViewById(R.id.img_2);
            holder.imageThree = convertView.findViewById(R.id.img_3);
            holder.articleInfo = convertView.findViewById(R.id.article_info);
            holder.bannerContainer = convertView.findViewById(R.id.banner_view_container);
            holder.imgTextContainer = convertView.findViewById(R.id.banner_img_text_container);
            holder.bannerTitle = convertView.findViewById(R.id.banner_img_text_title);
            holder.bannerCount = convertView.findViewById(R.id.banner_img_text_count);
            holder.imgTextImage = convertView.findViewById(R.id.banner_img_text_img);
            holder.extraContainer = convertView.findViewById(R.id.banner_extra_container);
            holder.bannerLayout = convertView.findViewById(R.id.banner_layout);
            holder.bannerText = convertView.findViewById(R.id.banner_text);
            holder.bannerImage = convertView.findViewById(R.id.banner_image);
            holder.bannerExtra = convertView.findViewById(R.id.banner_extra);
            holder.tagContainer = convertView.findViewById(R.id.item_tag_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The runtime class of the merged item picks the row type, so at most one of article,
        // topic or bannerItem becomes non-null.
        if (mergedItems != null && mergedItems.length >= position) {
            Object item = mergedItems[position];
            Article article = null;
            Course topic = null;
            Advert bannerItem = null;
            if (item instanceof Article) {
                article = (Article) item;
            } else if (item instanceof Course) {
                topic = (Course) item;
            } else if (item instanceof Advert) {
                bannerItem = (Advert) item;
            }
            if (topic != null) {
                // Each branch sets all three containers because a recycled row may last have shown
                // another item type.
                holder.articleContainer.setVisibility(View.GONE);
                holder.topicContainer.setVisibility(View.VISIBLE);
                holder.bannerContainer.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(topic.thumbnail)) {
                    // -1 is MATCH_PARENT: the image fills the row width at the 16:9 itemHeight.
                    LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(-1, itemHeight);
                    holder.topicImage.setLayoutParams(imgLp);
                    imageLoader.displayImage(topic.thumbnail, holder.topicImage, displayOptions);
                } else {
                    holder.topicImage.setImageResource(R.drawable.default_img_rectangle);
                }
                // topic.title must not be null here, since replaceAll is called on it directly.
                String htmlContent = topic.title;
                // Wraps superscript and subscript contents in small tags so Html.fromHtml also
                // shrinks them; "x<sup>2</sup>" becomes "x<sup><small>2</small></sup>".
                String parsedStr = htmlContent.replaceAll("<sup>", "<sup><small>")
                        .replaceAll("</sup>", "</small></sup>").replaceAll("<sub>", "<sub><small>")
                        .replaceAll("</sub>", "</small></sub>");
                holder.topicTitle.setText(Html.fromHtml(parsedStr));
                // Credits show only for creditType 1 with a positive amount; 20 credits displays
                // "20" followed by the unit suffix.
                if (topic.creditType == 1 && topic.credits > 0) {
                    holder.topicCount.setVisibility(View.VISIBLE);
                    holder.topicCount.setText(topic.credits + "麦粒");
                } else {
                    holder.topicCount.setVisibility(View.GONE);
                }
            } else if (article != null) {
                holder.articleContainer.setVisibility(View.VISIBLE);
                holder.articleInfo.setVisibility(View.VISIBLE);
                holder.topicContainer.setVisibility(View.GONE);
                holder.bannerContainer.setVisibility(View.GONE);
                holder.articleTitle.setText(article.title);
                // readFlag 1 dims the title to the tertiary text colour; any other value uses the
                // primary colour.
                if (article.readFlag == 1) {
                    holder.articleTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorTertiary));
                } else {
                    holder.articleTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary));
                }
                // inputTime is shown as year-month-day through DateUtil2.format2.
                holder.articleDate.setText(DateUtil2.format2(article.inputTime, "yyyy-MM-dd"));
                if (article.commentCount > 0) {
                    holder.articleCount.setText(String.valueOf(article.commentCount));
                    holder.articleCount.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the count's space in the layout, so
                    // neighbouring views sit in the same place whether or not there are comments.
                    holder.articleCount.setVisibility(View.INVISIBLE);
                }
                // newsType 3 shows the video badge; every other value hides it.
                if (article.newsType == 3) {
                    holder.videoBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.videoBadge.setVisibility(View.GONE);
                }
                // With images off, both the thumbnail and the three-image row are hidden;
                // otherwise three or more URLs select the row, showing only the first three, and
                // fewer select the single thumbnail.
                if (!showImages) {
                    holder.articleImage.setVisibility(View.GONE);
                    holder.imageRow.setVisibility(View.GONE);
                } else if (article.imgList != null && article.imgList.size() > 2) {
                    // Each ImageView's tag holds the URL it last loaded. An equal URL means the
                    // recycled view already shows that image, so it is not reloaded; a different
                    // URL first shows the placeholder so the previous row's picture is not seen
                    // while loading.
                    String tag1 = (String) holder.imageOne.getTag();
                    String tag2 = (String) holder.imageTwo.getTag();
                    String tag3 = (String) holder.imageThree.getTag();
                    if (!article.imgList.get(0).equals(tag1)) {
                        holder.imageOne.setImageResource(R.drawable.default_img_grid);
                        imageLoader.displayImage(article.imgList.get(0), holder.imageOne, displayOptions);
                        holder.imageOne.setTag(article.imgList.get(0));
                    }
                    if (!article.imgList.get(1).equals(tag2)) {
                        holder.imageTwo.setImageResource(R.drawable.default_img_grid);
                        imageLoader.displayImage(article.imgList.get(1), holder.imageTwo, displayOptions);
                        holder.imageTwo.setTag(article.imgList.get(1));
                    }
                    if (!article.imgList.get(2).equals(tag3)) {
                        holder.imageThree.setImageResource(R.drawable.default_img_grid);
                        imageLoader.displayImage(article.imgList.get(2), holder.imageThree, displayOptions);
                        holder.imageThree.setTag(article.imgList.get(2));
                    }
                    holder.articleImage.setVisibility(View.GONE);
                    holder.imageRow.setVisibility(View.VISIBLE);
                } else {
                    if (!TextUtils.isEmpty(article.thumb)) {
                        String tag = (String) holder.articleImage.getTag();
                        if (!article.thumb.equals(tag)) {
                            holder.articleImage.setImageResource(R.drawable.default_img_square);
                            imageLoader.displayImage(article.thumb, holder.articleImage, displayOptions);
                            holder.articleImage.setTag(article.thumb);
                        }
                    } else {
                        // An empty thumb clears the tag, so a later row with a real URL always
                        // starts a load.
                        holder.articleImage.setImageResource(R.drawable.default_img_square);
                        holder.articleImage.setTag(null);
                    }
                    holder.articleImage.setVisibility(View.VISIBLE);
                    holder.imageRow.setVisibility(View.GONE);
                }
                holder.articleTitle.setVisibility(View.GONE);
                holder.articleTitle.setVisibility(View.VISIBLE);
                if (itemClickListener != null) {
                    // The title, the image row and the thumbnail each report the same list
                    // position to itemClickListener; each anonymous listener captures position
                    // from this call.
                    holder.articleTitle.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            itemClickListener.onItemClick(v, position);
                        }
                    });
                    if (null != holder.imageRow) {
                        holder.imageRow.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                itemClickListener.onItemClick(v, position);
                            }
                        });
                    }
                    if (null != holder.articleImage) {
                        holder.articleImage.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                itemClickListener.onItemClick(v, position);
                            }
                        });
                    }
                }
                // Tags are drawn only when a subItemClickListener is set and showTags is true; an
                // article without editorTags hides the container.
                if (subItemClickListener != null && showTags) {
                    if (article.editorTags != null && article.editorTags.size() > 0) {
                        // Cleared first because a recycled row still holds the previous article's
                        // tag views; each EditorTag then gets its own inflated view whose click
                        // reports the row position and that tag.
                        holder.tagContainer.removeAllViews();
                        for (final EditorTag tag : article.editorTags) {
                            View tagTextView = inflater.inflate(R.layout.tag, holder.tagContainer, false);
                            TextView tagText = (TextView) tagTextView;
                            tagText.setText(tag.tagName);
                            holder.tagContainer.addView(tagTextView);
                            tagTextView.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    subItemClickListener.onSubItemClick(v, position, tag);
                                }
                            });
                        }
                        holder.tagContainer.setVisibility(View.VISIBLE);
                    } else {
                        holder.tagContainer.setVisibility(View.GONE);
                    }
                } else {
                    holder.tagContainer.setVisibility(View.GONE);
                }
            } else if (bannerItem != null) {
                holder.articleContainer.setVisibility(View.GONE);
                holder.topicContainer.setVisibility(View.GONE);
                holder.bannerContainer.setVisibility(View.VISIBLE);
                String extra;
                // viewType picks the advert style: "imgtext" uses imgTextContainer, "banner" uses
                // bannerLayout with a 16:9 image, and any other value hides both inner layouts.
                if (TextUtils.equals(bannerItem.viewType, "imgtext")) {
                    holder.imgTextContainer.setVisibility(View.VISIBLE);
                    holder.bannerLayout.setVisibility(View.GONE);
                    holder.bannerTitle.setText(bannerItem.title);
                    holder.bannerTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary));
                    // The count appears only for a positive payMailiNumber, with the same unit
                    // suffix as course credits.
                    if (bannerItem.payMailiNumber > 0) {
                        holder.bannerCount.setVisibility(View.VISIBLE);
                        extra = bannerItem.payMailiNumber + "麦粒";
                        holder.bannerCount.setText(extra);
                    } else {
                        holder.bannerCount.setVisibility(View.GONE);
                    }
                    // Made visible first so a row last bound with images off is restored; the next
                    // check hides it again while showImages is false.
                    holder.imgTextImage.setVisibility(View.VISIBLE);
                    if (!showImages) {
                        holder.imgTextImage.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(bannerItem.image)) {
                        // Same URL-in-tag check as the article images: an unchanged URL skips the
                        // placeholder and the reload.
                        String tag = (String) holder.imgTextImage.getTag();
                        if (!bannerItem.image.equals(tag)) {
                            holder.imgTextImage.setImageResource(R.drawable.default_img_rectangle);
                            imageLoader.displayImage(bannerItem.image, holder.imgTextImage, displayOptions);
                            holder.imgTextImage.setTag(bannerItem.image);
                        }
                    } else {
                        holder.imgTextImage.setImageResource(R.drawable.default_img_rectangle);
                        holder.imgTextImage.setTag(null);
                    }
                } else if (TextUtils.equals(bannerItem.viewType, "banner")) {
                    holder.imgTextContainer.setVisibility(View.GONE);
                    holder.bannerLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(bannerItem.banner)) {
                        // Sized like course images at full width and 16:9 height, plus 8 dp top
                        // and bottom margins.
                        LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(-1, itemHeight);
                        imgLp.setMargins(0, NetworkUtil.dipToPx(context, 8.0F), 0,
                                NetworkUtil.dipToPx(context, 8.0F));
                        holder.bannerImage.setLayoutParams(imgLp);
                        imageLoader.displayImage(bannerItem.banner, holder.bannerImage, displayOptions);
                    } else {
                        holder.bannerImage.setImageResource(R.drawable.default_img_rectangle);
                    }
                    // bannerItem.title must not be null; it gets the same small-tag rewrite inside
                    // sup and sub as course titles.
                    String stitle = bannerItem.title;
                    String parsedTitle = stitle.replaceAll("<sup>", "<sup><small>")
                            .replaceAll("</sup>", "</small></sup>").replaceAll("<sub>", "<sub><small>")
                            .replaceAll("</sub>", "</small></sub>");
                    holder.bannerText.setText(Html.fromHtml(parsedTitle));
                    if (bannerItem.payMailiNumber > 0) {
                        holder.bannerExtra.setVisibility(View.VISIBLE);
                        extra = bannerItem.payMailiNumber + "麦粒";
                        holder.bannerExtra.setText(extra);
                    } else {
                        holder.bannerExtra.setVisibility(View.GONE);
                    }
                } else {
                    holder.imgTextContainer.setVisibility(View.GONE);
                    holder.bannerLayout.setVisibility(View.GONE);
                }
            } else {
                // An item of any other class, or a null slot, hides every container and leaves an
                // empty row.
                holder.articleContainer.setVisibility(View.GONE);
                holder.topicContainer.setVisibility(View.GONE);
                holder.bannerContainer.setVisibility(View.GONE);
            }
        } else {
            // Without a merged array the content containers are hidden.
            holder.articleContainer.setVisibility(View.GONE);
            holder.topicContainer.setVisibility(View.GONE);
            holder.bannerLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Stores the loader and builds one DisplayImageOptions with memory and disk caching, shared by
     * every displayImage call in getView.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();
    }

    public void setShowTags(boolean showTags) {
        // Takes effect the next time a row is bound.
        this.showTags = showTags;
    }

    public Object[] getItems() {
        // Returns the internal array itself, so changes made by the caller show up in getView.
        return mergedItems;
    }

    /**
     * Merges articles with a combined list of all topics followed by all adverts. In the first six
     * rows, indices 2 and 5 take the next combined item; after that, only indices that are
     * multiples of five (10, 15, ...) do. When one source runs out, a slot falls back to the
     * other, so every slot is filled.
     */
    private void rebuildItems() {
        int originCount = articles == null ? 0 : articles.size();
        int remainCount = topics == null ? 0 : topics.size();
        int bannerLen = bannerItems == null ? 0 : bannerItems.size();
        Object[] remainList = null;
        int remainLen = remainCount + bannerLen;
        if (remainLen > 0) {
            remainList = new Object[remainLen];
            int index = 0;
            if (remainCount > 0) {
                int i;
                for (i = 0; i < remainCount; i++) {
                    remainList[index++] = topics.get(i);
                }
            }
            if (bannerLen > 0) {
                int i;
                for (i = 0; i < bannerLen; i++) {
                    remainList[index++] = bannerItems.get(i);
                }
            }
        }
        int i;
        int insertIndex;
        int originIndex;
        // totalLen counts articles, topics and adverts, so mergedItems holds each item exactly
        // once.
        int totalLen = originCount + (remainList == null ? 0 : remainList.length);
        this.mergedItems = new Object[totalLen];
        if (articles != null && remainList != null && remainList.length > 0) {
            insertIndex = 0;
            originIndex = 0;
            // For example, 3 articles and 1 topic give totalLen 4 and the order A0, A1, T0, A2.
            if (totalLen <= 6) {//不超过6条时每隔两条插入一条
                for (i = 0; i < totalLen; ++i) {
                    if ((i + 1) % 3 == 0) {
                        if (remainLen > insertIndex) {
                            mergedItems[i] = remainList[insertIndex++];
                        } else if (originCount > originIndex) {
                            mergedItems[i] = articles.get(originIndex++);
                        }
                    } else if (originCount > originIndex) {
                        mergedItems[i] = articles.get(originIndex++);
                    } else if (remainLen > insertIndex) {
                        mergedItems[i] = remainList[insertIndex++];
                    }
                }
                // The whole array is already filled, so the longer-list rules below are skipped.
                return;
            }

            // For example, 10 articles and 3 topics (totalLen 13) give A0 A1 T0 A2 A3 T1 here,
            // then A4 to A7 at indices 6 to 9, T2 at index 10, and A8, A9 at 11 and 12.
            for (i = 0; i < Math.min(totalLen, 6); ++i) {
                if ((i + 1) % 3 == 0) {
                    if (remainLen > insertIndex) {
                        mergedItems[i] = remainList[insertIndex++];
                    } else if (originCount > originIndex) {
                        mergedItems[i] = articles.get(originIndex++);
                    }
                } else if (originCount > originIndex) {
                    mergedItems[i] = articles.get(originIndex++);
                } else if (remainLen > insertIndex) {
                    mergedItems[i] = remainList[insertIndex++];
                }
            }

            //之后在下标为5的倍数的位置插入
            for (i = 6; i < totalLen; i++) {
                if (i % 5 == 0) {
                    if (remainLen > insertIndex) {
                        mergedItems[i] = remainList[insertIndex++];
                    } else if (originCount > originIndex) {
                        mergedItems[i] = articles.get(originIndex++);
                    }
                } else if (originCount > originIndex) {
                    mergedItems[i] = articles.get(originIndex++);
                } else if (remainLen > insertIndex) {
                    mergedItems[i] = remainList[insertIndex++];
                }
            }
        } else {
            // Without both articles and extra items no interleaving is needed, so the non-null
            // list is copied in order.
            if (articles != null) {
                for (i = 0; i < originCount; ++i) {
                    mergedItems[i] = articles.get(i);
                }
            } else if (remainList != null) {
                for (i = 0; i < remainList.length; ++i) {
                    mergedItems[i] = remainList[i];
                }
            }
        }
    }

    public void setArticles(ArrayList<Article> articles) {
        // Topics and adverts are kept; rebuildItems only refreshes mergedItems and no notify call
        // is made here.
        this.articles = articles;
        rebuildItems();
    }

    public void setShowImages(boolean showImages) {
        // Read at bind time, so rows already on screen change only when they are rebound.
        this.showImages = showImages;
    }

    public void setSubItemClickListener(SubItemClickListener subItemClickListener) {
        this.subItemClickListener = subItemClickListener;
    }

    /**
     * Both listeners are optional; getView attaches click handlers only when the matching one is
     * non-null.
     */
    SubItemClickListener subItemClickListener;
    ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Reports a tap on one editor tag together with the row position of its article.
     */
    public interface SubItemClickListener {
        void onSubItemClick(View view, int position, EditorTag tag);
    }


    /**
     * Reports a tap on an article's title, image row or thumbnail with the row's position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Caches the subviews of one inflated row; the layout holds article, course and advert
     * containers together, and getView switches between them by visibility.
     */
    static class ViewHolder {
        private LinearLayout articleContainer;
        private ImageView articleImage;
        private TextView articleTitle;
        private TextView articleDate;
        private TextView articleCount;
        private ImageView videoBadge;
        private LinearLayout topicContainer;
        private TextView topicTitle;
        private ImageView topicImage;
        private TextView topicCount;
        private LinearLayout imageRow;
        private ImageView imageOne;
        private ImageView imageTwo;
        private ImageView imageThree;
        private LinearLayout articleInfo;
        private LinearLayout bannerContainer;
        private LinearLayout imgTextContainer;
        private TextView bannerTitle;
        private TextView bannerCount;
        private RoundImageView imgTextImage;
        private LinearLayout extraContainer;
        private LinearLayout bannerLayout;
        private TextView bannerText;
        private RoundImageView bannerImage;
        private TextView bannerExtra;
        private LinearLayout tagContainer;

        ViewHolder() {
        }
    }
}
