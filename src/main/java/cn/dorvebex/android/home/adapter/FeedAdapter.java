/*
 * Builds a mixed home feed for a RecyclerView: main items are interleaved with topics and adverts
 * into one array, and each row is bound to a section of a single layout chosen by the item's
 * runtime type. The constructor and the three list setters store their lists and call
 * rebuildItems, which recomputes items. getItemCount sums the list sizes while onBindViewHolder
 * reads items by position, so the two agree only while every list change goes through a setter.
 * Images go through the ImageLoader given to setImageLoader, and each image view's tag remembers
 * the URL last requested for it.
 */
package cn.dorvebex.android.home.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.R;
import cn.dorvebex.android.article.model.ArticleDetail;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.course.model.Course;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.learning.model.LearningItem3;
import cn.dorvebex.android.widget.RoundImageView;

import java.util.ArrayList;

/**
 * Every row inflates the same layout with all sections in it. Each bind branch sets the visibility
 * of the sections it touches, because a recycled holder keeps the previous row's state.
 */
public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedViewHolder> {
    private LayoutInflater inflater;

    /**
     * Source rows, which may mix Article, ArticleDetail, Course and Advert objects. Any other
     * type, or null, binds as an empty row. The list itself may be null.
     */
    private ArrayList<Object> mainItems;
    /**
     * Snapshot built by rebuildItems and indexed by onBindViewHolder. Changing a list in place
     * without calling its setter leaves this array out of step with getItemCount.
     */
    private Object[] items;
    /**
     * Topics inserted into the feed. The first one may be held back for index 8, as rebuildItems
     * explains.
     */
    private ArrayList<Course> topics;
    /**
     * Adverts, placed after all topics in the extras sequence that rebuildItems draws from.
     */
    private ArrayList<Advert> articles;
    /**
     * Built in setImageLoader and null until then.
     */
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;
    /**
     * Pixel height for full-width 16:9 images. It is computed once from the width passed to the
     * constructor.
     */
    private int imageHeight;

    OnItemClickListener listener;

    /**
     * Set to true whenever a non-empty topic list arrives. Nothing in this class sets it back to
     * false.
     */
    private boolean hasTopics = false;

    private int pendingCount = 0;


    /**
     * Candidate topic slots. The constructor and setTopics copy the first topics.size() entries,
     * at most four.
     */
    private final int[] insertPositions = new int[]{3, 8, 13, 18}; // 插入位置
    /**
     * Prefix of insertPositions with one entry per topic, at most four, and null until a non-empty
     * topic list is given. For three topics it is {3, 8, 13}.
     */
    public int[] topicPositions;
    /**
     * Read on each bind, so a change only shows on rows bound afterwards.
     */
    private boolean showImages = true;
    /**
     * Used for dp conversion, colours and inflating lesson views.
     */
    Context context;

    /**
     * width is the row width in pixels and only feeds imageHeight, so a later width change is not
     * picked up. items is ready when the constructor returns.
     */
    public FeedAdapter(Context context, ArrayList<Object> mainItems, ArrayList<Course> topics, int width) {
        this.context = context;
        // Subtracts 32 dp of side space and divides by 16/9. If the dp conversion gives 96 px for
        // a 1080 px width, the height is (1080 - 96) / 1.7777778 ≈ 553.5, and the int cast
        // truncates it to 553.
        imageHeight = (int) ((width - NetworkUtil.dpToPx(this.context, 32.0f)) / 1.7777778f);
        inflater = LayoutInflater.from(this.context);
        this.mainItems = mainItems;
        this.topics = topics;
        if (this.topics != null && this.topics.size() > 0) {
            hasTopics = true;
            // Capped by insertPositions' four entries, so six topics still give an array of length
            // 4.
            topicPositions = new int[Math.min(this.topics.size(), insertPositions.length)];
            System.arraycopy(insertPositions, 0, topicPositions, 0, topicPositions.length);
        }
        // articles is still null here, so the first build uses only main items and topics.
        rebuildItems();
    }

    /**
     * Rebuilds items from mainItems, topics and articles. Its length is always the sum of the
     * three sizes. A slot whose turn comes after both sources are used up stays null.
     */
    private void rebuildItems() {
        // A null list counts as empty throughout.
        int mainCount = mainItems == null ? 0 : mainItems.size();
        int topicCount = topics == null ? 0 : topics.size();
        int articleCount = articles == null ? 0 : articles.size();

        // extras holds all topics first, then all adverts, each in list order. The interleaving
        // below draws from it through extIndex.
        Object[] extras = null;
        int totalExtra = topicCount + articleCount;
        if (totalExtra > 0) {
            extras = new Object[totalExtra];
            if (topicCount > 0) {
                for (int i = 0; i < topicCount; i++) {
                    extras[i] = topics.get(i);
                }
            }
            if (articleCount > 0) {
                for (int i = 0; i < articleCount; i++) {
                    extras[topicCount + i] = articles.get(i);
                }
            }
        }

        // Equals totalExtra, since extras is null exactly when there are no topics or adverts.
        int extraCount = (extras == null || extras.length <= 0) ? 0 : extras.length;
        int totalCount = mainCount + extraCount;
        // A new array is made on each rebuild, so an array obtained earlier from getItems keeps
        // its old content.
        items = new Object[totalCount];

        int mainIndex = 0;
        // Only the first topic's remark is checked. A null or empty remark, or a list of eight
        // slots or fewer, leaves safeTopic false and extIndex at 0.
        boolean safeTopic = totalCount > 8 && topics != null && topics.size() > 0
                && !TextUtils.isEmpty(topics.get(0).getRemark());
        // the first topic is held back for position 8 when it has a remark and the list reaches it
        int extIndex = safeTopic ? 1 : 0;


        // Interleaving needs both sources. Otherwise one of the plain copies at the end fills
        // items in order.
        if (mainItems != null && extras != null && extras.length > 0) {
            // Short lists put the next extra at every third slot (indexes 2 and 5) and the next
            // main item everywhere else, and each source falls back to the other once it runs out.
            // With 4 main items and 1 topic, the five slots become main, main, topic, main, main.
            if (totalCount <= 6) {
                for (int i = 0; i < totalCount; i++) {
                    int pos = i + 1;
                    boolean need2Insert = pos % 3 == 0;
                    if (need2Insert) {
                        // extIndex advances only through the shared increment at the end of the
                        // loop body. Branches that place a main item continue past it.
                        if (extraCount > extIndex) {
                            items[i] = extras[extIndex];
                        } else if (mainCount > mainIndex) {
                            items[i] = mainItems.get(mainIndex);
                            mainIndex++;
                            continue;
                        } else {
                            continue;
                        }
                    } else {
                        if (mainCount > mainIndex) {
                            items[i] = mainItems.get(mainIndex);
                            mainIndex++;
                            continue;
                        } else if (extraCount > extIndex) {
                            items[i] = extras[extIndex];
                        } else {
                            continue;
                        }
                    }
                    // Reached only after an extra was placed.
                    extIndex++;
                }
            } else {
                // Longer lists fill their first six slots by the same every-third rule, with
                // extras at indexes 2 and 5.
                for (int i = 0; i < 6; i++) {
                    int pos = i + 1;
                    boolean need2Insert = pos % 3 == 0;
                    if (need2Insert) {
                        if (extraCount > extIndex) {
                            items[i] = extras[extIndex];
                        } else if (mainCount > mainIndex) {
                            items[i] = mainItems.get(mainIndex);
                            mainIndex++;
                            continue;
                        } else {
                            continue;
                        }
                    } else {
                        if (mainCount > mainIndex) {
                            items[i] = mainItems.get(mainIndex);
                            mainIndex++;
                            continue;
                        } else if (extraCount > extIndex) {
                            items[i] = extras[extIndex];
                        } else {
                            continue;
                        }
                    }
                    extIndex++;
                }

                // From index 6 on, extras go at multiples of five (10, 15, 20, ...), plus index 8
                // for a held-back first topic. With 10 main items and 3 topics whose first has a
                // remark, the 13 slots get extras[1] at 2, extras[2] at 5 and extras[0] at 8.
                // Index 10 then falls back to a main item, because extIndex has reached 3.
                for (int i = 6; i < totalCount; i++) {
                    boolean result = i % 5 == 0;
                    if (result) {
                        if (extraCount > extIndex) {
                            items[i] = extras[extIndex];
                        } else if (mainCount > mainIndex) {
                            items[i] = mainItems.get(mainIndex);
                            mainIndex++;
                            continue;
                        } else {
                            continue;
                        }
                    } else {
                        // extras[0] is the held-back first topic. Placing it continues past the
                        // increment, because extIndex started at 1 to skip it.
                        if (i == 8 && safeTopic) {
                            if (extraCount > 0) {
                                items[i] = extras[0];
                                continue;
                            } else if (mainCount > mainIndex) {
                                items[i] = mainItems.get(mainIndex);
                                mainIndex++;
                                continue;
                            } else {
                                continue;
                            }
                        } else {
                            if (mainCount > mainIndex) {
                                items[i] = mainItems.get(mainIndex);
                                mainIndex++;
                                continue;
                            } else if (extraCount > extIndex) {
                                items[i] = extras[extIndex];
                            } else {
                                continue;
                            }
                        }
                    }
                    extIndex++;
                }
            }
        } else if (mainItems != null) {
            for (int i = 0; i < mainCount; i++) {
                items[i] = mainItems.get(i);
            }
        } else if (extras != null) {
            for (int i = 0; i < extras.length; i++) {
                items[i] = extras[i];
            }
        }
    }

    /**
     * Adverts join extras after the topics. Like the other setters, this rebuilds items but does
     * not notify the RecyclerView, so the caller must trigger a refresh.
     */
    public void setArticles(ArrayList<Advert> articles) {
        this.articles = articles;
        rebuildItems();
    }

    /**
     * Returns the internal array itself, which each rebuild replaces rather than updates.
     */
    public Object[] getItems() {
        return items;
    }

    /**
     * The options cache images in memory and on disk. This must run before any row that loads an
     * image is bound, because onBindViewHolder calls imageLoader directly.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        imageOptions = builder.build();
    }

    /**
     * Passing null leaves only topics and adverts in the feed.
     */
    public void setMainItems(ArrayList<Object> mainItems) {
        this.mainItems = mainItems;
        rebuildItems();
    }

    /**
     * A null or empty list leaves hasTopics and topicPositions as they were, while items is
     * rebuilt without topics.
     */
    public void setTopics(ArrayList<Course> topics) {
        this.topics = topics;
        if (this.topics != null && this.topics.size() > 0) {
            hasTopics = true;
            topicPositions = new int[Math.min(this.topics.size(), insertPositions.length)];
            System.arraycopy(insertPositions, 0, topicPositions, 0, topicPositions.length);
        }
        rebuildItems();
    }

    /**
     * When false, article images and the imgtext advert image are hidden on later binds.
     */
    public void setShowImages(boolean isShow) {
        showImages = isShow;
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // adverts are placed in items and are part of the count
        int articleCount = articles == null ? 0 : articles.size();
        // Reads the live list sizes. This matches items.length when every list change went through
        // a setter.
        return (mainItems == null ? 0 : mainItems.size()) +
                (topics == null ? 0 : topics.size()) + articleCount;
    }


    // Create new views (invoked by the layout manager)
    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_listitem_feed, parent, false);

        // One layout serves every item type and the sections are toggled in onBindViewHolder, so
        // viewType is not used.
        FeedViewHolder vh = new FeedViewHolder(itemView);
        return vh;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final FeedViewHolder holder, int position) {
        if (items == null || (items.length < position)) {
            holder.articleLayout.setVisibility(View.GONE);
            holder.htmlLayout.setVisibility(View.GONE);
            holder.bannerLayout.setVisibility(View.GONE);
            holder.topicListLayout.setVisibility(View.GONE);
        } else {
            // Bind-time position captured for the container listener. It is not updated if the row
            // moves without a rebind.
            final int id = position;
            Advert advert = null;
            Article article = null;
            ArticleDetail articleDetail = null;
            Course topic = null;
            // The item's class alone picks the branch, and at most one of the four locals is set.
            Object item = items[position];
            if (item instanceof Article) {
                article = (Article) item;
            } else if (item instanceof ArticleDetail) {
                articleDetail = (ArticleDetail) item;
            } else if (item instanceof Course) {
                topic = (Course) item;
            } else if (item instanceof Advert) {
                advert = (Advert) item;
            }
            // A topic without lessons renders as a single large-image card with an HTML title. A
            // topic with lessons renders as a horizontal strip of lesson views.
            if (topic != null && (topic.getLessons() == null ||
                    topic.getLessons().size() == 0)) {
                holder.articleLayout.setVisibility(View.GONE);
                holder.adLayout.setVisibility(View.GONE);
                holder.htmlLayout.setVisibility(View.VISIBLE);
                holder.topicListLayout.setVisibility(View.GONE);
                holder.richLayout.setVisibility(View.GONE);
                // A thumbnail resizes the image to full width by imageHeight before loading.
                // Without one, the placeholder is shown and the view keeps its previous layout
                // params.
                if (!TextUtils.isEmpty(topic.thumbnail)) {
                    LinearLayout.LayoutParams mImageParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            imageHeight);
                    holder.htmlImage.setLayoutParams(mImageParams);
                    imageLoader.displayImage(topic.thumbnail, holder.htmlImage, imageOptions);
                } else {
                    holder.htmlImage.setImageResource(R.drawable.placeholder);
                }
                // Wraps superscript and subscript content in small tags so Html.fromHtml draws it
                // smaller. For example, <sup>2</sup> becomes <sup><small>2</small></sup>. The
                // title must be non-null.
                String html = topic.title.replaceAll("<sup>", "<sup><small>")
                        .replaceAll("</sup>", "</small></sup>")
                        .replaceAll("<sub>", "<sub><small>")
                        .replaceAll("</sub>", "</small></sub>");
                holder.htmlText.setText(Html.fromHtml(html));
                // 是否显示数字麦粒(M豆)标签
                if (topic.creditType == 1 && topic.credits > 0) {
                    holder.htmlCountView.setVisibility(View.VISIBLE);
                    holder.htmlCountView.setText(topic.credits + "麦粒");
                } else {
                    // Hidden explicitly so a recycled holder does not keep a previous topic's
                    // count.
                    holder.htmlCountView.setVisibility(View.GONE);
                }

            } else if (topic != null && topic.getLessons() != null && topic.getLessons().size() > 0) {
                /** 专题 **/
                holder.articleLayout.setVisibility(View.GONE);
                holder.adLayout.setVisibility(View.GONE);
                holder.htmlLayout.setVisibility(View.GONE);
                holder.topicListLayout.setVisibility(View.VISIBLE);
                holder.richLayout.setVisibility(View.GONE);
                // Clears lesson views added the last time this holder bound a topic. Without this
                // they would pile up on each rebind.
                holder.topicItemsContainer.setOrientation(LinearLayout.HORIZONTAL);
                holder.topicItemsContainer.removeAllViews();
                for (int i = 0; i < topic.getLessons().size(); i++) {
                    LearningItem3 item2 = topic.getLessons().get(i);
                    // Inflated with no parent, so the root's XML layout attributes are not applied
                    // and the container supplies default params on addView.
                    LinearLayout itemView = (LinearLayout) LayoutInflater.from(context)
                            .inflate(R.layout.listitem_topic_subject, null);
                    // iv_logo in listitem_topic_subject must be a RoundImageView for this cast to
                    // succeed.
                    AppCompatImageView iv_logo = (RoundImageView) itemView.findViewById(R.id.iv_logo);
                    TextView tv_name = itemView.findViewById(R.id.tv_name);
                    TextView tv_action = itemView.findViewById(R.id.tv_action);
                    tv_name.setText(item2.name);
                    tv_action.setText(item2.followCount + " 关注");
                    if (!TextUtils.isEmpty(item2.logoUrl)) {
                        // Called without imageOptions, so the loader's default display options
                        // apply here.
                        imageLoader.displayImage(item2.logoUrl, iv_logo);
                    } else {
                        iv_logo.setImageResource(R.drawable.ic_topic_default);
                    }

                    // Each lesson view gets its own ArticleClickListener carrying that lesson.
                    itemView.setOnClickListener(new ArticleClickListener(this, item2));
                    holder.topicItemsContainer.addView(itemView);
                }
            } else if (article != null) {
                /** 资讯 **/
                holder.articleLayout.setVisibility(View.VISIBLE);
                // The ArticleDetail branch hides this text section, so it must be shown again
                // here.
                holder.articleTextLayout.setVisibility(View.VISIBLE);
                holder.adLayout.setVisibility(View.GONE);
                holder.htmlLayout.setVisibility(View.GONE);
                holder.topicListLayout.setVisibility(View.GONE);
                holder.richLayout.setVisibility(View.GONE);
                holder.titleView.setText(article.title);
                // readFlag 1 greys the title; any other value uses the normal colour.
                if (article.readFlag == 1) {
                    holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.gray2));
                } else {
                    holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.black2));
                }
                holder.dateView.setText(DateUtil2.format2(article.inputTime, "yyyy-MM-dd"));

                // The count shows only when positive. INVISIBLE rather than GONE keeps its space
                // in the row.
                if (article.commentCount > 0) {
                    holder.countView.setText(String.valueOf(article.commentCount));
                    holder.countView.setVisibility(View.VISIBLE);
                } else {
                    holder.countView.setVisibility(View.INVISIBLE);
                }
                // 是否显示角标
                if (article.newsType == 3) {
                    holder.videoBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.videoBadge.setVisibility(View.GONE);
                }
                // 处理多图样式
                if (!showImages) {
                    // Tags are left untouched, so turning images back on still skips reloads for
                    // URLs already requested.
                    holder.coverImage.setVisibility(View.GONE);
                    holder.threeImageLayout.setVisibility(View.GONE);
                } else {
                    // Three or more URLs switch to the three-image row using the first three.
                    // Fewer fall back to the single cover.
                    if (article.imgList != null && article.imgList.size() > 2) {
                        // 此处处理下缓存
                        String tagLeftTmp = (String) holder.imageLeft.getTag();
                        String tagMiddleTmp = (String) holder.imageMiddle.getTag();
                        String tagRightTmp = (String) holder.imageRight.getTag();
                        // equals is called on the URL, so imgList entries must be non-null. A null
                        // tag simply counts as different.
                        if (!article.imgList.get(0).equals(tagLeftTmp)) {
                            holder.imageLeft.setImageResource(R.drawable.placeholder_grid);
                            imageLoader.displayImage(article.imgList.get(0), holder.imageLeft, imageOptions);
                            holder.imageLeft.setTag(article.imgList.get(0));
                        }
                        if (!article.imgList.get(1).equals(tagMiddleTmp)) {
                            holder.imageMiddle.setImageResource(R.drawable.placeholder_grid);
                            imageLoader.displayImage(article.imgList.get(1), holder.imageMiddle, imageOptions);
                            holder.imageMiddle.setTag(article.imgList.get(1));
                        }
                        if (!article.imgList.get(2).equals(tagRightTmp)) {
                            holder.imageRight.setImageResource(R.drawable.placeholder_grid);
                            imageLoader.displayImage(article.imgList.get(2), holder.imageRight, imageOptions);
                            holder.imageRight.setTag(article.imgList.get(2));
                        }

                        holder.coverImage.setVisibility(View.GONE);
                        holder.threeImageLayout.setVisibility(View.VISIBLE);
                    } else { // 处理单图样式和无图
                        if (!TextUtils.isEmpty(article.thumb)) {
                            String tagTmp = (String) holder.coverImage.getTag();
                            if (!article.thumb.equals(tagTmp)) {
                                holder.coverImage.setImageResource(R.drawable.placeholder_left);
                                imageLoader.displayImage(article.thumb, holder.coverImage, imageOptions);
                                holder.coverImage.setTag(article.thumb);
                            }
                        } else {
                            // Clearing the tag makes the next thumbnail bound to this view always
                            // load.
                            holder.coverImage.setImageResource(R.drawable.placeholder_left);
                            holder.coverImage.setTag(null);
                        }
                        // The cover stays visible even without a thumbnail, showing the
                        // placeholder.
                        holder.coverImage.setVisibility(View.VISIBLE);
                        holder.threeImageLayout.setVisibility(View.GONE);
                    }

                }

                // Leaves the title visible whatever state the recycled holder had.
                holder.titleView.setVisibility(View.GONE);
                holder.titleView.setVisibility(View.VISIBLE);
            } else if (articleDetail != null) {
                /** 广告、版块 **/
                holder.adLayout.setVisibility(View.VISIBLE);
                holder.articleLayout.setVisibility(View.GONE);
                holder.articleTextLayout.setVisibility(View.GONE);
                holder.htmlLayout.setVisibility(View.GONE);
                holder.topicListLayout.setVisibility(View.GONE);
                holder.richLayout.setVisibility(View.GONE);
                holder.adTitleView.setText(articleDetail.title);
                holder.adSubtitleView.setText(articleDetail.author);
                // selectedIndex 0 keeps the title dark; any other value greys it.
                if (articleDetail.selectedIndex == 0) {
                    holder.adTitleView.setTextColor(ContextCompat.getColor(context, R.color.black2));
                } else {
                    holder.adTitleView.setTextColor(ContextCompat.getColor(context, R.color.gray2));
                }
            } else if (advert != null) {
                holder.articleLayout.setVisibility(View.GONE);
                holder.adLayout.setVisibility(View.GONE);
                holder.htmlLayout.setVisibility(View.GONE);
                holder.topicListLayout.setVisibility(View.GONE);
                holder.richLayout.setVisibility(View.VISIBLE);
                // The advert's viewType string picks the imgtext or banner sub-layout. Any other
                // value hides both and leaves an empty rich section.
                if (TextUtils.equals(advert.viewType, "imgtext")) {
                    holder.imgTextItemLayout.setVisibility(View.VISIBLE);
                    holder.bannerLayout.setVisibility(View.GONE);
                    holder.richTitle.setText(advert.title);
                    holder.richTitle.setTextColor(ContextCompat.getColor(context, R.color.black2));
                    // A positive payMailiNumber shows the price label; otherwise the label is
                    // hidden.
                    if (advert.payMailiNumber > 0) {
                        holder.richCount.setVisibility(View.VISIBLE);
                        holder.richCount.setText(advert.payMailiNumber + "麦粒");
                    } else {
                        holder.richCount.setVisibility(View.GONE);
                    }
                    // Made visible first so a holder that had it hidden shows it again. The next
                    // check hides it when images are off.
                    holder.richImage.setVisibility(View.VISIBLE);
                    if (!showImages) {
                        holder.richImage.setVisibility(View.GONE);
                    } else if (!TextUtils.isEmpty(advert.image)) {
                        String tagTmp = (String) holder.richImage.getTag();
                        if (!advert.image.equals(tagTmp)) {
                            holder.richImage.setImageResource(R.drawable.placeholder);
                            imageLoader.displayImage(advert.image, holder.richImage, imageOptions);
                            holder.richImage.setTag(advert.image);
                        }
                    } else {
                        holder.richImage.setImageResource(R.drawable.placeholder);
                        holder.richImage.setTag(null);
                    }
                } else if (TextUtils.equals(advert.viewType, "banner")) {
                    holder.imgTextItemLayout.setVisibility(View.GONE);
                    holder.bannerLayout.setVisibility(View.VISIBLE);
                    // Banners use the same full-width 16:9 height as topic cards, with 8 dp top
                    // and bottom margins. There is no tag check, so each bind requests the image
                    // again.
                    if (!TextUtils.isEmpty(advert.banner)) {
                        LinearLayout.LayoutParams mImageParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                imageHeight);
                        mImageParams.setMargins(0, NetworkUtil.dpToPx(context, 8.0f), 0,
                                NetworkUtil.dpToPx(context, 8.0f));
                        holder.bannerImage.setLayoutParams(mImageParams);
                        imageLoader.displayImage(advert.banner, holder.bannerImage, imageOptions);
                    } else {
                        holder.bannerImage.setImageResource(R.drawable.placeholder);
                    }
                    // Same sup/sub rewrite as the topic title, so advert.title must be non-null.
                    String html = advert.title.replaceAll("<sup>", "<sup><small>")
                            .replaceAll("</sup>", "</small></sup>")
                            .replaceAll("<sub>", "<sub><small>")
                            .replaceAll("</sub>", "</small></sub>");
                    holder.bannerTitle.setText(Html.fromHtml(html));
                    if (advert.payMailiNumber > 0) {
                        holder.bannerCount.setVisibility(View.VISIBLE);
                        holder.bannerCount.setText(advert.payMailiNumber + "麦粒");
                    } else {
                        holder.bannerCount.setVisibility(View.GONE);
                    }
                } else {
                    holder.imgTextItemLayout.setVisibility(View.GONE);
                    holder.bannerLayout.setVisibility(View.GONE);
                }
            } else {
                // Null slots and unknown item types bind as rows with every section hidden.
                holder.articleLayout.setVisibility(View.GONE);
                holder.adLayout.setVisibility(View.GONE);
                holder.htmlLayout.setVisibility(View.GONE);
                holder.topicListLayout.setVisibility(View.GONE);
                holder.richLayout.setVisibility(View.GONE);
            }

            // topic is null for every non-topic row, so the action listener receives null there.
            final Course finalTopic = topic;
            holder.actionView.setOnClickListener(new SecondMoreColumnClickListener(this, finalTopic));
            holder.container.setOnClickListener(new HolderClickListener(this, holder, id));
        }

    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items shift.
        return position;
    }

    /**
     * Looks up every section view once per inflated row and reuses them on each bind.
     */
    static class FeedViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private ImageView coverImage;
        private TextView titleView;
        private TextView dateView;
        private TextView countView;
        private ImageView videoBadge;

        private LinearLayout articleLayout;

        private LinearLayout htmlLayout;
        private ImageView htmlImage;
        private TextView htmlText;
        private TextView htmlCountView;

        private LinearLayout threeImageLayout;
        private ImageView imageLeft;
        private ImageView imageMiddle;
        private ImageView imageRight;

        private LinearLayout articleTextLayout;

        private LinearLayout adLayout;
        private TextView adTitleView;
        private TextView adSubtitleView;

        LinearLayout topicListLayout;
        private LinearLayout topicItemsContainer;
        private TextView actionView;

        private LinearLayout richLayout;
        private LinearLayout imgTextItemLayout;
        private TextView richTitle;
        private TextView richCount;
        private RoundImageView richImage;
        private LinearLayout extraLayout;

        private LinearLayout bannerLayout;
        private TextView bannerTitle;
        private RoundImageView bannerImage;
        private TextView bannerCount;

        public FeedViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.list_item_container);
            coverImage = itemView.findViewById(R.id.iv_cover);
            titleView = itemView.findViewById(R.id.tv_title);
            dateView = itemView.findViewById(R.id.tv_date);
            countView = itemView.findViewById(R.id.tv_comment_count);
            videoBadge = itemView.findViewById(R.id.image_view_badge);

            articleLayout = itemView.findViewById(R.id.layout_article);
            htmlLayout = itemView.findViewById(R.id.layout_html);
            htmlImage = itemView.findViewById(R.id.iv_cover_html);
            htmlText = itemView.findViewById(R.id.tv_html);
            htmlCountView = itemView.findViewById(R.id.tv_html_action);

            threeImageLayout = itemView.findViewById(R.id.three_image_layout);
            imageLeft = itemView.findViewById(R.id.iv_image_left);
            imageMiddle = itemView.findViewById(R.id.iv_image_middle);
            imageRight = itemView.findViewById(R.id.iv_image_right);

            articleTextLayout = itemView.findViewById(R.id.layout_content_text);

            adLayout = itemView.findViewById(R.id.layout_ad);
            // Searched under adLayout only, so these ids need only be unique inside that section.
            adTitleView = adLayout.findViewById(R.id.tv_title_ad);
            adSubtitleView = adLayout.findViewById(R.id.tv_subtitle_ad);

            richLayout = itemView.findViewById(R.id.layout_html_largeimg);
            imgTextItemLayout = itemView.findViewById(R.id.layout_imgtext);
            richTitle = itemView.findViewById(R.id.tv_html_imgtext);
            richCount = itemView.findViewById(R.id.tv_html_action_imgtext);
            richImage = itemView.findViewById(R.id.iv_cover_imgtext);
            extraLayout = itemView.findViewById(R.id.iv_mailiz_extra);

            bannerLayout = itemView.findViewById(R.id.layout_banner);
            bannerTitle = itemView.findViewById(R.id.tv_html_banner);
            bannerImage = itemView.findViewById(R.id.iv_cover_banner);
            bannerCount = itemView.findViewById(R.id.tv_html_action_banner);

            topicListLayout = itemView.findViewById(R.id.layout_topicList);
            actionView = itemView.findViewById(R.id.tv_recommend_action);
            topicItemsContainer = itemView.findViewById(R.id.scrollLinearLayout);
        }
    }

    /**
     * Callback type held in listener. It takes only a position, unlike the view-and-position
     * callbacks that FeedAdapter2's listener classes call.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
