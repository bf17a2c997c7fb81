/*
 * Binds a list of LearningItem records into one RecyclerView row layout that contains six
 * alternative content blocks, and shows at most one block per row based on the item's type string.
 * A row shows its section header only when its type differs from the previous row's type, so
 * consecutive items of one type read as a single group. Pictures go through an injected Universal
 * Image Loader instance, and each ImageView's tag remembers the URL last requested for it, so
 * rebinding with the same URL skips a reload. Callers must supply the image loader before rows
 * with pictures are bound, can switch pictures off with setImageEnabled, and can register three
 * listener types. Every bind creates fresh click handlers from the adapter and the bound item.
 */
package cn.dorvebex.android.feed.adapter;

import android.graphics.Paint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.learning.model.LearningItem;
import cn.dorvebex.android.meeting.parser.MeetingHelper;
import cn.dorvebex.android.widget.RoundImageView;

import java.util.ArrayList;

/**
 * Adapter for the learning feed; binds each item by its type.
 */
public class LearningFeedAdapter extends RecyclerView.Adapter<LearningFeedAdapter.LearningViewHolder> {
    /**
     * Used only to resolve read and unread colors through ContextCompat during binding, so it must
     * stay valid for as long as rows are bound.
     */
    Context context;
    /**
     * Stored as the reference the caller passed in, not a copy. getItemCount and onBindViewHolder
     * read this list directly, so the caller's later changes show up once the caller notifies the
     * adapter.
     */
    private ArrayList<LearningItem> items;
    int viewType;
    /**
     * Null until setImageLoader runs. Binding calls displayImage on it whenever pictures are
     * enabled and an item has an image, and the talk avatar is loaded even when pictures are
     * disabled.
     */
    private ImageLoader imageLoader;
    /**
     * Built in setImageLoader and passed with every displayImage call, so both loader and options
     * come from the same call.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Defaults to true. When false, the picture areas of every block are hidden and their loads
     * are skipped, but the talk avatar is still requested.
     */
    private boolean imageEnabled = true;
    
    /**
     * Does not set up image loading. setImageLoader must be called before any row that loads a
     * picture is bound.
     */
    public LearningFeedAdapter(Context context, ArrayList<LearningItem> items, int viewType) {
        this.context = context;
        this.items = items;
        this.viewType = viewType;
    }
    
    /**
     * 设置图片加载器
     */
    public void setImageLoader(ImageLoader imageLoader) {
        // The loader is kept as given. The options are rebuilt on every call, with both memory and
        // disk caching turned on, so repeated calls just replace the options.
        this.imageLoader = imageLoader;
        
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        imageOptions = builder.build();
    }
    
    /**
     * Only stores the flag and does not notify the adapter. Rows already on screen keep their
     * current pictures until they are rebound.
     */
    public void setImageEnabled(boolean enabled) {
        this.imageEnabled = enabled;
    }
    
    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView binds nothing until a list is
        // supplied.
        return items == null ? 0 : items.size();
    }
    
    /**
     * Swaps the list reference without notifying the RecyclerView. The caller must trigger a
     * refresh, for example with notifyDataSetChanged, before the new items appear.
     */
    public void setItems(ArrayList<LearningItem> items, int viewType) {
        this.items = items;
        this.viewType = viewType;
    }
    
    @Override
    public LearningViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Every row inflates the same layout whatever view type value is passed in. Switching
        // between blocks happens only through visibility changes in onBindViewHolder. attachToRoot
        // is false because the RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_learning_feed, parent, false);
        return new LearningViewHolder(v);
    }

    /**
     * Package-private, like the other two listener fields, so classes in this package can reach
     * it. It stays null until a listener is set.
     */
    OnItemClickListener itemClickListener;

    /**
     * Receives an adapter position rather than the item itself.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Null until setOnCaseBookClickListener is called.
     */
    OnCaseBookClickListener caseBookClickListener;

    /**
     * Receives one goods entry from an item's goodsList, not the whole feed item.
     */
    public interface OnCaseBookClickListener {
        void onCaseBookClick(LearningItem.GoodsItem item);
    }

    public void setOnCaseBookClickListener(OnCaseBookClickListener listener) {
        this.caseBookClickListener = listener;
    }

    /**
     * Null until setOnClassClickListener is called.
     */
    OnClassClickListener classClickListener;

    /**
     * Receives one course entry from an item's courseList.
     */
    public interface OnClassClickListener {
        void onClassClick(LearningItem.CourseItem item);
    }

    public void setOnClassClickListener(OnClassClickListener listener) {
        this.classClickListener = listener;
    }

    @Override
    public void onBindViewHolder(LearningViewHolder contentHolder, int position) {
        // The bound item's type string is read with equals in every branch below, so each item
        // must carry a non-null type.
        final LearningItem jsonObject = items.get(position);
        
        if(items == null || items.size() <= position) {
            contentHolder.contentLayout.setVisibility(View.GONE);
            contentHolder.guideLayout.setVisibility(View.GONE);
            contentHolder.talkLayout.setVisibility(View.GONE);
            return;
        }

        // 设置分组标题
        if(position == 0) {
            // The first row always shows a header because it has no predecessor. For types guide,
            // guide, case at positions 0, 1, 2, headers show at 0 and 2 and are hidden at 1.
            contentHolder.headerLayout.setVisibility(View.VISIBLE);
        } else {
            LearningItem curObject = jsonObject;
            LearningItem preObject = items.get(position - 1);
            // Types are compared as exact strings. Neighbors of type case and classical therefore
            // both show a header, each with the same shared title text.
            if(curObject.type.equals(preObject.type)) {
                contentHolder.headerLayout.setVisibility(View.GONE);
            } else {
                contentHolder.headerLayout.setVisibility(View.VISIBLE);
            }
        }
        
        // 设置分组标题文本（根据 type 字段）
        if (jsonObject.type.equals("guide")) {
            // Only the seven type strings tested in this chain set header text. case and classical
            // share one title.
            contentHolder.headerTitle.setText("临床指南");
        } else if (jsonObject.type.equals("case") || jsonObject.type.equals("classical")) {
            contentHolder.headerTitle.setText("经典病例");
        } else if (jsonObject.type.equals("research")) {
            contentHolder.headerTitle.setText("学术进展");
        } else if (jsonObject.type.equals("case_talk")) {
            contentHolder.headerTitle.setText("病例交流");
        } else if (jsonObject.type.equals("case_book")) {
            contentHolder.headerTitle.setText("精品课程");
        } else if (jsonObject.type.equals("meeting")) {
            contentHolder.headerTitle.setText("最新会议");
        } else if (jsonObject.type.equals("class")) {
            contentHolder.headerTitle.setText("e脉播");
        }
        
        // Only news, research and meeting use the standard block with title, time, count, badge
        // and image area.
        boolean shouldShowNormalLayout = (jsonObject.type.equals("news") || jsonObject.type.equals("research") || jsonObject.type.equals("meeting"));
        // case and classical share the cover-style block. Their header text is also shared.
        boolean shouldShowCaseLayout = (jsonObject.type.equals("case") || jsonObject.type.equals("classical"));
        
        if (shouldShowNormalLayout) {
            // 标准布局（资讯/学术进展/最新会议）
            contentHolder.contentLayout.setVisibility(View.VISIBLE);
            // Each branch sets all six block visibilities because holders are recycled. A holder
            // that last showed a guide item must hide that block when it is reused for a news
            // item.
            contentHolder.guideLayout.setVisibility(View.GONE);
            contentHolder.talkLayout.setVisibility(View.GONE);
            contentHolder.classicalLayout.setVisibility(View.GONE);
            contentHolder.caseBookLayout.setVisibility(View.GONE);
            contentHolder.classLayout.setVisibility(View.GONE);

            // 设置标题（优先使用 title，如果为空则使用 subject）
            if(!TextUtils.isEmpty(jsonObject.title)) {
                // Falls back to circleName when title is null or empty.
                contentHolder.titleText.setText(jsonObject.title);
            } else {
                contentHolder.titleText.setText(jsonObject.circleName);
            }
            // Only the value 1 counts as read. Any other value, including 0, gets the unread
            // color.
            if(jsonObject.hasRead == 1){
                contentHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.topic_like_callback_color));
            } else {
                contentHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_8));
            }
            
            // 设置时间/会议时间/直播时间
            if(jsonObject.type.equals("meeting")) {
                // 会议：使用格式化的会议时间显示
                contentHolder.timeText.setText(MeetingHelper.formatDateRange(jsonObject.startTime, jsonObject.endTime));
            } else if(jsonObject.type.equals("class")
                    && !TextUtils.isEmpty(jsonObject.liveDate)
                    && !TextUtils.isEmpty(jsonObject.liveEndTime)
                    && jsonObject.liveEndTime.length() >= 16) {
                // e脉播：日期 + 结束时刻
                contentHolder.timeText.setText(jsonObject.liveDate + "-" + jsonObject.liveEndTime.substring(11, 16));
            } else {
                // All other standard-block types show publishDate formatted with the yyyy-MM-dd
                // pattern.
                String timeStr = DateUtil2.format2(jsonObject.publishDate, "yyyy-MM-dd");
                contentHolder.timeText.setText(timeStr);
            }
            
            // 设置阅读数（如果有）
            if(jsonObject.viewCount > 0) {
                // Zero or negative counts hide the view with GONE, which collapses its space. The
                // classical block instead uses INVISIBLE.
                contentHolder.countText.setText(String.valueOf(jsonObject.viewCount));
                contentHolder.countText.setVisibility(View.VISIBLE);
            } else {
                contentHolder.countText.setVisibility(View.GONE);
            }
            
            // 状态为 3 时显示角标
            if("3".equals(jsonObject.status)) {
                // The constant comes first, so a null status simply hides the badge. Only the
                // exact string "3" shows it.
                contentHolder.liveBadge.setVisibility(View.VISIBLE);
            } else {
                contentHolder.liveBadge.setVisibility(View.GONE);
            }
            
            // 处理图片：先检查多图，再检查单图
            if(!imageEnabled){
                // 关闭图片时不展示图片
                contentHolder.singleImage.setVisibility(View.GONE);
                // Tags are left untouched while pictures are off. Turning pictures back on then
                // reloads only views whose stored URL differs from the item's URL.
                contentHolder.multiImageLayout.setVisibility(View.GONE);
            } else {
                // More than two URLs selects the three-thumbnail row. With five URLs only the
                // first three are shown; with two URLs the single-image path below is used.
                if(jsonObject.imgList != null && jsonObject.imgList.size() > 2) {
                    // 多图
                    String tagOne = (String)contentHolder.imageOne.getTag();
                    String tagTwo = (String)contentHolder.imageTwo.getTag();
                    String tagThree = (String)contentHolder.imageThree.getTag();
                    
                    // When the item's URL matches the tag, the view already shows or is loading
                    // that picture, so the placeholder reset and the reload are both skipped,
                    // avoiding flicker on rebinds.
                    if(!jsonObject.imgList.get(0).equals(tagOne)) {
                        // The placeholder goes in before the load so a recycled view never shows
                        // the previous item's picture while the new one is fetched.
                        contentHolder.imageOne.setImageResource(R.drawable.app_default_thumb_226x170);
                        imageLoader.displayImage(jsonObject.imgList.get(0), contentHolder.imageOne, imageOptions);
                        contentHolder.imageOne.setTag(jsonObject.imgList.get(0));
                    }
                    if(!jsonObject.imgList.get(1).equals(tagTwo)) {
                        contentHolder.imageTwo.setImageResource(R.drawable.app_default_thumb_226x170);
                        imageLoader.displayImage(jsonObject.imgList.get(1), contentHolder.imageTwo, imageOptions);
                        contentHolder.imageTwo.setTag(jsonObject.imgList.get(1));
                    }
                    if(!jsonObject.imgList.get(2).equals(tagThree)) {
                        contentHolder.imageThree.setImageResource(R.drawable.app_default_thumb_226x170);
                        imageLoader.displayImage(jsonObject.imgList.get(2), contentHolder.imageThree, imageOptions);
                        contentHolder.imageThree.setTag(jsonObject.imgList.get(2));
                    }
                    
                    contentHolder.singleImage.setVisibility(View.GONE);
                    contentHolder.multiImageLayout.setVisibility(View.VISIBLE);
                } else {
                    // 单图（优先级：coverUrl > thumbUrl > picUrl）
                    if(!TextUtils.isEmpty(jsonObject.thumb)) {
                        String tag = (String)contentHolder.singleImage.getTag();
                        if(!jsonObject.thumb.equals(tag)) {
                            contentHolder.singleImage.setImageResource(R.drawable.app_default_thumb_690x345);
                            imageLoader.displayImage(jsonObject.thumb, contentHolder.singleImage, imageOptions);
                            contentHolder.singleImage.setTag(jsonObject.thumb);
                        }
                    } else if(!TextUtils.isEmpty(jsonObject.thumbUrl)) {
                        String tag = (String)contentHolder.singleImage.getTag();
                        if(!jsonObject.thumbUrl.equals(tag)) {
                            contentHolder.singleImage.setImageResource(R.drawable.app_default_thumb_690x345);
                            imageLoader.displayImage(jsonObject.thumbUrl, contentHolder.singleImage, imageOptions);
                            contentHolder.singleImage.setTag(jsonObject.thumbUrl);
                        }
                    } else if(!TextUtils.isEmpty(jsonObject.picture)) {
                        String tag = (String)contentHolder.singleImage.getTag();
                        if(!jsonObject.picture.equals(tag)) {
                            contentHolder.singleImage.setImageResource(R.drawable.app_default_thumb_690x345);
                            imageLoader.displayImage(jsonObject.picture, contentHolder.singleImage, imageOptions);
                            contentHolder.singleImage.setTag(jsonObject.picture);
                        }
                    } else {
                        // 没有图片，显示默认图
                        contentHolder.singleImage.setImageResource(R.drawable.app_default_thumb_690x345);
                        contentHolder.singleImage.setTag(null);
                    }
                    // Shown even when no URL exists, so rows without pictures still keep the
                    // placeholder at full size.
                    contentHolder.singleImage.setVisibility(View.VISIBLE);
                    contentHolder.multiImageLayout.setVisibility(View.GONE);
                }
            }
            
            // 标题先隐藏再显示
            contentHolder.titleText.setVisibility(View.GONE);
            contentHolder.titleText.setVisibility(View.VISIBLE);
            
        } else if (shouldShowCaseLayout) {
            // 经典病例布局
            contentHolder.contentLayout.setVisibility(View.GONE);
            contentHolder.guideLayout.setVisibility(View.GONE);
            contentHolder.talkLayout.setVisibility(View.GONE);
            // Only the classical block stays visible here; the other five are hidden for the same
            // recycling reason as in the standard block.
            contentHolder.classicalLayout.setVisibility(View.VISIBLE);
            contentHolder.caseBookLayout.setVisibility(View.GONE);
            contentHolder.classLayout.setVisibility(View.GONE);
            
            // 显示标题
            if (!TextUtils.isEmpty(jsonObject.title)) {
                // The title is set only when non-empty. An empty title leaves the text view as it
                // was.
                contentHolder.classicalTitle.setText(jsonObject.title);
            }
            if(jsonObject.hasRead == 1){
                // The read and unread colors for this block come from different resources than
                // those of the standard block.
                contentHolder.classicalTitle.setTextColor(ContextCompat.getColor(context, R.color.learning_feed_adapter_color));
            } else {
                contentHolder.classicalTitle.setTextColor(ContextCompat.getColor(context, R.color.horizontal_scroll_tab_view_color_2));
            }
            
            // 显示日期（简化格式：yyyy-MM-dd）
            String dateStr = DateUtil2.format2(jsonObject.publishDate, "yyyy-MM-dd");
            // The date uses the same yyyy-MM-dd pattern and publishDate field as the standard
            // block.
            contentHolder.classicalDate.setText(dateStr);
            
            // 显示阅读量
            if (jsonObject.viewCount > 0) {
                contentHolder.classicalCount.setText(String.valueOf(jsonObject.viewCount));
                contentHolder.classicalCount.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the count's space, so the date stays in the same place whether
                // or not a count is shown.
                contentHolder.classicalCount.setVisibility(View.INVISIBLE);
            }
            
            // 显示封面图
            if(!imageEnabled){
                // 关闭图片时不展示图片
                contentHolder.classicalCover.setVisibility(View.GONE);
                // The image-count label sits with the cover, so it is hidden together with it.
                contentHolder.classicalImageCount.setVisibility(View.GONE);
            } else {
                // The cover comes only from thumb. imgList is used just for the count label below.
                if (!TextUtils.isEmpty(jsonObject.thumb)) {
                    String tag = (String)contentHolder.classicalCover.getTag();
                    if (!jsonObject.thumb.equals(tag)) {
                        contentHolder.classicalCover.setImageResource(R.drawable.app_default_thumb_690x345);
                        imageLoader.displayImage(jsonObject.thumb, contentHolder.classicalCover, imageOptions);
                        contentHolder.classicalCover.setTag(jsonObject.thumb);
                    }
                } else {
                    contentHolder.classicalCover.setImageResource(R.drawable.app_default_thumb_690x345);
                    contentHolder.classicalCover.setTag(null);
                }
                // Shown even when no thumb exists, so the placeholder keeps the cover's place.
                contentHolder.classicalCover.setVisibility(View.VISIBLE);
                // The label needs at least two list entries. For four entries the text becomes 4
                // followed by the picture character; a single entry hides it.
                if (jsonObject.imgList != null && jsonObject.imgList.size() > 1) {
                    contentHolder.classicalImageCount.setVisibility(View.VISIBLE);
                    contentHolder.classicalImageCount.setText(jsonObject.imgList.size() + "图");
                } else {
                    contentHolder.classicalImageCount.setVisibility(View.GONE);
                }
            }

            // 标题先隐藏再显示
            contentHolder.classicalTitle.setVisibility(View.GONE);
            contentHolder.classicalTitle.setVisibility(View.VISIBLE);
            
        } else if (jsonObject.type.equals("case_book")) {
            contentHolder.contentLayout.setVisibility(View.GONE);
            contentHolder.guideLayout.setVisibility(View.GONE);
            contentHolder.talkLayout.setVisibility(View.GONE);
            contentHolder.classicalLayout.setVisibility(View.GONE);
            contentHolder.caseBookLayout.setVisibility(View.VISIBLE);
            contentHolder.classLayout.setVisibility(View.GONE);

            // Only the first two goods entries are shown and any further entries are ignored. A
            // null or empty list hides both sub-rows.
            LearningItem.GoodsItem item1 = null;
            LearningItem.GoodsItem item2 = null;
            if(jsonObject.goodsList != null && jsonObject.goodsList.size() > 0) {
                item1 = jsonObject.goodsList.get(0);
                if(jsonObject.goodsList.size() > 1) {
                    item2 = jsonObject.goodsList.get(1);
                }
            }

            if(item1 == null) {
                contentHolder.caseBookItemOne.setVisibility(View.GONE);
            } else {
                contentHolder.caseBookItemOne.setVisibility(View.VISIBLE);
                contentHolder.caseBookTitleOne.setText(item1.title);
                contentHolder.caseBookSubtitleOne.setText(item1.author);
                
                // 设置课程标签：有值显示，null/"0"/空则隐藏
                if (!TextUtils.isEmpty(item1.viewCount) && !item1.viewCount.equals("0")) {
                    contentHolder.caseBookTagOne.setText(item1.viewCount);
                    contentHolder.caseBookTagOne.setVisibility(View.VISIBLE);
                } else {
                    contentHolder.caseBookTagOne.setVisibility(View.GONE);
                }
                
                // 设置课程价格：价格为 0 显示免费
                if (item1.price == 0) {
                    // A price of zero shows only the free label and hides both price views.
                    contentHolder.caseBookFreeOne.setVisibility(View.VISIBLE);
                    contentHolder.caseBookPriceOne.setVisibility(View.GONE);
                    contentHolder.caseBookOriginalPriceOne.setVisibility(View.GONE);
                } else {
                    contentHolder.caseBookFreeOne.setVisibility(View.GONE);
                    contentHolder.caseBookPriceOne.setVisibility(View.VISIBLE);
                    // The number is joined with the currency character, so a price of 99 shows 99
                    // followed by that character.
                    contentHolder.caseBookPriceOne.setText(item1.price + "元");
                    
                    // 设置原价：有值显示中划线原价，为 0 则隐藏
                    if (item1.linePrice == 0) {
                        contentHolder.caseBookOriginalPriceOne.setVisibility(View.GONE);
                    } else {
                        contentHolder.caseBookOriginalPriceOne.setVisibility(View.VISIBLE);
                        contentHolder.caseBookOriginalPriceOne.setText("原价：" + item1.linePrice + "元");
                        // setFlags replaces every paint flag with strike-through plus
                        // anti-aliasing, so any other flags set on this paint are cleared.
                        contentHolder.caseBookOriginalPriceOne.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                }
                
                // 根据解锁状态设置标题颜色
                if (item1.sortIndex == 0) {
                    // A sortIndex of 0 picks one title color and any other value picks the other.
                    contentHolder.caseBookTitleOne.setTextColor(ContextCompat.getColor(context, R.color.horizontal_scroll_tab_view_color_2));
                } else {
                    contentHolder.caseBookTitleOne.setTextColor(ContextCompat.getColor(context, R.color.learning_feed_adapter_color));
                }
                
                if(!imageEnabled){
                    // 关闭图片时不展示图片
                    contentHolder.caseBookCoverOne.setVisibility(View.GONE);
                } else {
                    // The cover follows the same tag rule as the standard block. It loads picture
                    // only when it differs from the URL last requested for this view.
                    if (!TextUtils.isEmpty(item1.picture)) {
                        String tag = (String)contentHolder.caseBookCoverOne.getTag();
                        if (!item1.picture.equals(tag)) {
                            contentHolder.caseBookCoverOne.setImageResource(R.drawable.app_default_thumb_226x170);
                            imageLoader.displayImage(item1.picture, contentHolder.caseBookCoverOne, imageOptions);
                            contentHolder.caseBookCoverOne.setTag(item1.picture);
                        }
                    } else {
                        contentHolder.caseBookCoverOne.setImageResource(R.drawable.app_default_thumb_226x170);
                        contentHolder.caseBookCoverOne.setTag(null);
                    }
                    // Shown even without a picture, so the placeholder keeps the layout of both
                    // sub-rows the same.
                    contentHolder.caseBookCoverOne.setVisibility(View.VISIBLE);
                }
            }

            if(item2 == null) {
                // A missing second entry hides only the second sub-row. The first is bound
                // normally.
                contentHolder.caseBookItemTwo.setVisibility(View.GONE);
            } else {
                // The second sub-row repeats the first one's rules for tag label, price, original
                // price, title color and cover, using its own views.
                contentHolder.caseBookItemTwo.setVisibility(View.VISIBLE);
                contentHolder.caseBookTitleTwo.setText(item2.title);
                contentHolder.caseBookSubtitleTwo.setText(item2.author);
                
                // 设置课程标签：有值显示，null/"0"/空则隐藏
                if (!TextUtils.isEmpty(item2.viewCount) && !item2.viewCount.equals("0")) {
                    contentHolder.caseBookTagTwo.setText(item2.viewCount);
                    contentHolder.caseBookTagTwo.setVisibility(View.VISIBLE);
                } else {
                    contentHolder.caseBookTagTwo.setVisibility(View.GONE);
                }
                
                // 设置课程价格：价格为 0 显示免费
                if (item2.price == 0) {
                    contentHolder.caseBookFreeTwo.setVisibility(View.VISIBLE);
                    contentHolder.caseBookPriceTwo.setVisibility(View.GONE);
                    contentHolder.caseBookOriginalPriceTwo.setVisibility(View.GONE);
                } else {
                    contentHolder.caseBookFreeTwo.setVisibility(View.GONE);
                    contentHolder.caseBookPriceTwo.setVisibility(View.VISIBLE);
                    contentHolder.caseBookPriceTwo.setText(item2.price + "元");
                    
                    // 设置原价：有值显示中划线原价，为 0 则隐藏
                    if (item2.linePrice == 0) {
                        contentHolder.caseBookOriginalPriceTwo.setVisibility(View.GONE);
                    } else {
                        contentHolder.caseBookOriginalPriceTwo.setVisibility(View.VISIBLE);
                        contentHolder.caseBookOriginalPriceTwo.setText("原价：" + item2.linePrice + "元");
                        // The flags are reset on the second item's paint in the same way as for
                        // the first item.
                        contentHolder.caseBookOriginalPriceTwo.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                }
                
                // 根据解锁状态设置标题颜色
                if (item2.sortIndex == 0) {
                    contentHolder.caseBookTitleTwo.setTextColor(ContextCompat.getColor(context, R.color.horizontal_scroll_tab_view_color_2));
                } else {
                    contentHolder.caseBookTitleTwo.setTextColor(ContextCompat.getColor(context, R.color.learning_feed_adapter_color));
                }
                
                if(!imageEnabled){
                    // 关闭图片时不展示图片
                    contentHolder.caseBookCoverTwo.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(item2.picture)) {
                        String tag = (String)contentHolder.caseBookCoverTwo.getTag();
                        if (!item2.picture.equals(tag)) {
                            contentHolder.caseBookCoverTwo.setImageResource(R.drawable.app_default_thumb_226x170);
                            imageLoader.displayImage(item2.picture, contentHolder.caseBookCoverTwo, imageOptions);
                            contentHolder.caseBookCoverTwo.setTag(item2.picture);
                        }
                    } else {
                        contentHolder.caseBookCoverTwo.setImageResource(R.drawable.app_default_thumb_226x170);
                        contentHolder.caseBookCoverTwo.setTag(null);
                    }
                    contentHolder.caseBookCoverTwo.setVisibility(View.VISIBLE);
                }
            }
            
        } else if (jsonObject.type.equals("class")) {
            contentHolder.contentLayout.setVisibility(View.GONE);
            contentHolder.guideLayout.setVisibility(View.GONE);
            contentHolder.talkLayout.setVisibility(View.GONE);
            contentHolder.classicalLayout.setVisibility(View.GONE);
            contentHolder.caseBookLayout.setVisibility(View.GONE);
            contentHolder.classLayout.setVisibility(View.VISIBLE);

            // Only the first two course entries are shown. A null or empty courseList hides both
            // sub-rows.
            LearningItem.CourseItem item1 = null;
            LearningItem.CourseItem item2 = null;
            if(jsonObject.courseList != null && jsonObject.courseList.size() > 0) {
                item1 = jsonObject.courseList.get(0);
                if(jsonObject.courseList.size() > 1) {
                    item2 = jsonObject.courseList.get(1);
                }
            }

            if(item1 == null) {
                contentHolder.classItemOne.setVisibility(View.GONE);
            } else {
                contentHolder.classItemOne.setVisibility(View.VISIBLE);
                contentHolder.classTitleOne.setText(item1.title);
                // The subtitle shows the expert name as given.
                contentHolder.classSubtitleOne.setText(item1.expertName);
                // 去掉开始时间的年份部分
                if (!TextUtils.isEmpty(item1.startTime) && item1.startTime.length() >= 5) {
                    contentHolder.classTimeOne.setText(item1.startTime.substring(5));
                }
                
                // 根据解锁状态设置标题颜色
                if (item1.count == 0) {
                    contentHolder.classTitleOne.setTextColor(ContextCompat.getColor(context, R.color.horizontal_scroll_tab_view_color_2));
                } else {
                    contentHolder.classTitleOne.setTextColor(ContextCompat.getColor(context, R.color.learning_feed_adapter_color));
                }
                
                if(!imageEnabled){
                    // 关闭图片时不展示图片
                    contentHolder.classCoverOne.setVisibility(View.GONE);
                } else {
                    // The cover uses thumb with the same tag comparison as the other blocks.
                    if (!TextUtils.isEmpty(item1.thumb)) {
                        String tag = (String)contentHolder.classCoverOne.getTag();
                        if (!item1.thumb.equals(tag)) {
                            contentHolder.classCoverOne.setImageResource(R.drawable.app_default_thumb_226x170);
                            imageLoader.displayImage(item1.thumb, contentHolder.classCoverOne, imageOptions);
                            contentHolder.classCoverOne.setTag(item1.thumb);
                        }
                    } else {
                        contentHolder.classCoverOne.setImageResource(R.drawable.app_default_thumb_226x170);
                        contentHolder.classCoverOne.setTag(null);
                    }
                    // Set visible even without a thumb. The check after both sub-rows may hide it
                    // again.
                    contentHolder.classCoverOne.setVisibility(View.VISIBLE);
                }
            }

            // A missing second course hides only the second sub-row.
            if(item2 == null) {
                contentHolder.classItemTwo.setVisibility(View.GONE);
            } else {
                // The second course sub-row follows the same rules as the first, with its own
                // views.
                contentHolder.classItemTwo.setVisibility(View.VISIBLE);
                contentHolder.classTitleTwo.setText(item2.title);
                contentHolder.classSubtitleTwo.setText(item2.expertName);
                // 去掉开始时间的年份部分
                if (!TextUtils.isEmpty(item2.startTime) && item2.startTime.length() >= 5) {
                    contentHolder.classTimeTwo.setText(item2.startTime.substring(5));
                }
                
                // 根据解锁状态设置标题颜色
                if (item2.count == 0) {
                    contentHolder.classTitleTwo.setTextColor(ContextCompat.getColor(context, R.color.horizontal_scroll_tab_view_color_2));
                } else {
                    contentHolder.classTitleTwo.setTextColor(ContextCompat.getColor(context, R.color.learning_feed_adapter_color));
                }
                
                if(!imageEnabled){
                    // 关闭图片时不展示图片
                    contentHolder.classCoverTwo.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(item2.thumb)) {
                        String tag = (String)contentHolder.classCoverTwo.getTag();
                        if (!item2.thumb.equals(tag)) {
                            contentHolder.classCoverTwo.setImageResource(R.drawable.app_default_thumb_226x170);
                            imageLoader.displayImage(item2.thumb, contentHolder.classCoverTwo, imageOptions);
                            contentHolder.classCoverTwo.setTag(item2.thumb);
                        }
                    } else {
                        contentHolder.classCoverTwo.setImageResource(R.drawable.app_default_thumb_226x170);
                        contentHolder.classCoverTwo.setTag(null);
                    }
                    contentHolder.classCoverTwo.setVisibility(View.VISIBLE);
                }
            }

            // This check runs after both sub-rows are bound and overrides their placeholders. When
            // both courses lack a thumb, both covers are hidden. If only one lacks a thumb, its
            // placeholder stays visible so the two sub-rows line up.
            if(item1 != null && item2 != null && TextUtils.isEmpty(item1.thumb) && TextUtils.isEmpty(item2.thumb)) {
                contentHolder.classCoverOne.setVisibility(View.GONE);
                contentHolder.classCoverTwo.setVisibility(View.GONE);
            }
            
        } else if (jsonObject.type.equals("guide")) {
            // 临床指南布局
            contentHolder.contentLayout.setVisibility(View.GONE);
            // Only the guide block is visible for this type.
            contentHolder.guideLayout.setVisibility(View.VISIBLE);
            contentHolder.talkLayout.setVisibility(View.GONE);
            contentHolder.classicalLayout.setVisibility(View.GONE);
            contentHolder.caseBookLayout.setVisibility(View.GONE);
            contentHolder.classLayout.setVisibility(View.GONE);
            
            // 设置标题
            contentHolder.guideTitle.setText(jsonObject.title);
            
            // 设置副标题
            contentHolder.guideSubtitle.setText(jsonObject.description);
            
            // 设置日期（使用 guideTime 字段）
            String dateStr = DateUtil2.format2(jsonObject.publishDate, "yyyy-MM-dd");
            // Uses publishDate with the same yyyy-MM-dd pattern as the other blocks.
            contentHolder.guideDate.setText(dateStr);
            
            // 设置价格标签（付费显示）
            if (!TextUtils.isEmpty(jsonObject.payMoney) && !"0.00".equals(jsonObject.payMoney)) {
                contentHolder.guideBadge.setVisibility(View.VISIBLE);
            } else {
                contentHolder.guideBadge.setVisibility(View.GONE);
            }
            
            // 设置分类标签
            if (jsonObject.branch != null && !TextUtils.isEmpty(jsonObject.branch.name)) {
                // branch.name wins over branchName. Clearing the text when both are empty keeps a
                // recycled row from showing the previous item's tag.
                contentHolder.guideTag.setText("#" + jsonObject.branch.name);
            } else if (!TextUtils.isEmpty(jsonObject.branchName)) {
                contentHolder.guideTag.setText("#" + jsonObject.branchName);
            } else {
                contentHolder.guideTag.setText("");
            }
            
            // 设置标题颜色
            if(jsonObject.hasRead == 1){
                // Uses the same read and unread colors as the standard block's title.
                contentHolder.guideTitle.setTextColor(ContextCompat.getColor(context, R.color.topic_like_callback_color));
            } else {
                contentHolder.guideTitle.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_8));
            }
            
        } else if (jsonObject.type.equals("case_talk")) {
            // 病例交流布局
            contentHolder.contentLayout.setVisibility(View.GONE);
            contentHolder.guideLayout.setVisibility(View.GONE);
            // Only the talk block is visible for this type.
            contentHolder.talkLayout.setVisibility(View.VISIBLE);
            contentHolder.classicalLayout.setVisibility(View.GONE);
            contentHolder.caseBookLayout.setVisibility(View.GONE);
            contentHolder.classLayout.setVisibility(View.GONE);
            
            // 设置头像
            contentHolder.talkAvatar.setImageResource(R.drawable.app_default_thumb_226x170);
            imageLoader.displayImage(jsonObject.userThumb, contentHolder.talkAvatar, imageOptions);
            
            // 设置用户名
            contentHolder.talkName.setText(jsonObject.userNick);
            
            // 设置时间
            contentHolder.talkTime.setText(jsonObject.createdAt);
            
            // 设置副标题
            contentHolder.talkSubtitle.setText(jsonObject.qaTitle);
            
            // 设置内容
            contentHolder.talkDetail.setText(jsonObject.qaContent);

            // 设置标签
            if (!TextUtils.isEmpty(jsonObject.tag)) {
                // Non-empty tags get a leading hash character. Empty tags clear the text so stale
                // tags do not remain.
                contentHolder.talkTag.setText("#" + jsonObject.tag);
            } else {
                contentHolder.talkTag.setText("");
            }

            // 处理图片：有单图时加载单图，否则按数量显示多图
            if(!imageEnabled){
                // 关闭图片时不展示图片
                contentHolder.talkImageFrame.setVisibility(View.GONE);
                contentHolder.talkImageRow.setVisibility(View.GONE);
            } else {
                // A non-empty thumbUrl wins over picPaths and is shown alone in the frame, even if
                // picPaths also has entries.
                if (!TextUtils.isEmpty(jsonObject.thumbUrl)) {
                    // 单图
                    contentHolder.talkImageFrame.setVisibility(View.VISIBLE);
                    contentHolder.talkImageRow.setVisibility(View.GONE);
                    // Unlike the other blocks, the talk images keep no URL tag, so each bind sets
                    // the placeholder and requests the picture again.
                    contentHolder.talkSingleImage.setImageResource(R.drawable.app_default_thumb_690x345);
                    imageLoader.displayImage(jsonObject.thumbUrl, contentHolder.talkSingleImage, imageOptions);
                } else if (jsonObject.picPaths != null && jsonObject.picPaths.size() > 0) {
                    // 多图：根据数量显示
                    if (jsonObject.picPaths.size() == 1) {
                        // 1张图：显示第一个位置
                        contentHolder.talkImageRow.setVisibility(View.VISIBLE);
                        // With one path only the first slot loads. The other two slots are
                        // INVISIBLE rather than GONE, so the first picture keeps a third of the
                        // row's width.
                        contentHolder.talkImageOne.setImageResource(R.drawable.app_default_thumb_226x170);
                        imageLoader.displayImage(jsonObject.picPaths.get(0), contentHolder.talkImageOne, imageOptions);
                        contentHolder.talkImageOne.setVisibility(View.VISIBLE);
                        contentHolder.talkImageTwo.setVisibility(View.INVISIBLE);
                        contentHolder.talkImageThree.setVisibility(View.INVISIBLE);
                        contentHolder.talkImageCount.setVisibility(View.GONE);
                    } else if (jsonObject.picPaths.size() == 2) {
                        // 2张图：显示第一个和第二个位置
                        contentHolder.talkImageRow.setVisibility(View.VISIBLE);
                        // With two paths, the third slot is INVISIBLE so both pictures keep the
                        // same width as in the three-picture case.
                        contentHolder.talkImageOne.setImageResource(R.drawable.app_default_thumb_226x170);
                        imageLoader.displayImage(jsonObject.picPaths.get(0), contentHolder.talkImageOne, imageOptions);
                        contentHolder.talkImageTwo.setImageResource(R.drawable.app_default_thumb_226x170);
                        imageLoader.displayImage(jsonObject.picPaths.get(1), contentHolder.talkImageTwo, imageOptions);
                        contentHolder.talkImageOne.setVisibility(View.VISIBLE);
                        contentHolder.talkImageTwo.setVisibility(View.VISIBLE);
                        contentHolder.talkImageThree.setVisibility(View.INVISIBLE);
                        contentHolder.talkImageCount.setVisibility(View.GONE);
                    } else if (jsonObject.picPaths.size() >= 3) {
                        // 3张及以上：显示前三张
                        contentHolder.talkImageRow.setVisibility(View.VISIBLE);
                        // Only the first three paths are loaded no matter how many the list holds.
                        contentHolder.talkImageOne.setImageResource(R.drawable.app_default_thumb_226x170);
                        imageLoader.displayImage(jsonObject.picPaths.get(0), contentHolder.talkImageOne, imageOptions);
                        contentHolder.talkImageTwo.setImageResource(R.drawable.app_default_thumb_226x170);
                        imageLoader.displayImage(jsonObject.picPaths.get(1), contentHolder.talkImageTwo, imageOptions);
                        contentHolder.talkImageThree.setImageResource(R.drawable.app_default_thumb_226x170);
                        imageLoader.displayImage(jsonObject.picPaths.get(2), contentHolder.talkImageThree, imageOptions);
                        contentHolder.talkImageOne.setVisibility(View.VISIBLE);
                        contentHolder.talkImageTwo.setVisibility(View.VISIBLE);
                        contentHolder.talkImageThree.setVisibility(View.VISIBLE);

                        // 如果超过3张，显示总图片数
                        if (jsonObject.picNum > 3) {
                            // The label reads picNum, not the list size. With three paths and
                            // picNum 7 it shows 7 followed by the picture character, while a
                            // picNum of 3 or less hides it.
                            contentHolder.talkImageCount.setVisibility(View.VISIBLE);
                            contentHolder.talkImageCount.setText(jsonObject.picNum + "图");
                        } else {
                            contentHolder.talkImageCount.setVisibility(View.GONE);
                        }
                    }
                    // The frame is hidden in this branch. The row alone carries the
                    // pictures here.
                    contentHolder.talkImageFrame.setVisibility(View.GONE);
                } else {
                    // With neither a thumbUrl nor any paths, both picture areas collapse.
                    contentHolder.talkImageFrame.setVisibility(View.GONE);
                    contentHolder.talkImageRow.setVisibility(View.GONE);
                }
            }

            // 设置点赞数
            if (jsonObject.likeNum > 0) {
                // Each counter is shown only when greater than zero and otherwise collapses with
                // GONE.
                contentHolder.talkLikeCount.setText(String.valueOf(jsonObject.likeNum));
                contentHolder.talkLikeCount.setVisibility(View.VISIBLE);
            } else {
                contentHolder.talkLikeCount.setVisibility(View.GONE);
            }

            // 设置评论数
            if (jsonObject.commentCount > 0) {
                // The comment counter follows the same greater-than-zero rule.
                contentHolder.talkCommentCount.setText(String.valueOf(jsonObject.commentCount));
                contentHolder.talkCommentCount.setVisibility(View.VISIBLE);
            } else {
                contentHolder.talkCommentCount.setVisibility(View.GONE);
            }

            // 设置分享数
            if (jsonObject.shareCount > 0) {
                // The share counter follows the same rule as well.
                contentHolder.talkShareCount.setText(String.valueOf(jsonObject.shareCount));
                contentHolder.talkShareCount.setVisibility(View.VISIBLE);
            } else {
                contentHolder.talkShareCount.setVisibility(View.GONE);
            }

            // 设置标题颜色
            if(jsonObject.hasRead == 1){
                // The read color is applied to the subtitle, which serves as this block's title
                // line.
                contentHolder.talkSubtitle.setTextColor(ContextCompat.getColor(context, R.color.topic_like_callback_color));
            } else {
                contentHolder.talkSubtitle.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_8));
            }
            
        } else {
            // 其他类型：隐藏所有布局
            contentHolder.contentLayout.setVisibility(View.GONE);
            contentHolder.talkLayout.setVisibility(View.GONE);
            contentHolder.guideLayout.setVisibility(View.GONE);
            contentHolder.classicalLayout.setVisibility(View.GONE);
            contentHolder.caseBookLayout.setVisibility(View.GONE);
            contentHolder.classLayout.setVisibility(View.GONE);
        }

        // 更多按钮点击事件
        contentHolder.moreLabel.setOnClickListener(new HomeEntryClickListener(this, jsonObject));

        // 精品课item1点击事件
        contentHolder.caseBookItemOne.setOnClickListener(new FirstItemClickListener(this, jsonObject));

        // 精品课item2点击事件
        contentHolder.caseBookItemTwo.setOnClickListener(new SecondItemClickListener(this, jsonObject));

        // 脉播item1点击事件
        contentHolder.classItemOne.setOnClickListener(new FirstTopicClickListener(this, jsonObject));

        // 脉播item2点击事件
        contentHolder.classItemTwo.setOnClickListener(new SecondTopicClickListener(this, jsonObject));

        // item点击事件
        contentHolder.itemLayout.setOnClickListener(new EntryItemClickListener(this, jsonObject, position));
    }
    
    @Override
    public long getItemId(int position){
        // Each item's id is its position, so an item's id changes whenever rows are inserted or
        // removed before it.
        return position;
    }
    
    /**
     * Looks up every view of all six blocks once per inflated row. Binding then only sets text,
     * images and visibility, and never searches the view tree again.
     */
    static class LearningViewHolder extends RecyclerView.ViewHolder{
        // 标题分组
        private LinearLayout headerLayout;
        private TextView headerTitle;
        private TextView moreLabel;

        // 标准布局（资讯/学术进展/会议）
        private LinearLayout itemLayout;
        private ImageView singleImage;
        private TextView titleText;
        private TextView timeText;
        private TextView countText;
        private ImageView liveBadge;
        private LinearLayout contentLayout;
        
        // 多图布局
        private LinearLayout multiImageLayout;
        private ImageView imageOne;
        private ImageView imageTwo;
        private ImageView imageThree;
        
        // 临床指南布局
        private LinearLayout guideLayout;
        private TextView guideTitle;
        private TextView guideSubtitle;
        private TextView guideTag;
        private TextView guideDate;
        private ImageView guideBadge;
        
        // 病例交流布局
        private LinearLayout talkLayout;
        private LinearLayout talkExtraLayout;
        private ImageView talkAvatar;
        private TextView talkName;
        private TextView talkTime;
        private TextView talkSubtitle;
        private TextView talkDetail;
        private FrameLayout talkImageFrame;
        private ImageView talkSingleImage;  // 单张图片
        private LinearLayout talkImageRow;  // 多图行
        private ImageView talkImageOne;
        private ImageView talkImageTwo;
        private ImageView talkImageThree;
        private TextView talkImageCount;  // 图片数量提示
        private TextView talkTag;  // 标签
        private TextView talkLikeCount;
        private TextView talkCommentCount;
        private TextView talkShareCount;

        // 经典病例布局
        private LinearLayout classicalLayout;
        private TextView classicalTitle;
        private RoundImageView classicalCover;
        private TextView classicalDate;
        private TextView classicalCount;
        private TextView classicalImageCount;  // 图片数量

        // 精品课布局（两项）
        private LinearLayout caseBookLayout;
        private LinearLayout caseBookItemOne;
        private RoundImageView caseBookCoverOne;
        private TextView caseBookTitleOne;
        private TextView caseBookPriceOne;
        private TextView caseBookOriginalPriceOne;
        private TextView caseBookFreeOne;  // 免费标签
        private TextView caseBookSubtitleOne;
        private TextView caseBookTagOne;  // 课程标签
        private LinearLayout caseBookItemTwo;
        private RoundImageView caseBookCoverTwo;
        private TextView caseBookTitleTwo;
        private TextView caseBookPriceTwo;
        private TextView caseBookOriginalPriceTwo;
        private TextView caseBookFreeTwo;  // 免费标签
        private TextView caseBookSubtitleTwo;
        private TextView caseBookTagTwo;  // 课程标签

        // e脉播（两项）
        private LinearLayout classLayout;
        private LinearLayout classItemOne;
        private RoundImageView classCoverOne;
        private TextView classTitleOne;
        private TextView classSubtitleOne;
        private TextView classTimeOne;
        private LinearLayout classItemTwo;
        private RoundImageView classCoverTwo;
        private TextView classTitleTwo;
        private TextView classSubtitleTwo;
        private TextView classTimeTwo;
        
        /**
         * Every field is looked up here and none are re-queried later, so each id must exist in
         * the row layout for binding to work.
         */
        public LearningViewHolder(View itemView){
            super(itemView);

            // 标题分组
            headerLayout = itemView.findViewById(R.id.header_layout);
            headerTitle = itemView.findViewById(R.id.header_title);
            moreLabel = itemView.findViewById(R.id.more_label);

            // 标准布局
            itemLayout = itemView.findViewById(R.id.item_layout);
            singleImage = itemView.findViewById(R.id.single_image);
            titleText = itemView.findViewById(R.id.title_text);
            timeText = itemView.findViewById(R.id.time_text);
            countText = itemView.findViewById(R.id.count_text);
            liveBadge = itemView.findViewById(R.id.live_badge);
            contentLayout = itemView.findViewById(R.id.content_layout);
            
            // 多图布局
            multiImageLayout = itemView.findViewById(R.id.multi_image_layout);
            imageOne = itemView.findViewById(R.id.image_one);
            imageTwo = itemView.findViewById(R.id.image_two);
            imageThree = itemView.findViewById(R.id.image_three);
            
            // 临床指南布局
            guideLayout = itemView.findViewById(R.id.guide_layout);
            // The guide views are searched only inside guide_layout, so these ids must be placed
            // within that subtree.
            guideTitle = guideLayout.findViewById(R.id.guide_title);
            guideSubtitle = guideLayout.findViewById(R.id.guide_subtitle);
            guideTag = guideLayout.findViewById(R.id.guide_tag);
            guideDate = guideLayout.findViewById(R.id.guide_date);
            guideBadge = guideLayout.findViewById(R.id.guide_badge);
            
            // 病例交流布局
            talkLayout = itemView.findViewById(R.id.talk_layout);
            talkExtraLayout = itemView.findViewById(R.id.talk_extra_layout);
            talkAvatar = itemView.findViewById(R.id.talk_avatar);
            talkName = itemView.findViewById(R.id.talk_name);
            talkTime = itemView.findViewById(R.id.talk_time);
            talkSubtitle = itemView.findViewById(R.id.talk_subtitle);
            talkDetail = itemView.findViewById(R.id.talk_detail);
            // The frame wraps the single talk picture, and its visibility is switched against
            // talkImageRow when binding.
            talkImageFrame = itemView.findViewById(R.id.talk_image_frame);
            talkSingleImage = itemView.findViewById(R.id.talk_single_image);
            talkImageRow = itemView.findViewById(R.id.talk_image_row);
            talkImageOne = itemView.findViewById(R.id.talk_image_one);
            talkImageTwo = itemView.findViewById(R.id.talk_image_two);
            talkImageThree = itemView.findViewById(R.id.talk_image_three);
            talkImageCount = itemView.findViewById(R.id.talk_image_count);
            talkTag = itemView.findViewById(R.id.talk_tag);
            talkLikeCount = itemView.findViewById(R.id.talk_like_count);
            talkCommentCount = itemView.findViewById(R.id.talk_comment_count);
            talkShareCount = itemView.findViewById(R.id.talk_share_count);

            // 经典病例布局
            classicalLayout = itemView.findViewById(R.id.classical_layout);
            classicalTitle = itemView.findViewById(R.id.classical_title);
            // The cover is a RoundImageView, so it can be passed to the image loader like any
            // other ImageView.
            classicalCover = itemView.findViewById(R.id.classical_cover);
            classicalDate = itemView.findViewById(R.id.classical_date);
            classicalCount = itemView.findViewById(R.id.classical_count);
            classicalImageCount = itemView.findViewById(R.id.classical_image_count);

            // 精品课布局
            caseBookLayout = itemView.findViewById(R.id.case_book_layout);
            // Each sub-row container is the view the per-item click handler is attached to during
            // binding.
            caseBookItemOne = itemView.findViewById(R.id.case_book_item_one);
            caseBookCoverOne = itemView.findViewById(R.id.case_book_cover_one);
            caseBookTitleOne = itemView.findViewById(R.id.case_book_title_one);
            caseBookPriceOne = itemView.findViewById(R.id.case_book_price_one);
            caseBookOriginalPriceOne = itemView.findViewById(R.id.case_book_original_price_one);
            caseBookFreeOne = itemView.findViewById(R.id.case_book_free_one);
            caseBookSubtitleOne = itemView.findViewById(R.id.case_book_subtitle_one);
            caseBookTagOne = itemView.findViewById(R.id.case_book_tag_one);
            caseBookItemTwo = itemView.findViewById(R.id.case_book_item_two);
            caseBookCoverTwo = itemView.findViewById(R.id.case_book_cover_two);
            caseBookTitleTwo = itemView.findViewById(R.id.case_book_title_two);
            caseBookPriceTwo = itemView.findViewById(R.id.case_book_price_two);
            caseBookOriginalPriceTwo = itemView.findViewById(R.id.case_book_original_price_two);
            caseBookFreeTwo = itemView.findViewById(R.id.case_book_free_two);
            caseBookSubtitleTwo = itemView.findViewById(R.id.case_book_subtitle_two);
            caseBookTagTwo = itemView.findViewById(R.id.case_book_tag_two);

            // e脉播
            classLayout = itemView.findViewById(R.id.class_layout);
            // The course sub-row containers receive their own click handlers on every bind, just
            // like the goods sub-rows.
            classItemOne = itemView.findViewById(R.id.class_item_one);
            classCoverOne = itemView.findViewById(R.id.class_cover_one);
            classTitleOne = itemView.findViewById(R.id.class_title_one);
            classSubtitleOne = itemView.findViewById(R.id.class_subtitle_one);
            classTimeOne = itemView.findViewById(R.id.class_time_one);
            classItemTwo = itemView.findViewById(R.id.class_item_two);
            classCoverTwo = itemView.findViewById(R.id.class_cover_two);
            classTitleTwo = itemView.findViewById(R.id.class_title_two);
            classSubtitleTwo = itemView.findViewById(R.id.class_subtitle_two);
            classTimeTwo = itemView.findViewById(R.id.class_time_two);
        }
    }
}
