/*
 * Feeds a ListView with learning-center items by turning each LearningItem2 into one of seven row
 * layouts, chosen by its infoType string. getItemViewType maps infoType to a type number. getView
 * uses that same number twice: first to inflate a row or reuse a recycled one together with its
 * holder, then to bind text, images, title colors, dividers and click listeners. The list comes
 * from setItems, and setImageLoader must run before any image-bearing row is bound, because the
 * bind code uses imageLoader and displayOptions without checks. The showImages flag hides pictures
 * in the default, imageology, classical and wechat rows.
 */
package cn.dorvebex.android.feed.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.huawei.updatesdk.R;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.learning.model.LearningItem2;
import cn.dorvebex.android.meeting.parser.MeetingHelper;

/**
 * 学习中心列表adapter，按条目类型使用不同布局
 */
public class LearningListAdapter extends BaseAdapter {
    /**
     * Used for string resources, color lookups and building the inflater.
     */
    private Context context;
    /**
     * Null until setImageLoader runs, and every displayImage call below goes through it.
     */
    private ImageLoader imageLoader;
    /**
     * Built in setImageLoader with memory and disk caching on, and passed to every displayImage
     * call.
     */
    private DisplayImageOptions displayOptions;
    private LayoutInflater inflater;
    /**
     * Holds the reference given to setItems. While it is null, getCount reports 0, so the ListView
     * asks for no rows.
     */
    private ArrayList<LearningItem2> items;
    /**
     * Read at bind time only. Changing it through setShowImages affects rows as they are next
     * bound.
     */
    private boolean showImages = true;  // 默认显示图片

    /**
     * Only the inflater is derived here. The list, the loader and the display options stay null
     * until their setters run.
     */
    public LearningListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Reads the list live, so its size must not change between this call and the getView calls
     * that follow without the list being refreshed.
     */
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * ListView's recycler needs every value from getItemViewType to be below this count.
     * getItemViewType returns 0 to 6, so adding a type means raising this number too.
     */
    public int getViewTypeCount() {
        return 7; // 7种布局类型：默认, classical, imageology, guide, tip, meeting, wechat_case
    }

    /**
     * The numbers must match the cases in both switches of getView. For example, the three guide
     * values all return 3, so "guide_subguide_trans" inflates item_learning_list_3 and binds
     * through GuideHolder.
     */
    public int getItemViewType(int position) {
        // item.infoType is read without a null check, so items must not hold null entries. A null or
        // unknown item.infoType maps to type 0.
        LearningItem2 item = items.get(position);
        String fType = item.infoType; // 类型
        if ("case_classical".equals(fType)) {
            return 1;
        } else if ("case_imageology".equals(fType)) {
            return 2;
        } else if ("guide_guide".equals(fType)
                || "guide_subguide".equals(fType)
                || "guide_subguide_trans".equals(fType)) {
            return 3;
        } else if ("refresh_location_tip".equals(fType)) {
            return 4;
        } else if ("meeting".equals(fType)) {
            return 5;
        } else if ("wechat_case".equals(fType)) {
            return 6;
        }
        return 0;
    }

    /**
     * Builds a row in two passes. The first switch creates or recovers the holder for the row's
     * type, and the second fills it from the item. Only the holder for the current type is
     * non-null, so each bind case touches only its own holder.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder imageHolder = null;
        ClassicalHolder classicalHolder = null;
        GuideHolder guideHolder = null;
        TipHolder tipHolder = null;
        WechatHolder wechatHolder = null;
        MeetingHolder meetingHolder = null;

        LearningItem2 item = items.get(position);
        int type = getItemViewType(position);

        // 确定来源标签文本
        String sourceYear = context.getString(R.string.learning_list_adapter_text_6);
        if (item != null && !TextUtils.isEmpty(item.infoType)) {
            // typeIndex numbers are separate from view type numbers. Classical is typeIndex 0 here
            // but view type 1, so the two mappings have to be edited separately. The value -1
            // falls to the default branch of the next switch and keeps the default label.
            int typeIndex = -1;
            switch (item.infoType) {
                case "case_classical":
                    typeIndex = 0;
                    break;
                case "case_imageology":
                    typeIndex = 1;
                    break;
                case "guide_guide":
                case "guide_subguide":
                case "guide_subguide_trans":
                    typeIndex = 2;
                    break;
                case "meeting":
                    typeIndex = 3;
                    break;
                case "wechat_case":
                    typeIndex = 4;
                    break;
                case "refresh_location_tip":
                    typeIndex = 5;
                    break;
                default:
                    break;
            }
            // Example: "meeting" gives typeIndex 3 and the label text_5, and "wechat_case" gives
            // typeIndex 4 and the label text_2.
            switch (typeIndex) {
                case 0:
                    sourceYear = context.getString(R.string.learning_list_adapter_text);
                    break;
                case 1:
                    sourceYear = context.getString(R.string.learning_list_adapter_text_4);
                    break;
                case 2:
                    sourceYear = context.getString(R.string.learning_list_adapter_text_3);
                    break;
                case 3:
                    sourceYear = context.getString(R.string.learning_list_adapter_text_5);
                    break;
                case 4:
                    sourceYear = context.getString(R.string.learning_list_adapter_text_2);
                    break;
                case 5:
                    sourceYear = "";
                    break;
                default:
                    break;
            }
        }

        // A null convertView means a new row is needed. Otherwise the ListView passes a row built
        // earlier for the same view type, so the cast of getTag to this type's holder matches what
        // was stored.
        switch (type) {
            case 1:
                // 传统病例
                if (convertView == null) {
                    // The id pairing matters for binding: timeText comes from tag_tv and gets the
                    // source label, countText comes from uptime_tv and gets the date, and tagText
                    // comes from count_tv and gets the comment count.
                    convertView = inflater.inflate(R.layout.item_learning_list_2, parent, false);
                    classicalHolder = new ClassicalHolder();
                    classicalHolder.titleText = convertView.findViewById(R.id.title);
                    classicalHolder.image = convertView.findViewById(R.id.img1);
                    classicalHolder.timeText = convertView.findViewById(R.id.tag_tv);
                    classicalHolder.countText = convertView.findViewById(R.id.uptime_tv);
                    classicalHolder.tagText = convertView.findViewById(R.id.count_tv);
                    classicalHolder.imageCount = convertView.findViewById(R.id.image_count_tv);
                    classicalHolder.divider = convertView.findViewById(R.id.divider);
                    classicalHolder.arrow = convertView.findViewById(R.id.itemImg);
                    convertView.setTag(classicalHolder);
                } else {
                    classicalHolder = (ClassicalHolder) convertView.getTag();
                }
                break;
            // Case 2 has no break, so it falls into case 0. Imageology rows and default rows share
            // item_learning_list_5 and ImageHolder, and they are bound by the same code further
            // down.
            case 2:
                // 影像学借鉴
            case 0:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_learning_list_5, parent, false);

                    imageHolder = new ImageHolder();
                    imageHolder.titleText = convertView.findViewById(R.id.title);
                    imageHolder.thumb = convertView.findViewById(R.id.img_iv);
                    // sourceText takes the source label, dateText the formatted date, and
                    // countText the comment count.
                    imageHolder.sourceText = convertView.findViewById(R.id.tag_tv);
                    imageHolder.dateText = convertView.findViewById(R.id.uptime_tv);
                    imageHolder.countText = convertView.findViewById(R.id.count_tv);
                    // 多图布局引用
                    imageHolder.imageContainer = convertView.findViewById(R.id.image_container);
                    imageHolder.image1 = convertView.findViewById(R.id.img1);
                    imageHolder.image2 = convertView.findViewById(R.id.img2);
                    imageHolder.image3 = convertView.findViewById(R.id.img3);
                    imageHolder.divider = convertView.findViewById(R.id.divider);
                    imageHolder.arrow = convertView.findViewById(R.id.itemImg);
                    convertView.setTag(imageHolder);
                } else {
                    imageHolder = (ImageHolder) convertView.getTag();
                }
                break;
            case 3:
                // 传统指南
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_learning_list_3, parent, false);
                    guideHolder = new GuideHolder();
                    guideHolder.titleText = convertView.findViewById(R.id.title);
                    guideHolder.subtitle = convertView.findViewById(R.id.subtitle);
                    guideHolder.timeText = convertView.findViewById(R.id.tag_tv);
                    guideHolder.image = convertView.findViewById(R.id.image_5);
                    guideHolder.tagText = convertView.findViewById(R.id.tag_tv2);
                    guideHolder.countText = convertView.findViewById(R.id.count_text_2);
                    guideHolder.divider = convertView.findViewById(R.id.divider);
                    guideHolder.arrow = convertView.findViewById(R.id.itemImg);
                    convertView.setTag(guideHolder);
                } else {
                    guideHolder = (GuideHolder) convertView.getTag();
                }
                break;
            case 4:
                // 定位提示
                if (convertView == null) {
                    // Tip rows keep only one view reference, because binding attaches just a click
                    // listener to it.
                    convertView = inflater.inflate(R.layout.item_learning_list_6, parent, false);
                    tipHolder = new TipHolder();
                    tipHolder.title = convertView.findViewById(R.id.change_location_tv);
                    convertView.setTag(tipHolder);
                } else {
                    tipHolder = (TipHolder) convertView.getTag();
                }
                break;
            case 5:
                // 会议
                if (convertView == null) {
                    // container is the whole row's click target. img_iv takes the meeting
                    // thumbnail.
                    convertView = inflater.inflate(R.layout.item_learning_list_4, parent, false);
                    meetingHolder = new MeetingHolder();
                    meetingHolder.container = convertView.findViewById(R.id.container);
                    meetingHolder.titleText = convertView.findViewById(R.id.title);
                    meetingHolder.summary = convertView.findViewById(R.id.summary);
                    meetingHolder.image = convertView.findViewById(R.id.img_iv);
                    meetingHolder.timeText = convertView.findViewById(R.id.tag_tv);
                    meetingHolder.divider = convertView.findViewById(R.id.divider);
                    meetingHolder.arrow = convertView.findViewById(R.id.itemImg);
                    convertView.setTag(meetingHolder);
                } else {
                    meetingHolder = (MeetingHolder) convertView.getTag();
                }
                break;
            case 6:
                // 微信病例
                if (convertView == null) {
                    // The wechat layout has the most views. dateText comes from circle_name_view
                    // and is later given the "#category" text rather than a date, while summary
                    // shows dateCreate.
                    convertView = inflater.inflate(R.layout.item_learning_list, parent, false);
                    wechatHolder = new WechatHolder();
                    wechatHolder.leftBlock = convertView.findViewById(R.id.left_block);
                    wechatHolder.rightBlock = convertView.findViewById(R.id.right_block);
                    wechatHolder.avatar = convertView.findViewById(R.id.img_iv);
                    wechatHolder.tagText = convertView.findViewById(R.id.author_2);
                    wechatHolder.summary = convertView.findViewById(R.id.summary);
                    wechatHolder.titleText = convertView.findViewById(R.id.title);
                    wechatHolder.subtitle = convertView.findViewById(R.id.content_3);
                    wechatHolder.imageFrame = convertView.findViewById(R.id.image_frame);
                    wechatHolder.badge = convertView.findViewById(R.id.img_slide);
                    wechatHolder.imageContainer = convertView.findViewById(R.id.image_container);
                    wechatHolder.image1 = convertView.findViewById(R.id.img1);
                    wechatHolder.image2 = convertView.findViewById(R.id.img2);
                    wechatHolder.image3 = convertView.findViewById(R.id.img3);
                    wechatHolder.imageCount = convertView.findViewById(R.id.image_count_3);
                    wechatHolder.dateText = convertView.findViewById(R.id.circle_name_view);
                    wechatHolder.viewCount = convertView.findViewById(R.id.larkbrows_tv);
                    wechatHolder.likeCount = convertView.findViewById(R.id.praise_tv);
                    wechatHolder.commentCount = convertView.findViewById(R.id.comment_tv);
                    wechatHolder.timeText = convertView.findViewById(R.id.tag_tv);
                    wechatHolder.arrow = convertView.findViewById(R.id.itemImg);
                    wechatHolder.divider = convertView.findViewById(R.id.divider);
                    convertView.setTag(wechatHolder);
                } else {
                    wechatHolder = (WechatHolder) convertView.getTag();
                }
                break;
            default:
                break;
        }

        // Collects the arrow of whichever row is bound, so one ImageClickListener can be attached
        // after the switch. It stays null for tip rows and for types without a case.
        ImageView navImage = null;

        switch (type) {
            case 1:
                // 传统病例
                classicalHolder.titleText.setText(item.title);
                classicalHolder.timeText.setText(sourceYear);
                // countText shows inputTime formatted with the "yyyy-MM-dd" pattern, and timeText
                // shows the source label computed above.
                classicalHolder.countText.setText(DateUtil2.format2(item.inputTime, "yyyy-MM-dd"));

                // 评论数量
                if (item.commentCount > 0) {
                    classicalHolder.tagText.setText(String.valueOf(item.commentCount));
                    classicalHolder.tagText.setVisibility(View.VISIBLE);
                } else {
                    classicalHolder.tagText.setVisibility(View.GONE);
                }

                // 图片数量
                if (item.contentImgList != null && item.contentImgList.size() > 1) {
                    classicalHolder.imageCount.setVisibility(View.VISIBLE);
                    classicalHolder.imageCount.setText(item.contentImgList.size() + "图");
                } else {
                    classicalHolder.imageCount.setVisibility(View.GONE);
                }

                // With showImages off the picture is removed from the layout. With it on, a
                // non-empty thumb loads that URL, and an empty thumb shows the placeholder.
                if (!showImages) {
                    // 无图模式：隐藏图片
                    classicalHolder.image.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(item.thumb)) {
                    classicalHolder.image.setVisibility(View.VISIBLE);
                    // The view's tag holds the URL it last requested. When the same item is bound
                    // again, the URLs are equal, so the placeholder reset and the reload are
                    // skipped and the picture does not flicker.
                    String tag = (String) classicalHolder.image.getTag();
                    if (!item.thumb.equals(tag)) {
                        classicalHolder.image.setImageResource(R.drawable.app_default_thumb_690x345);
                        imageLoader.displayImage(item.thumb, classicalHolder.image, displayOptions);
                        classicalHolder.image.setTag(item.thumb);
                        // A saturation of 0 turns the loaded thumbnail grayscale. The filter is
                        // set only in this branch, where a new URL was requested.
                        ColorMatrix matrix = new ColorMatrix();
                        matrix.setSaturation(0);
                        ColorMatrixColorFilter matrixColorFilter = new ColorMatrixColorFilter(matrix);
                        classicalHolder.image.setColorFilter(matrixColorFilter);
                    }
                } else {
                    classicalHolder.image.setVisibility(View.VISIBLE);
                    classicalHolder.image.setImageResource(R.drawable.app_default_thumb_690x345);
                    // Clearing the tag makes sure a later item with a non-empty item.thumb never
                    // matches the old value and skip its request.
                    classicalHolder.image.setTag(null);
                }

                // 按 p 标记设置标题颜色
                if (item.read == 0) {
                    classicalHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_8));
                } else {
                    classicalHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.topic_like_callback_color));
                }

                // 下一个条目是否是提示
                boolean hasNextTipClassic = false;
                // The bound position < size - 1 keeps get(position + 1) inside the list. For
                // example, with 5 items, position 4 skips the lookup and always shows its divider.
                if (position < items.size() - 1) {
                    LearningItem2 nextItem = items.get(position + 1);
                    if (nextItem != null && "refresh_location_tip".equals(nextItem.infoType)) {
                        hasNextTipClassic = true;
                    }
                }
                // The divider is hidden only when the next row is a location tip, so no line is
                // drawn directly above the tip.
                if (hasNextTipClassic) {
                    classicalHolder.divider.setVisibility(View.GONE);
                } else {
                    classicalHolder.divider.setVisibility(View.VISIBLE);
                }

                // 重置标题可见性
                classicalHolder.titleText.setVisibility(View.GONE);
                classicalHolder.titleText.setVisibility(View.VISIBLE);

                // A new listener carrying the current position is created on every bind, so a
                // recycled row never reports the position of the item it showed earlier.
                classicalHolder.titleText.setOnClickListener(new PositionClickListener6(this, position));
                if (classicalHolder.image != null) {
                    classicalHolder.image.setOnClickListener(new PositionClickListener7(this, position));
                }
                navImage = classicalHolder.arrow;
                break;

            // ImageHolder rows, which are default and imageology items. Unlike the classical case,
            // an empty thumb here hides the picture instead of showing a placeholder.
            case 0:
            case 2:
                // 基础条目 & 影像学借鉴 — 共享 ImageHolder
                imageHolder.titleText.setText(item.title);

                // With showImages off, both the single thumb and the three-picture container are
                // hidden.
                if (!showImages) {
                    imageHolder.thumb.setVisibility(View.GONE);
                    imageHolder.imageContainer.setVisibility(View.GONE);
                } else if (item.contentImgList != null && item.contentImgList.size() > 2) {
                    // 多图模式：显示三张图片
                    String oldImgurl1 = (String) imageHolder.image1.getTag();
                    String oldImgurl2 = (String) imageHolder.image2.getTag();
                    String oldImgurl3 = (String) imageHolder.image3.getTag();
                    if (!item.contentImgList.get(0).equals(oldImgurl1)) {
                        imageHolder.image1.setImageResource(R.drawable.app_default_thumb_226x170);
                        imageLoader.displayImage(item.contentImgList.get(0), imageHolder.image1, displayOptions);
                        imageHolder.image1.setTag(item.contentImgList.get(0));
                    }
                    if (!item.contentImgList.get(1).equals(oldImgurl2)) {
                        imageHolder.image2.setImageResource(R.drawable.app_default_thumb_226x170);
                        imageLoader.displayImage(item.contentImgList.get(1), imageHolder.image2, displayOptions);
                        imageHolder.image2.setTag(item.contentImgList.get(1));
                    }
                    if (!item.contentImgList.get(2).equals(oldImgurl3)) {
                        imageHolder.image3.setImageResource(R.drawable.app_default_thumb_226x170);
                        imageLoader.displayImage(item.contentImgList.get(2), imageHolder.image3, displayOptions);
                        imageHolder.image3.setTag(item.contentImgList.get(2));
                    }
                    // The single thumb and the three-picture container are kept mutually exclusive
                    // in every branch of this if-chain.
                    imageHolder.thumb.setVisibility(View.GONE);
                    imageHolder.imageContainer.setVisibility(View.VISIBLE);
                } else {
                    // 单图模式：显示缩略图
                    if (!TextUtils.isEmpty(item.thumb)) {
                        // Uses the same tag comparison as the three-picture mode, but with the
                        // larger 690x345 placeholder.
                        String oldImgurl = (String) imageHolder.thumb.getTag();
                        if (!item.thumb.equals(oldImgurl)) {
                            imageHolder.thumb.setImageResource(R.drawable.app_default_thumb_690x345);
                            imageLoader.displayImage(item.thumb, imageHolder.thumb, displayOptions);
                            imageHolder.thumb.setTag(item.thumb);
                        }
                        imageHolder.thumb.setVisibility(View.VISIBLE);
                    } else {
                        // No thumb at all removes the picture, so the text fills the row.
                        imageHolder.thumb.setVisibility(View.GONE);
                    }
                    imageHolder.imageContainer.setVisibility(View.GONE);
                }

                // The label and date are bound whatever picture mode was chosen.
                imageHolder.sourceText.setText(sourceYear);
                imageHolder.dateText.setText(DateUtil2.format2(item.inputTime, "yyyy-MM-dd"));
                // 评论数量
                if (item.commentCount > 0) {
                    imageHolder.countText.setText(String.valueOf(item.commentCount));
                    imageHolder.countText.setVisibility(View.VISIBLE);
                } else {
                    imageHolder.countText.setVisibility(View.GONE);
                }
                // 按 p 标记设置标题颜色
                if (item.read == 0) {
                    imageHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_8));
                } else {
                    imageHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.topic_like_callback_color));
                }
                // 下一个条目是否是提示
                boolean hasNextTip = false;
                if (position < items.size() - 1) {
                    LearningItem2 nextItem = items.get(position + 1);
                    if (nextItem != null && "refresh_location_tip".equals(nextItem.infoType)) {
                        hasNextTip = true;
                    }
                }
                if (hasNextTip) {
                    imageHolder.divider.setVisibility(View.GONE);
                } else {
                    imageHolder.divider.setVisibility(View.VISIBLE);
                }
                // 重置标题可见性
                imageHolder.titleText.setVisibility(View.GONE);
                imageHolder.titleText.setVisibility(View.VISIBLE);
                // The title, container and thumb each get their own listener class, all built with
                // this adapter and the current position.
                imageHolder.titleText.setOnClickListener(new PositionClickListener3(this, position));
                if (imageHolder.imageContainer != null) {
                    imageHolder.imageContainer.setOnClickListener(new PositionClickListener4(this, position));
                }
                if (imageHolder.thumb != null) {
                    imageHolder.thumb.setOnClickListener(new PositionClickListener5(this, position));
                }
                navImage = imageHolder.arrow;
                break;

            case 3:
                // 传统指南
                guideHolder.titleText.setText(item.title);
                // subtitle shows item.publisher.
                guideHolder.subtitle.setText(item.publisher);

                // 图标
                if (!TextUtils.isEmpty(item.payMoney) && !"0.00".equals(item.payMoney)) {
                    guideHolder.image.setVisibility(View.VISIBLE);
                } else {
                    guideHolder.image.setVisibility(View.GONE);
                }

                // 标签
                if (!TextUtils.isEmpty(item.categoryName)) {
                    // The label shows text only when item.categoryName is non-empty, and it gets a "#"
                    // prefix. For example, "abc" is shown as "#abc".
                    guideHolder.tagText.setText("#" + item.categoryName);
                } else {
                    guideHolder.tagText.setText("");
                }

                // countText (count_text_2) shows the raw dateCreate string without any formatting.
                guideHolder.countText.setText(item.dateCreate);

                // 按 p 标记设置标题颜色
                if (item.read == 0) {
                    guideHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_8));
                } else {
                    guideHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.topic_like_callback_color));
                }

                // 下一个条目是否是提示
                boolean hasNextTipGuide = false;
                if (position < items.size() - 1) {
                    LearningItem2 nextItem = items.get(position + 1);
                    if (nextItem != null && "refresh_location_tip".equals(nextItem.infoType)) {
                        hasNextTipGuide = true;
                    }
                }
                if (hasNextTipGuide) {
                    guideHolder.divider.setVisibility(View.GONE);
                } else {
                    guideHolder.divider.setVisibility(View.VISIBLE);
                }

                // Title, subtitle and timeText each get a separate listener built with the current
                // position.
                guideHolder.titleText.setOnClickListener(new PositionClickListener8(this, position));
                guideHolder.subtitle.setOnClickListener(new PositionClickListener9(this, position));
                guideHolder.timeText.setOnClickListener(new PositionClickListener10(this, position));
                navImage = guideHolder.arrow;
                break;

            case 4:
                // 定位提示 — navImage 保持 null，只绑定 tipHolder.title 点击
                tipHolder.title.setOnClickListener(new PositionClickListener2(this, position));
                break;

            case 5:
                // 会议
                meetingHolder.titleText.setText(item.title);
                // The summary line shows the range built by MeetingHelper from item.startTime and item.endTime,
                // not item.dateCreate as in the guide rows.
                meetingHolder.summary.setText(MeetingHelper.formatDateRange(item.startTime, item.endTime));
                // The arrow and the label are set visible on every bind, because a recycled view
                // may carry other states from its layout.
                meetingHolder.arrow.setVisibility(View.VISIBLE);
                meetingHolder.timeText.setText(sourceYear);
                meetingHolder.timeText.setVisibility(View.VISIBLE);
                // 按 p 标记设置标题颜色
                if (item.read == 0) {
                    meetingHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_8));
                } else {
                    meetingHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.topic_like_callback_color));
                }
                // 图片
                if (!TextUtils.isEmpty(item.thumb)) {
                    String oldImgurl = (String) meetingHolder.image.getTag();
                    if (!item.thumb.equals(oldImgurl)) {
                        meetingHolder.image.setImageResource(R.drawable.app_default_thumb_226x170);
                        imageLoader.displayImage(item.thumb, meetingHolder.image, displayOptions);
                        meetingHolder.image.setTag(item.thumb);
                    }
                } else {
                    // An empty item.thumb shows the placeholder and clears the tag, so a later meeting
                    // with an image always issues its request.
                    meetingHolder.image.setImageResource(R.drawable.app_default_thumb_226x170);
                    meetingHolder.image.setTag(null);
                }
                // 分割线
                boolean hasNextTipMeeting = false;
                if (position < items.size() - 1) {
                    LearningItem2 nextItem = items.get(position + 1);
                    if (nextItem != null && "refresh_location_tip".equals(nextItem.infoType)) {
                        hasNextTipMeeting = true;
                    }
                }
                if (hasNextTipMeeting) {
                    meetingHolder.divider.setVisibility(View.GONE);
                } else {
                    meetingHolder.divider.setVisibility(View.VISIBLE);
                }
                // 容器点击
                meetingHolder.container.setOnClickListener(new PositionClickListener11(this, position));
                navImage = meetingHolder.arrow;
                break;

            case 6:
                // 微信病例
                wechatHolder.avatar.setImageResource(R.drawable.app_default_thumb_226x170);
                imageLoader.displayImage(item.userThumb, wechatHolder.avatar, displayOptions);
                wechatHolder.tagText.setText(item.userNick);
                wechatHolder.summary.setText(item.dateCreate);
                // 标题
                wechatHolder.titleText.setText(item.title);
                // 副标题
                wechatHolder.subtitle.setTextColor(ContextCompat.getColor(context, R.color.topic_like_callback_color));
                wechatHolder.subtitle.setText(item.description);

                // 图片显示逻辑
                if (!showImages) {
                    // 无图模式：隐藏所有图片
                    wechatHolder.imageFrame.setVisibility(View.GONE);
                    wechatHolder.imageContainer.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(item.videoPath)) {
                    // slide 图
                    wechatHolder.imageFrame.setVisibility(View.GONE);
                    wechatHolder.imageContainer.setVisibility(View.GONE);
                    wechatHolder.badge.setImageResource(R.drawable.app_default_thumb_690x345);
                    imageLoader.displayImage(item.videoPath, wechatHolder.badge, displayOptions);
                } else if (item.contentImgList != null && item.contentImgList.size() > 0) {
                    // INVISIBLE slots keep their layout space, unlike GONE. With one image, image1
                    // stays at its place and the two empty slots keep the row's spacing.
                    if (item.contentImgList.size() == 1) {
                        wechatHolder.imageContainer.setVisibility(View.VISIBLE);
                        wechatHolder.image1.setImageResource(R.drawable.app_default_thumb_226x170);
                        imageLoader.displayImage(item.contentImgList.get(0), wechatHolder.image1, displayOptions);
                        wechatHolder.image1.setVisibility(View.VISIBLE);
                        wechatHolder.image2.setVisibility(View.INVISIBLE);
                        wechatHolder.image3.setVisibility(View.INVISIBLE);
                        wechatHolder.imageCount.setVisibility(View.GONE);
                    } else if (item.contentImgList.size() == 2) {
                        wechatHolder.imageContainer.setVisibility(View.VISIBLE);
                        wechatHolder.image1.setImageResource(R.drawable.app_default_thumb_226x170);
                        imageLoader.displayImage(item.contentImgList.get(0), wechatHolder.image1, displayOptions);
                        wechatHolder.image2.setImageResource(R.drawable.app_default_thumb_226x170);
                        imageLoader.displayImage(item.contentImgList.get(1), wechatHolder.image2, displayOptions);
                        wechatHolder.image1.setVisibility(View.VISIBLE);
                        wechatHolder.image2.setVisibility(View.VISIBLE);
                        wechatHolder.image3.setVisibility(View.INVISIBLE);
                        wechatHolder.imageCount.setVisibility(View.GONE);
                    } else if (item.contentImgList.size() >= 3) {
                        wechatHolder.imageContainer.setVisibility(View.VISIBLE);
                        wechatHolder.image1.setImageResource(R.drawable.app_default_thumb_226x170);
                        imageLoader.displayImage(item.contentImgList.get(0), wechatHolder.image1, displayOptions);
                        wechatHolder.image2.setImageResource(R.drawable.app_default_thumb_226x170);
                        imageLoader.displayImage(item.contentImgList.get(1), wechatHolder.image2, displayOptions);
                        wechatHolder.image3.setImageResource(R.drawable.app_default_thumb_226x170);
                        imageLoader.displayImage(item.contentImgList.get(2), wechatHolder.image3, displayOptions);
                        wechatHolder.image1.setVisibility(View.VISIBLE);
                        wechatHolder.image2.setVisibility(View.VISIBLE);
                        wechatHolder.image3.setVisibility(View.VISIBLE);
                        // The count label uses item.picNum, not the size of item.contentImgList. With three or more
                        // entries in item.contentImgList, it appears only when item.picNum is above 3. For example,
                        // B = 5 shows "5图", and B = 3 hides it.
                        if (item.picNum > 3) {
                            wechatHolder.imageCount.setVisibility(View.VISIBLE);
                            wechatHolder.imageCount.setText(item.picNum + "图");
                        } else {
                            wechatHolder.imageCount.setVisibility(View.GONE);
                        }
                    }
                    // Each non-empty list hides the frame, leaving the three-slot container as the
                    // only picture area.
                    wechatHolder.imageFrame.setVisibility(View.GONE);
                } else {
                    wechatHolder.imageFrame.setVisibility(View.GONE);
                    wechatHolder.imageContainer.setVisibility(View.GONE);
                }

                // Uses the source label from the first switch. The arrow is forced visible as in
                // the meeting row.
                wechatHolder.timeText.setText(sourceYear);
                wechatHolder.timeText.setVisibility(View.VISIBLE);
                wechatHolder.arrow.setVisibility(View.VISIBLE);
                // 标签（#标签）
                if (!TextUtils.isEmpty(item.categoryName)) {
                    // Example: categoryName "abc" shows "#abc", and an empty or null name clears
                    // the text.
                    wechatHolder.dateText.setText("#" + item.categoryName);
                } else {
                    wechatHolder.dateText.setText("");
                }
                // 浏览量
                if (item.viewNum > 0) {
                    wechatHolder.viewCount.setText(String.valueOf(item.viewNum));
                    wechatHolder.viewCount.setVisibility(View.VISIBLE);
                } else {
                    wechatHolder.viewCount.setVisibility(View.GONE);
                }
                // 点赞
                if (item.likeNum > 0) {
                    wechatHolder.likeCount.setText(String.valueOf(item.likeNum));
                    wechatHolder.likeCount.setVisibility(View.VISIBLE);
                } else {
                    wechatHolder.likeCount.setVisibility(View.GONE);
                }
                // 评论
                if (item.commentCount > 0) {
                    wechatHolder.commentCount.setText(String.valueOf(item.commentCount));
                    wechatHolder.commentCount.setVisibility(View.VISIBLE);
                } else {
                    wechatHolder.commentCount.setVisibility(View.GONE);
                }
                // 按 p 标记设置标题颜色
                if (item.read == 1) {
                    wechatHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.topic_like_callback_color));
                } else {
                    wechatHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_8));
                }
                // 分割线
                boolean hasNextTipWechat = false;
                // Uses the same next-item tip check as the other rows. The last item always keeps
                // its divider.
                if (position < items.size() - 1) {
                    LearningItem2 nextItem = items.get(position + 1);
                    if (nextItem != null && "refresh_location_tip".equals(nextItem.infoType)) {
                        hasNextTipWechat = true;
                    }
                }
                if (hasNextTipWechat) {
                    wechatHolder.divider.setVisibility(View.GONE);
                } else {
                    wechatHolder.divider.setVisibility(View.VISIBLE);
                }
                // 左侧区块点击
                wechatHolder.leftBlock.setOnClickListener(new PositionClickListener(this, position));
                navImage = wechatHolder.arrow;
                break;

            default:
                break;
        }

        // 统一的图标点击监听
        if (navImage != null) {
            navImage.setOnClickListener(new ImageClickListener(this, navImage, position));
        }

        // Returns the row that was inflated or recycled. For types without a case, it returns
        // convertView unchanged, and that is null when nothing was recycled.
        return convertView;
    }

    /**
     * Keeps the caller's list reference as it is. getCount and getView read it on each call, so
     * later edits to that same list show up on the next layout pass.
     */
    public void setItems(ArrayList<LearningItem2> items) {
        this.items = items;
    }

    /**
     * A callback that carries the clicked view together with the row position.
     */
    public interface ViewClickListener {
        void onViewClick(View view, int position);
    }

    /**
     * A callback that carries only the row position.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Also builds displayOptions with memory and disk caching. This must be called before the
     * first getView that reaches a displayImage call.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        this.displayOptions = builder.build();
    }

    /**
     * 设置是否显示图片
     */
    public void setShowImages(boolean show) {
        // Rows already on screen keep their current pictures until the ListView binds them again.
        this.showImages = show;
    }

    /**
     * Stored in the package-private field declared below.
     */
    public void setViewClickListener(ViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Both stay null until their setters run.
     */
    ViewClickListener viewClickListener;
    ItemClickListener itemClickListener;

    /**
     * 定位提示 ViewHolder
     */
    static class TipHolder {
        /**
         * Holds the tip text view, change_location_tv, inside the row's tag.
         */
        private TextView title;
    }

    /**
     * 基础条目 + 影像学借鉴共用 ViewHolder
     */
    static class ImageHolder {
        /**
         * Cached views for rows inflated from item_learning_list_5, stored as the row tag and
         * recovered when the row is recycled.
         */
        private TextView titleText;
        /**
         * The single picture. The tag of each ImageView holds the URL it last requested.
         */
        private ImageView thumb;
        private TextView sourceText;
        private TextView dateText;
        private TextView countText;
        // 多图容器
        private LinearLayout imageContainer;
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private ImageView arrow;
        private View divider;
    }

    /**
     * 传统病例 ViewHolder
     */
    static class ClassicalHolder {
        /**
         * Cached views for classical rows. The field names do not follow the ids: timeText holds
         * tag_tv, countText holds uptime_tv and tagText holds count_tv.
         */
        private TextView titleText;
        private ImageView image;
        private TextView timeText;
        private TextView countText;
        private TextView tagText;
        private TextView imageCount;
        private ImageView arrow;
        private View divider;
    }

    /**
     * 传统指南 ViewHolder
     */
    static class GuideHolder {
        /**
         * Cached views for guide rows inflated from item_learning_list_3.
         */
        private TextView titleText;
        private TextView subtitle;

        private TextView timeText;
        /**
         * The image_5 icon, whose visibility follows item.payMoney.
         */
        private ImageView image;
        private TextView tagText;
        private TextView countText;
        private ImageView arrow;
        private View divider;
    }

    /**
     * 会议 ViewHolder
     */
    static class MeetingHolder {
        /**
         * Cached views for meeting rows. container receives the row click, and image keeps its
         * last URL as its tag.
         */
        private View container;
        private TextView titleText;
        private TextView summary;
        private ImageView image;
        private TextView timeText;
        private ImageView arrow;
        private View divider;
    }

    /**
     * 微信病例 ViewHolder
     */
    static class WechatHolder {
        /**
         * Cached views for wechat rows, looked up once when the row is inflated and reused on
         * every later bind.
         */
        private LinearLayout leftBlock;
        private LinearLayout rightBlock;
        private ImageView avatar;
        private TextView tagText;
        private TextView summary;        // 摘要
        private TextView titleText;      // 标题
        private TextView subtitle;       // 副标题
        /**
         * Hidden on every bind path shown above.
         */
        private FrameLayout imageFrame;
        private ImageView badge;         // slide 图
        // 多图容器
        private LinearLayout imageContainer;
        /**
         * The three picture slots. Unused slots are set INVISIBLE so the row keeps its spacing.
         */
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private TextView imageCount;     // 超过3张时显示
        private TextView dateText;       // #标签
        private TextView viewCount;      // larkbrows_tv 浏览
        private TextView likeCount;      // praise_tv 点赞
        private TextView commentCount;   // comment_tv 评论
        private TextView timeText;       // tag_tv 来源标签
        private ImageView arrow;         // itemImg
        private View divider;
    }
}
