/*
 * Feeds a RecyclerView list that mixes articles (LearningItem), promoted courses (Course) and
 * adverts (Advert), all drawn from one row layout. The constructor and each setter store their
 * list and call rebuildItems, which spaces the courses and adverts out between the articles in the
 * shared mergedItems array. onBindViewHolder reads mergedItems by position and, from the object's
 * class and its type, subject or viewType string, shows the matching section of the row and fills
 * it. Images are loaded through the ImageLoader passed to setImageLoader, and most image views
 * keep the last requested URL as their tag so an unchanged image is not loaded again. getItemCount
 * adds up the three list sizes, so it matches mergedItems only while the lists are unchanged since
 * the last rebuild, and no setter notifies the RecyclerView itself.
 */
package cn.dorvebex.android.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.course.model.Course;
import cn.dorvebex.android.learning.model.LearningItem;
import cn.dorvebex.android.learning.model.LearningItem3;
import cn.dorvebex.android.meeting.parser.MeetingHelper;
import cn.dorvebex.android.widget.RoundImageView;

import java.util.ArrayList;

/**
 * Every row is bound from mergedItems, never from the lists directly. A change to a list reaches
 * the screen only after rebuildItems has run and the caller has notified the RecyclerView.
 */
public class HomeFeedAdapter extends RecyclerView.Adapter<HomeFeedAdapter.FeedViewHolder>{
    /**
     * The three lists are kept by reference, not copied. Adding to or removing from them outside
     * this class changes getItemCount at once, but mergedItems stays as built until a setter
     * triggers rebuildItems.
     */
    private ArrayList<LearningItem> articles;
    private ArrayList<Course> topItems;
    private ArrayList<Advert> extraItems;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private LayoutInflater inflater;
    Context context;
    /**
     * Despite its name, this value is passed as the height of the banner image's LayoutParams in
     * onBindViewHolder. It is computed once in the constructor, so a later change of window width
     * does not affect it.
     */
    private int imageWidth;
    /**
     * Replaced by a new array on each rebuildItems call. Each slot holds a LearningItem, Course or
     * Advert, and the length equals the sum of the three list sizes at that moment.
     */
    Object[] mergedItems;

    /**
     * windowWidth has dip2px(context, 32f) subtracted from it, so both must be in the same unit. A
     * null article or top list is allowed and counts as empty. extraItems starts null, so adverts
     * appear only after setExtraItems.
     */
    public HomeFeedAdapter(Context context, ArrayList<LearningItem> articles, ArrayList<Course> topItems, int windowWidth) {
        this.context = context;
        // Subtracts dip2px(context, 32f) from the window width and divides by 1.7777778. For
        // example, if dip2px returns 96 and the window is 1080 wide, (1080 - 96) / 1.7777778 ≈
        // 553.5, which the int cast truncates to 553.
        imageWidth = (int) ((windowWidth - NetworkUtil.dip2px(context, 32f)) / 1.7777778f);
        inflater = LayoutInflater.from(context);
        this.articles = articles;
        this.topItems = topItems;
        if (this.topItems != null && this.topItems.size() > 0) {
            hasTopItems = true;
            // The array length follows the number of top items, so a list of six gets {3, 8, 13,
            // 18, 0, 0}.
            slotIndices = new int[this.topItems.size()];
            // Only the first four top items get a slot index from the four-element source; any
            // further entries stay 0. With two items, slotIndices is {3, 8}.
            System.arraycopy(new int[]{3, 8, 13, 18}, 0, slotIndices, 0, Math.min(this.topItems.size(), 4));
        }
        // Must run after articles and topItems are assigned, because rebuildItems reads both
        // fields to build mergedItems.
        rebuildItems();
    }

    /**
     * Works in three steps: collect the specials (top items first, then adverts, each in list
     * order), decide whether the first top item is pinned, then walk the output slots choosing an
     * article or a special for each. A slot takes from its preferred source and falls back to the
     * other only when the preferred one is used up, and the order within each group is kept.
     * Example: articles A1..A10, tops T1 and T2 (T1 without a remark), advert D1 gives A1 A2 T1 A3
     * A4 T2 A5 A6 A7 A8 D1 A9 A10.
     */
    private void rebuildItems() {
        int articleCount = this.articles == null ? 0 : this.articles.size();
        int topCount = this.topItems == null ? 0 : this.topItems.size();
        int advertCount = this.extraItems == null ? 0 : this.extraItems.size();
        // Top items come before adverts in specialItems, so an advert is placed only after every
        // top item ahead of it has taken a special slot.
        int specialCount = topCount + advertCount;
        Object[] specialItems = null;
        if (specialCount > 0) {
            specialItems = new Object[specialCount];
            if (topCount > 0) {
                for (int i = 0; i < topCount; i++) {
                    specialItems[i] = this.topItems.get(i);
                }
            }
            if (advertCount > 0) {
                for (int i = 0; i < advertCount; i++) {
                    specialItems[topCount + i] = this.extraItems.get(i);
                }
            }
        }
        // specialLen is 0 both when there are no specials and when specialItems is null, so the
        // output length is the sum of the list sizes either way.
        int specialLen = specialItems != null && specialItems.length > 0 ? specialItems.length : 0;
        // After construction mergedItems is never null. With all three lists null or empty it is a
        // zero-length array, and getItemCount returns 0.
        mergedItems = new Object[articleCount + specialLen];
        // 第一个置顶项有备注且列表超过 8 项时，它固定放在第 9 位，其余特殊项从第二个开始穿插
        int specialStart = 0;
        // specialStart 1 reserves specialItems[0], the first top item, for index 8, and the
        // interleaving starts from the second special. This needs more than 8 entries, so that
        // index 8 exists, and a non-empty remark on the first top item. The same test is repeated
        // at index 8 below and always agrees, because that index is reached only when the total
        // exceeds 8.
        if (articleCount + specialLen > 8 && topItems != null && topItems.size() > 0 && !TextUtils.isEmpty(topItems.get(0).getRemark())) {
            specialStart = 1;
        }
        // Interleaving runs only when an article list exists (even an empty one) and there is at
        // least one special. With articles null, the specials are copied in order below, without
        // interleaving or pinning.
        if (articles != null && specialItems != null && specialItems.length > 0) {
            int ai = 0, ti = specialStart;
            int outLen = articleCount + specialLen;
            // More than six entries use two phases: a fixed pattern over the first six slots, then
            // a different spacing from slot 6 on. Six or fewer entries use only the first pattern.
            if (outLen > 6) {
                // In slots 0 to 5, indices 2 and 5 prefer a special and the others prefer an
                // article. ai and ti carry over into the second loop, so no item is placed twice.
                for (int i = 0; i < 6; i++) {
                    if ((i + 1) % 3 == 0) {
                        if (specialLen > ti) {
                            mergedItems[i] = specialItems[ti++];
                        } else if (articleCount > ai) {
                            mergedItems[i] = articles.get(ai++);
                        }
                    } else if (articleCount > ai) {
                        mergedItems[i] = articles.get(ai++);
                    } else if (specialLen > ti) {
                        mergedItems[i] = specialItems[ti++];
                    }
                }
                // From index 6 on, indices 10, 15, 20 and so on prefer a special, index 8 takes
                // the pinned first top item when it has a remark, and every other index prefers an
                // article. With the example above but T1 having a remark, the result is A1 A2 T2
                // A3 A4 D1 A5 A6 T1 A7 A8 A9 A10. Index 10 falls back to A8 because T2 and D1 are
                // already used.
                for (int i = 6; i < outLen; i++) {
                    if (i % 5 == 0) {
                        if (specialLen > ti) {
                            mergedItems[i] = specialItems[ti++];
                        } else if (articleCount > ai) {
                            mergedItems[i] = articles.get(ai++);
                        }
                    } else if (i == 8 && topItems != null && topItems.size() > 0 && !TextUtils.isEmpty(topItems.get(0).getRemark())) {
                        // specialLen is always positive here because the pin test requires a top
                        // item. specialItems[0] is read directly and ti is left unchanged, since
                        // the walk already started past it.
                        if (specialLen > 0) {
                            mergedItems[i] = specialItems[0];
                        } else if (articleCount > ai) {
                            mergedItems[i] = articles.get(ai++);
                        }
                    } else {
                        // Once the articles run out, the remaining specials fill the ordinary
                        // slots in order, so trailing specials can end up next to each other.
                        if (articleCount > ai) {
                            mergedItems[i] = articles.get(ai++);
                        } else if (specialLen > ti) {
                            mergedItems[i] = specialItems[ti++];
                        }
                    }
                }
            } else {
                // Six or fewer entries: only indices 2 and 5 prefer a special, and there is no
                // index 8, so specialItems[0] is not pinned here.
                for (int i = 0; i < outLen; i++) {
                    if ((i + 1) % 3 == 0) {
                        if (specialLen > ti) {
                            mergedItems[i] = specialItems[ti++];
                        } else if (articleCount > ai) {
                            mergedItems[i] = articles.get(ai++);
                        }
                    } else if (articleCount > ai) {
                        mergedItems[i] = articles.get(ai++);
                    } else if (specialLen > ti) {
                        mergedItems[i] = specialItems[ti++];
                    }
                }
            }
        } else if (articles != null) {
            // With no specials, mergedItems is the article list in its own order.
            for (int i = 0; i < articleCount; i++) {
                mergedItems[i] = articles.get(i);
            }
        } else if (specialItems != null) {
            // Reached only when articles is null: the specials are copied in order, top items
            // first and then adverts, with no pinning.
            for (int i = 0; i < specialItems.length; i++) {
                mergedItems[i] = specialItems[i];
            }
        }
    }

    /**
     * Returns the live array, not a copy, and a later setter call replaces it with a new array.
     * Index i matches the item bound at adapter position i.
     */
    public Object[] getItems() {
        return mergedItems;
    }

    /**
     * Sets the loader used for the images in onBindViewHolder, together with options that cache in
     * memory and on disk. It must be called before any row with a picture is bound, because
     * imageLoader is used there without a null check. The doctor avatars are loaded without these
     * options.
     */
    public void setImageLoader(ImageLoader loader) {
        this.imageLoader = loader;
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.cacheInMemory(true);
        b.cacheOnDisk(true);
        this.displayOptions = b.build();
    }

    /**
     * Replaces the adverts and rebuilds mergedItems at once, and null removes all adverts. The
     * RecyclerView is not notified here, so the caller must notify it for the new order to show.
     */
    public void setExtraItems(ArrayList<Advert> items) {
        this.extraItems = items;
        rebuildItems();
    }

    /**
     * Same contract as setExtraItems, for the article list: it rebuilds immediately, null counts
     * as empty, and notifying the RecyclerView is left to the caller.
     */
    public void setArticles(ArrayList<LearningItem> items) {
        this.articles = items;
        rebuildItems();
    }

    /**
     * A null or empty list leaves hasTopItems and slotIndices as they were. A list longer than
     * four gets slot indices for its first four items only, as in the constructor.
     */
    public void setTopItems(ArrayList<Course> items) {
        this.topItems = items;
        if (this.topItems != null && this.topItems.size() > 0) {
            hasTopItems = true;
            slotIndices = new int[this.topItems.size()];
            System.arraycopy(new int[]{3, 8, 13, 18}, 0, slotIndices, 0, Math.min(this.topItems.size(), 4));
        }
        // Rebuilds even when the new list is null or empty, so mergedItems then holds no top
        // items.
        rebuildItems();
    }


    /** 是否显示列表图片 */
    private boolean showImages = true;

    /**
     * Only changes a flag read in onBindViewHolder. Rows already on screen keep their images until
     * they are bound again.
     */
    public void setShowImages(boolean showImages) {
        this.showImages = showImages;
    }

    /**
     * Counts from the three lists rather than from mergedItems, so the two agree only while no
     * list has changed since the last rebuild. A position past the end of mergedItems is handled
     * by the first check in onBindViewHolder.
     */
    @Override
    public int getItemCount() {
        int a = articles == null ? 0 : articles.size();
        int b = topItems == null ? 0 : topItems.size();
        int c = extraItems == null ? 0 : extraItems.size();
        return a + b + c;
    }

    /**
     * Every row inflates the same layout, which contains all sections. With a single view type,
     * any holder can be recycled for any item, and onBindViewHolder decides which section is
     * visible.
     */
    @Override
    public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.article_list_item, parent, false);
        return new FeedViewHolder(view);
    }


    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Holds one listener at a time: setOnItemClickListener overwrites it, and null clears it.
     */
    OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface CaseBookClickListener {
        public void onCaseBookClick(LearningItem.GoodsItem item);
    }

    /**
     * Same single-listener rule as itemClickListener. The callback receives one GoodsItem rather
     * than a position.
     */
    CaseBookClickListener caseBookClickListener;

    public void setCaseBookClickListener(CaseBookClickListener listener) {
        this.caseBookClickListener = listener;
    }

    /**
     * First resolves mergedItems[position] to one of three kinds, then runs one branch per kind
     * and subtype. Because holders are recycled, most branches set the visibility of all eight
     * sections. For images, they compare the URL stored as the view's tag with the new one so an
     * unchanged image is not reloaded. Click listeners are set at the end of every bind, whichever
     * branch ran.
     */
    @Override
    public void onBindViewHolder(final FeedViewHolder holder, int position) {
        // Covers a position that mergedItems does not reach. This happens when getItemCount, read
        // from the lists, exceeds the length of the array built at the last rebuild. The row is
        // left with all eight sections hidden, and no listeners are set because the method returns
        // here.
        if (mergedItems == null || mergedItems.length <= position) {
            holder.textOnlyLayout.setVisibility(View.GONE);
            holder.guideLayout.setVisibility(View.GONE);
            holder.imageTextLayout.setVisibility(View.GONE);
            holder.smallPicLayout.setVisibility(View.GONE);
            holder.classicLayout.setVisibility(View.GONE);
            holder.talkLayout.setVisibility(View.GONE);
            holder.classicItemLayout.setVisibility(View.GONE);
            holder.caseBookLayout.setVisibility(View.GONE);
            return;
        }
        LearningItem article = null;
        Course top = null;
        Advert advert = null;
        Object item = mergedItems[position];
        // For a known class exactly one of article, top and advert is set. A null slot or any
        // other class leaves all three null and falls through to the last branch, which hides
        // every section.
        if (item instanceof LearningItem) {
            article = (LearningItem) item;
        } else if (item instanceof Course) {
            top = (Course) item;
        } else if (item instanceof Advert) {
            advert = (Advert) item;
        }
        // A Course with a null or empty lesson list is shown as a single promo, either small
        // picture or banner. A Course with lessons goes to the doctor-card branch below.
        if (top != null && (top.getLessons() == null || top.getLessons().size() == 0)) {
            // 置顶项：小图或大图
            holder.textOnlyLayout.setVisibility(View.GONE);
            holder.guideLayout.setVisibility(View.GONE);
            holder.classicLayout.setVisibility(View.GONE);
            holder.talkLayout.setVisibility(View.GONE);
            holder.classicItemLayout.setVisibility(View.GONE);
            holder.caseBookLayout.setVisibility(View.GONE);
            // Only the exact subject "small_pic" selects the small layout. Any other value,
            // including null, selects the banner.
            if (!TextUtils.isEmpty(top.subject) && top.subject.equals("small_pic")){
                // 小图表现
                holder.imageTextLayout.setVisibility(View.GONE);
                holder.smallPicLayout.setVisibility(View.VISIBLE);
                holder.smallPicTitle.setText(top.title);
                holder.smallPicTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
                // 是否显示麦粒信息
                if (top.creditType == 1 && top.credits > 0) {
                    // Shown only when creditType is 1 and credits is above 0. For example, credits
                    // 20 gives "20麦粒", while creditType 2 with the same credits hides the text.
                    holder.smallPicCountText.setVisibility(View.VISIBLE);
                    holder.smallPicCountText.setText(top.credits + "麦粒");
                } else {
                    holder.smallPicCountText.setVisibility(View.GONE);
                }

                // 缩略图
                holder.smallPicImage.setVisibility(View.VISIBLE);
                if (!showImages) {
                    holder.smallPicImage.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(top.thumbnail)) {
                    // The tag holds the URL last requested for this view. When it equals the new
                    // thumbnail, the placeholder reset and reload are skipped. Otherwise the
                    // placeholder is set first, so the previous row's picture is not shown while
                    // loading.
                    String tag = (String) holder.smallPicImage.getTag();
                    if (!top.thumbnail.equals(tag)) {
                        holder.smallPicImage.setImageResource(R.drawable.placeholder_small);
                        imageLoader.displayImage(top.thumbnail, holder.smallPicImage, displayOptions);
                        holder.smallPicImage.setTag(top.thumbnail);
                    }
                } else {
                    // The tag is cleared so that a later bind with the URL loaded before does not
                    // match a stale tag and skip loading, which would leave the placeholder
                    // showing.
                    holder.smallPicImage.setImageResource(R.drawable.placeholder_adpic);
                    holder.smallPicImage.setTag(null);
                }

            } else {
                // Banner表现（大图）
                holder.imageTextLayout.setVisibility(View.VISIBLE);
                holder.smallPicLayout.setVisibility(View.GONE);
                holder.bannerImage.setVisibility(View.VISIBLE);
                // With a thumbnail, the banner gets MATCH_PARENT width, imageWidth as its height,
                // and top and bottom margins of dip2px(context, 8f). Without one, only the
                // placeholder is set and the view keeps the LayoutParams it already had.
                if (!TextUtils.isEmpty(top.thumbnail)) {
                    LinearLayout.LayoutParams pr = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageWidth);
                    pr.setMargins(0, NetworkUtil.dip2px(context, 8f), 0, NetworkUtil.dip2px(context, 8f));
                    holder.bannerImage.setLayoutParams(pr);
                    imageLoader.displayImage(top.thumbnail, holder.bannerImage, displayOptions);
                } else {
                    holder.bannerImage.setImageResource(R.drawable.placeholder_adpic);
                }
                // Wraps the content of each <sup> and <sub> in <small> before Html.fromHtml, so
                // "x<sup>2</sup>" becomes "x<sup><small>2</small></sup>" and the raised or lowered
                // text is also drawn smaller. replaceAll takes a regular expression, which these
                // tag strings match literally. title must not be null.
                String links = top.title.replaceAll("<sup>", "<sup><small>").replaceAll("</sup>", "</small></sup>").replaceAll("<sub>", "<sub><small>").replaceAll("</sub>", "</small></sub>");
                holder.bannerText.setText(Html.fromHtml(links));
                // 是否显示麦粒信息
                if (top.creditType == 1 && top.credits > 0) {
                    holder.bannerCountText.setVisibility(View.VISIBLE);
                    holder.bannerCountText.setText(top.credits + "麦粒");
                } else {
                    holder.bannerCountText.setVisibility(View.GONE);
                }
            }
        } else if (top != null && top.getLessons() != null && top.getLessons().size() > 0) {
            // 医生推荐
            holder.textOnlyLayout.setVisibility(View.GONE);
            holder.guideLayout.setVisibility(View.GONE);
            holder.imageTextLayout.setVisibility(View.GONE);
            holder.smallPicLayout.setVisibility(View.GONE);
            holder.classicLayout.setVisibility(View.VISIBLE);
            holder.talkLayout.setVisibility(View.GONE);
            holder.classicItemLayout.setVisibility(View.GONE);
            holder.caseBookLayout.setVisibility(View.GONE);
            holder.multiCardLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Cards are removed before new ones are added, so a recycled holder does not keep the
            // cards of the row it showed before. The container is also set horizontal on every
            // bind.
            holder.multiCardLayout.removeAllViews();
            // Creates one card per lesson, each inflated fresh without a parent, so it takes the
            // container's default layout params when added. An avatar falls back to a bundled icon
            // when its image URL is empty. These loads skip both the tag check and the cache
            // options.
            for (int i = 0; i < top.getLessons().size(); i++) {
                LearningItem3 doctor = top.getLessons().get(i);
                LinearLayout doctorLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.classical_doctor_item, null);
                // The view is cast to RoundImageView but held as AppCompatImageView, which
                // compiles only because RoundImageView is a subclass of it.
                AppCompatImageView ri = (RoundImageView) doctorLayout.findViewById(R.id.classical_doctor_item_image);
                TextView tvName = doctorLayout.findViewById(R.id.classical_doctor_item_name);
                TextView tvNumber = doctorLayout.findViewById(R.id.classical_doctor_item_content);
                tvName.setText(doctor.name);
                tvNumber.setText(doctor.followCount + " 关注");
                if (!TextUtils.isEmpty(doctor.image)) {
                    imageLoader.displayImage(doctor.image, ri);
                } else {
                    ri.setImageResource(R.drawable.icon_user1);
                }
                // Each card gets its own listener bound to its LearningItem3. The listener is
                // created again on every bind, since the cards themselves are recreated.
                doctorLayout.setOnClickListener(new LinkClickListener(this, doctor));
                holder.multiCardLayout.addView(doctorLayout);
            }
        } else if (article != null) {
            // 文章
            if (article.type.equals("news") || article.type.equals("research")
                    || article.type.equals("meeting")) {
                // 新闻、学术进展、医学会议
                holder.textOnlyLayout.setVisibility(View.VISIBLE);
                // This branch serves types news, research and meeting. type must not be null,
                // because equals is called on it. The section shows a title, a source label, a
                // date, a comment count, an optional badge, and either one thumbnail or three.
                holder.guideLayout.setVisibility(View.GONE);
                holder.imageTextLayout.setVisibility(View.GONE);
                holder.smallPicLayout.setVisibility(View.GONE);
                holder.classicLayout.setVisibility(View.GONE);
                holder.talkLayout.setVisibility(View.GONE);
                holder.classicItemLayout.setVisibility(View.GONE);
                holder.caseBookLayout.setVisibility(View.GONE);

                // title is preferred; name is used only when title is empty.
                if (!TextUtils.isEmpty(article.title)) {
                    holder.titleText.setText(article.title);
                } else if (!TextUtils.isEmpty(article.name)) {
                    holder.titleText.setText(article.name);
                }
                // hasRead 1 greys the title with text_content; any other value, including 0, gives
                // black.
                if (article.hasRead == 1) {
                    holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.text_content));
                } else {
                    holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
                // Inside this branch the type is news, research or meeting. Meeting and research
                // get their own labels, and news falls through to the final else, "热门资讯".
                if(article.type.equals("meeting")){
                    holder.sourceLabel.setText("医学会议");
                } else if(article.type.equals("case_book")) {
                    holder.sourceLabel.setText("知识银行");
                } else if(article.type.equals("research")) {
                    holder.sourceLabel.setText("学术进展");
                } else if(article.type.equals("case") || article.type.equals("classical")) {
                    // 经典病例
                    holder.sourceLabel.setText("经典病例");
                } else {
                    holder.sourceLabel.setText("热门资讯");
                }
                // 显示会议时间或发布日期
                if (article.startTime > 0 && article.endTime > 0) {
                    // A meeting range is shown only when both startTime and endTime are positive.
                    // If either is 0, inputTime alone is formatted as yyyy-MM-dd.
                    holder.dateText.setText(MeetingHelper.formatDateRange(article.startTime, article.endTime));
                } else {
                    holder.dateText.setText(DateUtil2.format2(article.inputTime, "yyyy-MM-dd"));
                }
                // A count of 0 is made INVISIBLE rather than GONE, so the view still keeps its
                // space in the layout.
                if (article.commentCount > 0) {
                    holder.countText.setText(String.valueOf(article.commentCount));
                    holder.countText.setVisibility(View.VISIBLE);
                } else {
                    holder.countText.setVisibility(View.INVISIBLE);
                }

                // 特定资讯类型显示标识
                if (article.newsType == 3) {
                    // Only newsType 3 shows the badge; every other value hides it.
                    holder.badgeImage.setVisibility(View.VISIBLE);
                } else {
                    holder.badgeImage.setVisibility(View.GONE);
                }

                // 缩略图
                if (!showImages) {
                    holder.thumbImage.setVisibility(View.GONE);
                    holder.threeImagesLayout.setVisibility(View.GONE);
                } else if (article.imgList != null && article.imgList.size() > 2) {
                    // Three or more URLs in imgList take priority over every single-image field,
                    // and the first three go into the three-image strip, each view with its own
                    // tag check. With exactly two URLs this branch is skipped and the single-image
                    // chain below is used.
                    String tag_thumb1 = (String) holder.thumb1Image.getTag();
                    String tag_thumb2 = (String) holder.thumb2Image.getTag();
                    String tag_thumb3 = (String) holder.thumb3Image.getTag();
                    if(!article.imgList.get(0).equals(tag_thumb1)) {
                        holder.thumb1Image.setImageResource(R.drawable.placeholder_small);
                        imageLoader.displayImage(article.imgList.get(0), holder.thumb1Image, displayOptions);
                        holder.thumb1Image.setTag(article.imgList.get(0));
                    }
                    if(!article.imgList.get(1).equals(tag_thumb2)){
                        holder.thumb2Image.setImageResource(R.drawable.placeholder_small);
                        imageLoader.displayImage(article.imgList.get(1), holder.thumb2Image, displayOptions);
                        holder.thumb2Image.setTag(article.imgList.get(1));
                    }
                    if(!article.imgList.get(2).equals(tag_thumb3)){
                        holder.thumb3Image.setImageResource(R.drawable.placeholder_small);
                        imageLoader.displayImage(article.imgList.get(2), holder.thumb3Image, displayOptions);
                        holder.thumb3Image.setTag(article.imgList.get(2));
                    }
                    holder.thumbImage.setVisibility(View.GONE);
                    holder.threeImagesLayout.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(article.thumb)) {
                    // The single-image sources are tried in the order thumb, picture, thumbUrl,
                    // and the first non-empty one wins. All three share thumbImage and its tag, so
                    // the same URL coming from a different field is not reloaded.
                    String tag_thumb = (String) holder.thumbImage.getTag();
                    if (!article.thumb.equals(tag_thumb)) {
                        holder.thumbImage.setImageResource(R.drawable.placeholder_medium);
                        imageLoader.displayImage(article.thumb, holder.thumbImage, displayOptions);
                        holder.thumbImage.setTag(article.thumb);
                    }
                    holder.thumbImage.setVisibility(View.VISIBLE);
                    holder.threeImagesLayout.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(article.picture)) {
                    String tag_thumb = (String) holder.thumbImage.getTag();
                    if (!article.picture.equals(tag_thumb)) {
                        holder.thumbImage.setImageResource(R.drawable.placeholder_medium);
                        imageLoader.displayImage(article.picture, holder.thumbImage, displayOptions);
                        holder.thumbImage.setTag(article.picture);
                    }
                    holder.thumbImage.setVisibility(View.VISIBLE);
                    holder.threeImagesLayout.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(article.thumbUrl)) {
                    String tag_thumb = (String) holder.thumbImage.getTag();
                    if (!article.thumbUrl.equals(tag_thumb)) {
                        holder.thumbImage.setImageResource(R.drawable.placeholder_medium);
                        imageLoader.displayImage(article.thumbUrl, holder.thumbImage, displayOptions);
                        holder.thumbImage.setTag(article.thumbUrl);
                    }
                    holder.thumbImage.setVisibility(View.VISIBLE);
                    holder.threeImagesLayout.setVisibility(View.GONE);
                } else {
                    // With no image at all, both image areas are hidden and the tag on thumbImage
                    // is left as it was.
                    holder.thumbImage.setVisibility(View.GONE);
                    holder.threeImagesLayout.setVisibility(View.GONE);
                }
                // The title is set GONE and then VISIBLE straight away, so it always ends this
                // branch visible.
                holder.titleText.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.VISIBLE);
            } else if(article.type.equals("case")||article.type.equals("classical")) {
                // 经典病例
                holder.textOnlyLayout.setVisibility(View.GONE);
                holder.guideLayout.setVisibility(View.GONE);
                holder.imageTextLayout.setVisibility(View.GONE);
                holder.smallPicLayout.setVisibility(View.GONE);
                holder.classicLayout.setVisibility(View.GONE);
                holder.talkLayout.setVisibility(View.GONE);
                // Classic case rows (type case or classical) use their own section, with one
                // RoundImageView, a date from inputTime and an image count.
                holder.classicItemLayout.setVisibility(View.VISIBLE);
                holder.caseBookLayout.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(article.title)){
                    holder.classicTitle.setText(article.title);
                }


                if(article.hasRead == 1){
                    holder.classicTitle.setTextColor(ContextCompat.getColor(context, R.color.text_content));
                }else{
                    holder.classicTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
                holder.classicDate.setText(DateUtil2.format2(article.inputTime,"yyyy-MM-dd"));
                if(article.commentCount>0){
                    holder.classicCount.setText(String.valueOf(article.commentCount));
                    holder.classicCount.setVisibility(View.VISIBLE);
                }else{
                    holder.classicCount.setVisibility(View.INVISIBLE);
                }
                // 缩略图
                if (!showImages) {
                    holder.classicImage.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(article.thumb)) {
                        String tag_thumb = (String)holder.classicImage.getTag();
                        if(!article.thumb.equals(tag_thumb)){
                            holder.classicImage.setImageResource(R.drawable.placeholder_medium);
                            imageLoader.displayImage(article.thumb, holder.classicImage, displayOptions);
                            holder.classicImage.setTag(article.thumb);
                        }
                    } else {
                        // Without a thumbnail, the medium placeholder is shown and the tag is
                        // cleared. The image view stays visible here, unlike the news rows, which
                        // hide it.
                        holder.classicImage.setImageResource(R.drawable.placeholder_medium);
                        holder.classicImage.setTag(null);
                    }
                    holder.classicImage.setVisibility(View.VISIBLE);
                    // The count appears only for two or more URLs; four URLs give "4图".
                    if (article.imgList != null && article.imgList.size() > 1) {
                        holder.classicImageCount.setVisibility(View.VISIBLE);
                        holder.classicImageCount.setText(article.imgList.size() + "图");
                    } else {
                        holder.classicImageCount.setVisibility(View.GONE);
                    }
                }

                holder.classicTitle.setVisibility(View.GONE);
                holder.classicTitle.setVisibility(View.VISIBLE);
            } else if (article.type.equals("guide")) {
                // 指南，小图标效果
                holder.guideLayout.setVisibility(View.VISIBLE);
                holder.textOnlyLayout.setVisibility(View.GONE);
                holder.imageTextLayout.setVisibility(View.GONE);
                holder.smallPicLayout.setVisibility(View.GONE);
                holder.classicLayout.setVisibility(View.GONE);
                holder.talkLayout.setVisibility(View.GONE);
                holder.classicItemLayout.setVisibility(View.GONE);
                holder.caseBookLayout.setVisibility(View.GONE);
                // 标题、副标题
                holder.guideTitle.setText(article.title);
                holder.guideSubtitle.setText(article.author);
                // 是否是付费资源，此处会根据 payMoney 做判断
                if (!TextUtils.isEmpty(article.payMoney) && !"0.00".equals(article.payMoney)) {
                    // The badge shows for any non-empty payMoney other than the exact text "0.00".
                    // The comparison is on the string, so "12.00" shows it and "0.00" hides it.
                    holder.guideBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.guideBadge.setVisibility(View.GONE);
                }
                // branchName takes precedence over branch.name, and either one is prefixed with
                // "#", so a branchName of "ABC" gives "#ABC". With neither, the tag is set to an
                // empty string, so a recycled row does not keep an old tag.
                if (!TextUtils.isEmpty(article.branchName)) {
                    holder.guideTag.setText("#" + article.branchName);
                } else if (article.branch != null && !TextUtils.isEmpty(article.branch.name)) {
                    holder.guideTag.setText("#" + article.branch.name);
                } else {
                    holder.guideTag.setText("");
                }
                holder.guideDate.setText(DateUtil2.format2(article.createDate, "yyyy-MM-dd"));
                // Only hasRead 0 gives black here, and any other value greys the title. Values
                // other than 0 and 1 therefore end up grey here but black in the news and talk
                // rows.
                if (article.hasRead == 0) {
                    holder.guideTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
                } else {
                    holder.guideTitle.setTextColor(ContextCompat.getColor(context, R.color.text_content));
                }
            } else if (article.type.equals("case_book")) {
                // 知识银行
                holder.guideLayout.setVisibility(View.GONE);
                holder.textOnlyLayout.setVisibility(View.GONE);
                holder.imageTextLayout.setVisibility(View.GONE);
                holder.smallPicLayout.setVisibility(View.GONE);
                holder.classicLayout.setVisibility(View.GONE);
                holder.talkLayout.setVisibility(View.GONE);
                holder.classicItemLayout.setVisibility(View.GONE);
                holder.caseBookLayout.setVisibility(View.VISIBLE);
                // 知识银行内容数据
                LearningItem.GoodsItem item1 = null;
                // At most two goods are shown. A non-null goodsList must hold at least one entry,
                // because get(0) is called before any size check. A second entry fills item2, and
                // any further entries are not shown.
                LearningItem.GoodsItem item2 = null;
                if (article.goodsList != null) {
                    item1 = article.goodsList.get(0);
                    if (article.goodsList.size() > 1) {
                        item2 = article.goodsList.get(1);
                    }
                }

                // Each item block is hidden when its item is missing, so a list of one shows only
                // the first block.
                if (item1 == null) {
                    holder.caseBookItem1Layout.setVisibility(View.GONE);
                } else {
                    holder.caseBookItem1Layout.setVisibility(View.VISIBLE);
                    // 标题、副标题
                    holder.caseBookTitle1.setText(item1.title);
                    holder.caseBookSubtitle1.setText(item1.author);
                    // 标签
                    if (!TextUtils.isEmpty(item1.viewCount) && !item1.viewCount.equals("0")) {
                        // viewCount is a string and is shown unless it is empty or exactly "0".
                        holder.caseBookTag1.setText(item1.viewCount);
                        holder.caseBookTag1.setVisibility(View.VISIBLE);
                    } else {
                        holder.caseBookTag1.setVisibility(View.GONE);
                    }
                    // 判断是否免费，设置价格
                    if (item1.price == 0) {
                        // A price of 0 shows the free tag and hides both prices. Any other price
                        // takes the paid path and shows the price followed by 元.
                        holder.caseBookFreeTag1.setVisibility(View.VISIBLE);
                        holder.caseBookPrice1.setVisibility(View.GONE);
                        holder.caseBookOriginalPrice1.setVisibility(View.GONE);
                    } else {
                        // 付费状态
                        holder.caseBookFreeTag1.setVisibility(View.GONE);
                        holder.caseBookPrice1.setVisibility(View.VISIBLE);
                        holder.caseBookPrice1.setText(item1.price + "元");
                        // 显示原价
                        if (item1.linePrice == 0) {
                            // The struck-through original price appears only for a non-zero
                            // linePrice and is prefixed with 原价：.
                            holder.caseBookOriginalPrice1.setVisibility(View.GONE);
                        } else {
                            holder.caseBookOriginalPrice1.setVisibility(View.VISIBLE);
                            holder.caseBookOriginalPrice1.setText("原价：" + item1.linePrice + "元");
                            // setFlags replaces every paint flag with strike-through plus
                            // anti-alias, so any other flag on that TextView's paint is dropped.
                            holder.caseBookOriginalPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        }
                    }
                    // 判断是否已阅读
                    if (item1.sortIndex == 0) {
                        // sortIndex 0 selects black and any other value the text_content grey, the
                        // same two colours the other rows use for the read state.
                        holder.caseBookTitle1.setTextColor(ContextCompat.getColor(context, R.color.black));
                    } else {
                        holder.caseBookTitle1.setTextColor(ContextCompat.getColor(context, R.color.text_content));
                    }
                    // 封面图
                    if (!showImages) {
                        holder.caseBookImage1.setVisibility(View.GONE);
                    } else {
                        if (!TextUtils.isEmpty(item1.picture)) {
                            String tag = (String) holder.caseBookImage1.getTag();
                            if (!item1.picture.equals(tag)) {
                                holder.caseBookImage1.setImageResource(R.drawable.placeholder_small);
                                imageLoader.displayImage(item1.picture, holder.caseBookImage1, displayOptions);
                                holder.caseBookImage1.setTag(item1.picture);
                            }
                        } else {
                            holder.caseBookImage1.setImageResource(R.drawable.placeholder_small);
                            holder.caseBookImage1.setTag(null);
                        }
                        holder.caseBookImage1.setVisibility(View.VISIBLE);
                    }
                }
                // This block repeats the first one, field for field, on the views ending in 2.
                // Keep the two blocks in step when changing either.
                if (item2 == null) {
                    holder.caseBookItem2Layout.setVisibility(View.GONE);
                } else {
                    holder.caseBookItem2Layout.setVisibility(View.VISIBLE);
                    // 标题、副标题
                    holder.caseBookTitle2.setText(item2.title);
                    holder.caseBookSubtitle2.setText(item2.author);
                    // 标签
                    if (!TextUtils.isEmpty(item2.viewCount) && !item2.viewCount.equals("0")) {
                        holder.caseBookTag2.setText(item2.viewCount);
                        holder.caseBookTag2.setVisibility(View.VISIBLE);
                    } else {
                        holder.caseBookTag2.setVisibility(View.GONE);
                    }
                    // 判断是否免费，设置价格
                    if (item2.price == 0) {
                        holder.caseBookFreeTag2.setVisibility(View.VISIBLE);
                        holder.caseBookPrice2.setVisibility(View.GONE);
                        holder.caseBookOriginalPrice2.setVisibility(View.GONE);
                    } else {
                        // 付费状态
                        holder.caseBookFreeTag2.setVisibility(View.GONE);
                        holder.caseBookPrice2.setVisibility(View.VISIBLE);
                        holder.caseBookPrice2.setText(item2.price + "元");
                        // 显示原价
                        if (item2.linePrice == 0) {
                            holder.caseBookOriginalPrice2.setVisibility(View.GONE);
                        } else {
                            holder.caseBookOriginalPrice2.setVisibility(View.VISIBLE);
                            holder.caseBookOriginalPrice2.setText("原价：" + item2.linePrice + "元");
                            holder.caseBookOriginalPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        }
                    }
                    // 判断是否已阅读
                    if (item2.sortIndex == 0) {
                        holder.caseBookTitle2.setTextColor(ContextCompat.getColor(context, R.color.black));
                    } else {
                        holder.caseBookTitle2.setTextColor(ContextCompat.getColor(context, R.color.text_content));
                    }
                    // 封面图
                    if (!showImages) {
                        holder.caseBookImage2.setVisibility(View.GONE);
                    } else {
                        if (!TextUtils.isEmpty(item2.picture)) {
                            String tag = (String) holder.caseBookImage2.getTag();
                            if (!item2.picture.equals(tag)) {
                                holder.caseBookImage2.setImageResource(R.drawable.placeholder_small);
                                imageLoader.displayImage(item2.picture, holder.caseBookImage2, displayOptions);
                                holder.caseBookImage2.setTag(item2.picture);
                            }
                        } else {
                            holder.caseBookImage2.setImageResource(R.drawable.placeholder_small);
                            holder.caseBookImage2.setTag(null);
                        }
                        holder.caseBookImage2.setVisibility(View.VISIBLE);
                    }
                }
            } else if (article.type.equals("case_talk")) {
                // 病例圈
                holder.textOnlyLayout.setVisibility(View.GONE);
                holder.guideLayout.setVisibility(View.GONE);
                holder.imageTextLayout.setVisibility(View.GONE);
                holder.smallPicLayout.setVisibility(View.GONE);
                holder.classicLayout.setVisibility(View.GONE);
                holder.talkLayout.setVisibility(View.VISIBLE);
                holder.classicItemLayout.setVisibility(View.GONE);
                holder.caseBookLayout.setVisibility(View.GONE);
                // The avatar is reset to the placeholder and reloaded on every bind, without a tag
                // check. userThumb is passed to the loader as it is.
                holder.talkImage.setImageResource(R.drawable.placeholder_small);
                imageLoader.displayImage(article.userThumb, holder.talkImage, displayOptions);
                holder.talkTitle.setText(article.userNick);
                holder.talkDoctor.setText(article.time);
                holder.talkSubtitle.setText(article.qaTitle);
                if (TextUtils.isEmpty(article.qaContent)) {
                    holder.talkTag.setVisibility(View.GONE);
                } else {
                    holder.talkTag.setVisibility(View.VISIBLE);
                    holder.talkTag.setText(article.qaContent);
                }
                if (!TextUtils.isEmpty(article.circleName)) {
                    holder.talkTopic.setText("#" + article.circleName);
                } else {
                    holder.talkTopic.setText("");
                }
                // 缩略图
                if (!showImages) {
                    holder.talkImageFrame.setVisibility(View.GONE);
                    holder.talkImagesLayout.setVisibility(View.GONE);
                    // 不显示图片模式下，不显示视频
                } else if (!TextUtils.isEmpty(article.thumbUrl)) {
                    // 封面图
                    holder.talkImageFrame.setVisibility(View.VISIBLE);
                    // A non-empty thumbUrl shows the cover frame and takes priority over picPaths.
                    // The image strip is hidden in this case.
                    holder.talkImagesLayout.setVisibility(View.GONE);
                    holder.talkCover.setImageResource(R.drawable.placeholder_medium);
                    imageLoader.displayImage(article.thumbUrl, holder.talkCover, displayOptions);
                } else if (article.picPaths != null && article.picPaths.size() > 0) {
                    // 显示图片
                    if (article.picPaths.size() == 1) {
                        // With one or two pictures, the unused slots are made INVISIBLE rather
                        // than GONE, so they still take up their space in the strip.
                        holder.talkImagesLayout.setVisibility(View.VISIBLE);
                        holder.talkImage1.setImageResource(R.drawable.placeholder_small);
                        imageLoader.displayImage(article.picPaths.get(0), holder.talkImage1, displayOptions);
                        holder.talkImage1.setVisibility(View.VISIBLE);
                        holder.talkImage2.setVisibility(View.INVISIBLE);
                        holder.talkImage3.setVisibility(View.INVISIBLE);
                        holder.talkMoreCount.setVisibility(View.GONE);
                    } else if (article.picPaths.size() == 2) {
                        holder.talkImagesLayout.setVisibility(View.VISIBLE);
                        holder.talkImage1.setImageResource(R.drawable.placeholder_small);
                        imageLoader.displayImage(article.picPaths.get(0), holder.talkImage1, displayOptions);
                        holder.talkImage2.setImageResource(R.drawable.placeholder_small);
                        imageLoader.displayImage(article.picPaths.get(1), holder.talkImage2, displayOptions);
                        holder.talkImage1.setVisibility(View.VISIBLE);
                        holder.talkImage2.setVisibility(View.VISIBLE);
                        holder.talkImage3.setVisibility(View.INVISIBLE);
                        holder.talkMoreCount.setVisibility(View.GONE);
                    } else if (article.picPaths.size() >= 3) {
                        holder.talkImagesLayout.setVisibility(View.VISIBLE);
                        holder.talkImage1.setImageResource(R.drawable.placeholder_small);
                        imageLoader.displayImage(article.picPaths.get(0), holder.talkImage1, displayOptions);
                        holder.talkImage2.setImageResource(R.drawable.placeholder_small);
                        imageLoader.displayImage(article.picPaths.get(1), holder.talkImage2, displayOptions);
                        holder.talkImage3.setImageResource(R.drawable.placeholder_small);
                        imageLoader.displayImage(article.picPaths.get(2), holder.talkImage3, displayOptions);
                        holder.talkImage1.setVisibility(View.VISIBLE);
                        holder.talkImage2.setVisibility(View.VISIBLE);
                        holder.talkImage3.setVisibility(View.VISIBLE);
                        if (article.picNum > 3) {
                            // The extra count uses picNum, not picPaths.size(). With three paths
                            // and picNum 7 the label reads "7图", and a picNum of 3 or less hides
                            // it.
                            holder.talkMoreCount.setVisibility(View.VISIBLE);
                            holder.talkMoreCount.setText(article.picNum + "图");
                        } else {
                            holder.talkMoreCount.setVisibility(View.GONE);
                        }
                    }
                    // The cover frame is hidden whenever picPaths is used. The non-empty check
                    // above guarantees that one of the three size cases runs.
                    holder.talkImageFrame.setVisibility(View.GONE);
                } else {
                    holder.talkImageFrame.setVisibility(View.GONE);
                    holder.talkImagesLayout.setVisibility(View.GONE);
                }
                // 浏览数、点赞数、分享数
                if (article.viewNum > 0) {
                    // viewNum is written to talkLikeCount, likeNum to talkCommentCount and
                    // replyNum to talkShareCount. Each view is hidden when its number is 0 or
                    // less.
                    holder.talkLikeCount.setText(String.valueOf(article.viewNum));
                    holder.talkLikeCount.setVisibility(View.VISIBLE);
                } else {
                    holder.talkLikeCount.setVisibility(View.GONE);
                }
                if (article.likeNum > 0) {
                    holder.talkCommentCount.setText(String.valueOf(article.likeNum));
                    holder.talkCommentCount.setVisibility(View.VISIBLE);
                } else {
                    holder.talkCommentCount.setVisibility(View.GONE);
                }
                if (article.replyNum > 0) {
                    holder.talkShareCount.setText(String.valueOf(article.replyNum));
                    holder.talkShareCount.setVisibility(View.VISIBLE);
                } else {
                    holder.talkShareCount.setVisibility(View.GONE);
                }
                // As in the news rows, hasRead 1 greys the subtitle and any other value gives
                // black.
                if (article.hasRead == 1) {
                    holder.talkSubtitle.setTextColor(ContextCompat.getColor(context, R.color.text_content));
                } else {
                    holder.talkSubtitle.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
            } else {
                // Any other article type hides every section and leaves an empty row.
                holder.textOnlyLayout.setVisibility(View.GONE);
                holder.guideLayout.setVisibility(View.GONE);
                holder.imageTextLayout.setVisibility(View.GONE);
                holder.smallPicLayout.setVisibility(View.GONE);
                holder.classicLayout.setVisibility(View.GONE);
                holder.talkLayout.setVisibility(View.GONE);
                holder.classicItemLayout.setVisibility(View.GONE);
                holder.caseBookLayout.setVisibility(View.GONE);
            }
        } else if (advert != null) {
            // 广告
            holder.textOnlyLayout.setVisibility(View.GONE);
            // Adverts choose their layout by viewType: imgtext uses the small-picture layout and
            // banner the large one. Both use the same tag, placeholder and HTML handling as the
            // top-item branch, with the credit count taken from payMailiNumber alone.
            holder.guideLayout.setVisibility(View.GONE);
            holder.classicLayout.setVisibility(View.GONE);
            holder.talkLayout.setVisibility(View.GONE);
            holder.classicItemLayout.setVisibility(View.GONE);
            holder.caseBookLayout.setVisibility(View.GONE);

            if (TextUtils.equals(advert.viewType, "imgtext")) {
                // 小图表现
                holder.imageTextLayout.setVisibility(View.GONE);
                holder.smallPicLayout.setVisibility(View.VISIBLE);
                holder.smallPicTitle.setText(advert.title);
                holder.smallPicTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
                // 是否显示麦粒信息
                if (advert.payMailiNumber > 0) {
                    // Shown when payMailiNumber is above 0; for example, 5 gives "5麦粒".
                    holder.smallPicCountText.setVisibility(View.VISIBLE);
                    holder.smallPicCountText.setText(advert.payMailiNumber + "麦粒");
                } else {
                    holder.smallPicCountText.setVisibility(View.GONE);
                }

                // 缩略图
                holder.smallPicImage.setVisibility(View.VISIBLE);
                if (!showImages) {
                    holder.smallPicImage.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(advert.image)) {
                    String tag = (String) holder.smallPicImage.getTag();
                    if (!advert.image.equals(tag)) {
                        holder.smallPicImage.setImageResource(R.drawable.placeholder_small);
                        imageLoader.displayImage(advert.image, holder.smallPicImage, displayOptions);
                        holder.smallPicImage.setTag(advert.image);
                    }
                } else {
                    holder.smallPicImage.setImageResource(R.drawable.placeholder_adpic);
                    holder.smallPicImage.setTag(null);
                }

            } else if (TextUtils.equals(advert.viewType, "banner")) {
                // Banner表现（大图）
                holder.imageTextLayout.setVisibility(View.VISIBLE);
                holder.smallPicLayout.setVisibility(View.GONE);
                holder.bannerImage.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(advert.banner)) {
                    LinearLayout.LayoutParams pr = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, imageWidth);
                    pr.setMargins(0, NetworkUtil.dip2px(context, 8f), 0, NetworkUtil.dip2px(context, 8f));
                    holder.bannerImage.setLayoutParams(pr);
                    imageLoader.displayImage(advert.banner, holder.bannerImage, displayOptions);
                } else {
                    holder.bannerImage.setImageResource(R.drawable.placeholder_adpic);
                }
                // Same <sup>/<sub> rewrite as the top-item banner. advert.title must not be null.
                String links = advert.title.replaceAll("<sup>", "<sup><small>").replaceAll("</sup>", "</small></sup>").replaceAll("<sub>", "<sub><small>").replaceAll("</sub>", "</small></sub>");
                holder.bannerText.setText(Html.fromHtml(links));
                // 是否显示麦粒信息
                if (advert.payMailiNumber > 0) {
                    holder.bannerCountText.setVisibility(View.VISIBLE);
                    holder.bannerCountText.setText(advert.payMailiNumber + "麦粒");
                } else {
                    holder.bannerCountText.setVisibility(View.GONE);
                }
            } else {
                // Any other viewType, including null, hides the banner and small image views and
                // changes nothing else.
                holder.bannerImage.setVisibility(View.GONE);
                holder.smallPicImage.setVisibility(View.GONE);
            }
        } else {
            // Reached for a null slot or an object of any other class.
            holder.textOnlyLayout.setVisibility(View.GONE);
            holder.guideLayout.setVisibility(View.GONE);
            holder.imageTextLayout.setVisibility(View.GONE);
            holder.smallPicLayout.setVisibility(View.GONE);
            holder.classicLayout.setVisibility(View.GONE);
            holder.talkLayout.setVisibility(View.GONE);
            holder.classicItemLayout.setVisibility(View.GONE);
            holder.caseBookLayout.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind, so a recycled view does not keep the previous
        // row's data. They are set whichever branch ran: top is null for non-Course rows and
        // article is null for non-LearningItem rows, and both are passed as they are.
        holder.itemRootText.setOnClickListener(new MoreColumnClickListener(this, top));
        holder.caseBookItem1Layout.setOnClickListener(new FirstItemClickListener(this, article));
        holder.caseBookItem2Layout.setOnClickListener(new SecondItemClickListener(this, article));

        // The listener captures the holder and the adapter position as it was at bind time.
        holder.headerLayout.setOnClickListener(new ItemClickListener(this, holder, position));
    }
    /**
     * Although declared after the constructor, this initializer runs before the constructor body,
     * because Java runs field initializers first. The true set in the constructor is therefore
     * kept.
     */
    private boolean hasTopItems = false;
    /**
     * Public, and null until the constructor or setTopItems receives a non-empty top list; each
     * such call replaces it with a new array.
     */
    public int[] slotIndices;

    /**
     * Ids equal positions, so an item's id changes whenever rebuildItems moves it to another slot.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up every view of the shared row layout once, so binding never searches the view tree
     * again. The fields are private, but the enclosing adapter can still read them because Java
     * gives an outer class access to its nested class's private members.
     */
    static class FeedViewHolder extends RecyclerView.ViewHolder {
        /** 头部、缩略图、标题等 */
        private LinearLayout headerLayout;
        private ImageView thumbImage;
        private TextView titleText;
        private TextView sourceLabel;
        private TextView dateText;
        private TextView countText;
        private ImageView badgeImage;

        /** 单图文布局 */
        private LinearLayout textOnlyLayout;
        /** 大图Banner布局 */
        private LinearLayout imageTextLayout;
        private ImageView bannerImage;
        private TextView bannerText;
        private TextView bannerCountText;
        /** 小图布局 */
        private LinearLayout smallPicLayout;
        private ImageView smallPicImage;
        private TextView smallPicTitle;
        private TextView smallPicCountText;
        /** 三图布局 */
        private LinearLayout threeImagesLayout;
        private ImageView thumb1Image;
        private ImageView thumb2Image;
        private ImageView thumb3Image;
        /** 指南布局 */
        private LinearLayout guideLayout;
        private TextView guideTitle;
        private TextView guideSubtitle;
        private ImageView guideBadge;
        private TextView guideTag;
        private TextView guideDate;
        /** 病例圈布局 */
        private LinearLayout talkLayout;
        private LinearLayout talkExtraLayout;
        private ImageView talkImage;
        private TextView talkTitle;
        private TextView talkDoctor;
        private TextView talkSubtitle;
        private TextView talkTag;
        /** 视频缩略图 */
        private FrameLayout talkImageFrame;
        private ImageView talkCover;
        /** 图片集 */
        private LinearLayout talkImagesLayout;
        private ImageView talkImage1;
        private ImageView talkImage2;
        private ImageView talkImage3;
        private TextView talkMoreCount;
        /** 话题标签 */
        private TextView talkTopic;
        /** 统计数据：点赞、评论、分享 */
        private TextView talkLikeCount;
        private TextView talkCommentCount;
        private TextView talkShareCount;
        /** 经典病例布局 */
        private LinearLayout classicItemLayout;
        private TextView classicTitle;
        private RoundImageView classicImage;
        private TextView classicDate;
        private TextView classicCount;
        private TextView classicImageCount;
        /** 知识银行布局 */
        private LinearLayout caseBookLayout;
        private LinearLayout caseBookItem1Layout;
        private RoundImageView caseBookImage1;
        private TextView caseBookTitle1;
        private TextView caseBookPrice1;
        private TextView caseBookOriginalPrice1;
        private TextView caseBookFreeTag1;
        private TextView caseBookSubtitle1;
        private TextView caseBookTag1;
        private LinearLayout caseBookItem2Layout;
        private RoundImageView caseBookImage2;
        private TextView caseBookTitle2;
        private TextView caseBookPrice2;
        private TextView caseBookOriginalPrice2;
        private TextView caseBookFreeTag2;
        private TextView caseBookSubtitle2;
        private TextView caseBookTag2;
        /** 医生推荐布局 */
        LinearLayout classicLayout;
        /** 医生推荐布局中的可点击文本 */
        private TextView itemRootText;
        /** 容纳医生推荐卡片 */
        private LinearLayout multiCardLayout;

        /**
         * Looks up each view by id once per holder. A missing id leaves its field null, and the
         * failure appears only when onBindViewHolder uses that field.
         */
        public FeedViewHolder(View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.layout_header);
            thumbImage = itemView.findViewById(R.id.column_list_item_image);
            titleText = itemView.findViewById(R.id.column_list_item_title);
            sourceLabel = itemView.findViewById(R.id.column_list_item_author);
            dateText = itemView.findViewById(R.id.column_list_item_date);
            countText = itemView.findViewById(R.id.column_list_item_count);
            badgeImage = itemView.findViewById(R.id.column_list_item_icon);

            textOnlyLayout = itemView.findViewById(R.id.layout_text_only);
            imageTextLayout = itemView.findViewById(R.id.layout_image_text);
            bannerImage = itemView.findViewById(R.id.image);
            bannerText = itemView.findViewById(R.id.title);
            bannerCountText = itemView.findViewById(R.id.tv_milian);

            smallPicLayout = itemView.findViewById(R.id.layout_imginfo);
            smallPicImage = itemView.findViewById(R.id.iv_pic);
            smallPicTitle = itemView.findViewById(R.id.tv_info_title);
            smallPicCountText = itemView.findViewById(R.id.tv_count);

            threeImagesLayout = itemView.findViewById(R.id.column_layout_three_images);
            thumb1Image = itemView.findViewById(R.id.three_images_image1);
            thumb2Image = itemView.findViewById(R.id.three_images_image2);
            thumb3Image = itemView.findViewById(R.id.three_images_image3);

            guideLayout = itemView.findViewById(R.id.layout_guide_has_icon);
            // The guide fields are searched inside guideLayout rather than the whole row, so their
            // ids need to be present only in that section. guideLayout itself must be found,
            // because it is dereferenced here.
            guideTitle = guideLayout.findViewById(R.id.guide_title_2);
            guideSubtitle = guideLayout.findViewById(R.id.layout_listview_item_info_line2_hospital);
            guideBadge = guideLayout.findViewById(R.id.layout_article_guide_has_icon_img_professional);
            guideTag = guideLayout.findViewById(R.id.tv_remark);
            guideDate = guideLayout.findViewById(R.id.tv_date);

            talkLayout = itemView.findViewById(R.id.layout_talk);
            talkExtraLayout = itemView.findViewById(R.id.layout_talk_extra);
            talkImage = itemView.findViewById(R.id.layout_listview_item_image);
            talkTitle = itemView.findViewById(R.id.layout_listview_item_info_title);
            talkDoctor = itemView.findViewById(R.id.layout_listview_item_info_doctor);
            talkSubtitle = itemView.findViewById(R.id.line1_tv);
            talkTag = itemView.findViewById(R.id.content_3);
            // 视频缩略图区域
            talkImageFrame = itemView.findViewById(R.id.column_layout_image_frame);
            talkCover = itemView.findViewById(R.id.column_list_item_cover);
            // 图片集区域
            talkImagesLayout = itemView.findViewById(R.id.talk_images_layout);
            talkImage1 = itemView.findViewById(R.id.talk_image1);
            talkImage2 = itemView.findViewById(R.id.talk_image2);
            talkImage3 = itemView.findViewById(R.id.talk_image3);
            talkMoreCount = itemView.findViewById(R.id.layout_column_banner_text_morecount);
            // 话题标签
            talkTopic = itemView.findViewById(R.id.layout_listview_item_info_line2);
            // 统计数据
            talkLikeCount = itemView.findViewById(R.id.tv_like_count);
            talkCommentCount = itemView.findViewById(R.id.tv_comment_count);
            talkShareCount = itemView.findViewById(R.id.tv_share_count);
            // 医生推荐布局
            classicLayout = itemView.findViewById(R.id.multi_cards_layout_linearlayout);
            // 医生推荐布局中的可点击文本
            itemRootText = itemView.findViewById(R.id.multi_cards_layout_morebutton);
            // 容纳医生推荐卡片
            multiCardLayout = itemView.findViewById(R.id.multi_cards_layout);
            // classicImage and the two case-book images are typed RoundImageView, so the layout
            // must declare that class for those ids or the assignment fails at run time.
            classicItemLayout = itemView.findViewById(R.id.layout_classical);
            classicTitle = itemView.findViewById(R.id.layout_classical_title_text);
            classicImage = itemView.findViewById(R.id.layout_classical_head_image);
            classicDate = itemView.findViewById(R.id.layout_classical_date_text);
            classicCount = itemView.findViewById(R.id.layout_classical_count);
            classicImageCount = itemView.findViewById(R.id.layout_classical_image_count);

            caseBookLayout = itemView.findViewById(R.id.layout_casebook);
            caseBookItem1Layout = itemView.findViewById(R.id.layout_casebook_item1);
            caseBookImage1 = itemView.findViewById(R.id.layout_casebook_image_item1);
            caseBookTitle1 = itemView.findViewById(R.id.layout_casebook_title_text_item1);
            caseBookPrice1 = itemView.findViewById(R.id.layout_casebook_price_text_item1);
            caseBookOriginalPrice1 = itemView.findViewById(R.id.layout_casebook_original_price_text_item1);
            caseBookFreeTag1 = itemView.findViewById(R.id.layout_casebook_free_text_item1);
            caseBookSubtitle1 = itemView.findViewById(R.id.layout_casebook_subtitle_text_item1);
            caseBookTag1 = itemView.findViewById(R.id.layout_casebook_tag_text_item1);

            caseBookItem2Layout = itemView.findViewById(R.id.layout_casebook_item2);
            caseBookImage2 = itemView.findViewById(R.id.layout_casebook_image_item2);
            caseBookTitle2 = itemView.findViewById(R.id.layout_casebook_title_text_item2);
            caseBookPrice2 = itemView.findViewById(R.id.layout_casebook_price_text_item2);
            caseBookOriginalPrice2 = itemView.findViewById(R.id.layout_casebook_original_price_text_item2);
            caseBookFreeTag2 = itemView.findViewById(R.id.layout_casebook_free_text_item2);
            caseBookSubtitle2 = itemView.findViewById(R.id.layout_casebook_subtitle_text_item2);
            caseBookTag2 = itemView.findViewById(R.id.layout_casebook_tag_text_item2);
        }
    }

}
