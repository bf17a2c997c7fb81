/*
 * Binds a list of QaPost entries into list rows, reusing inflated rows through a ViewHolder kept
 * in the view tag. A post with no time gets a compact row showing only its title. Any other post
 * gets a full card with author thumbnail, nickname, time, title, content, a media area chosen from
 * showImages, the video path and the picture paths, a strip of tags and counts, and a text colour
 * picked by flag. The card's clickable area goes to CaseListItemClickListener, which reads this
 * adapter's context and userId. setImageLoader has to run before a full card is bound, since those
 * rows call imageLoader directly.
 */
package cn.dorvebex.android.caseCommunication.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.qa.model.QaPost;
import cn.dorvebex.android.common.util.NetworkUtil;

import com.huawei.updatesdk.R;

import java.util.ArrayList;

public class CaseListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Held by reference, not copied, so later edits to the caller's list show on the next redraw.
     */
    private ArrayList<QaPost> items;
    /**
     * Package-visible so CaseListItemClickListener can start activities from it.
     */
    Context context;

    /**
     * When false, full cards hide both picture containers whatever the post holds.
     */
    private boolean showImages = true;

    /**
     * The viewer's id, read by CaseListItemClickListener at click time; 0 or less sends a click on
     * a post with the same author id to login.
     */
    int userId = 0;

    public CaseListAdapter(Context context, ArrayList<QaPost> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        int screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        int imageWidth = screenWidth - NetworkUtil.dip2px(this.context, 32);
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Inflates against parent to get its layout params without attaching; the list view
            // adds the row itself.
            convertView = inflater.inflate(R.layout.item_case_list, parent, false);

            holder = new ViewHolder();
            holder.layoutNoImage = convertView.findViewById(R.id.layout_no_image);
            holder.layoutWithImage = convertView.findViewById(R.id.layout_with_image);
            holder.layoutClickable = convertView.findViewById(R.id.layout_clickable);
            holder.imageMain = convertView.findViewById(R.id.image_main);
            holder.textTitle = convertView.findViewById(R.id.text_title);
            holder.textAuthor = convertView.findViewById(R.id.text_author);
            holder.textPrimary = convertView.findViewById(R.id.text_primary);
            holder.textSecondary = convertView.findViewById(R.id.text_secondary);
            holder.layoutImageGroup = convertView.findViewById(R.id.layout_image_group);
            holder.imageExtra = convertView.findViewById(R.id.image_extra);
            holder.layoutImages = convertView.findViewById(R.id.layout_images);
            holder.image1 = convertView.findViewById(R.id.image_1);
            holder.image2 = convertView.findViewById(R.id.image_2);
            holder.image3 = convertView.findViewById(R.id.image_3);
            holder.textImageCount = convertView.findViewById(R.id.text_image_count);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.layoutTags = convertView.findViewById(R.id.layout_tags);
            holder.textTags = convertView.findViewById(R.id.text_tags);
            holder.textReplyCount = convertView.findViewById(R.id.text_reply_count);
            holder.textViewCount = convertView.findViewById(R.id.text_view_count);
            holder.textLikeCount = convertView.findViewById(R.id.text_like_count);
            holder.textContent = convertView.findViewById(R.id.text_content);
            holder.layoutFooter = convertView.findViewById(R.id.layout_footer);

            // Later calls with this recycled row read the holder back from the tag instead of
            // repeating the lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        QaPost item = items.get(position);
        // TextUtils.isEmpty treats null and "" alike, so either gives the compact title-only row
        // with the full card and footer hidden.
        if (TextUtils.isEmpty(item.time)) {
            holder.layoutNoImage.setVisibility(View.VISIBLE);
            holder.layoutWithImage.setVisibility(View.GONE);
            holder.layoutFooter.setVisibility(View.GONE);
            holder.textContent.setText(item.qaTitle);

        } else {
            holder.layoutNoImage.setVisibility(View.GONE);
            holder.layoutWithImage.setVisibility(View.VISIBLE);
            holder.layoutFooter.setVisibility(View.VISIBLE);

            // load thumb
            holder.imageMain.setImageResource(R.drawable.app_default_thumb_226x170);
            // The default thumbnail set just above covers a recycled row's old image until this
            // load finishes.
            this.imageLoader.displayImage(item.userThumb, holder.imageMain, displayOptions);

            // 用户昵称
            holder.textTitle.setText(item.userNick);
            // 发布时间
            holder.textAuthor.setText(item.time);
            //病例标题
            holder.textPrimary.setText(item.qaTitle);
            //病例内容
            holder.textSecondary.setText(item.qaContent);

            // 加载图片
            if (!showImages) {
                // Both picture containers are hidden together so no media area shows.
                holder.layoutImageGroup.setVisibility(View.GONE);
                holder.layoutImages.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(item.videoPath)) {
                // 显示视频
                holder.layoutImageGroup.setVisibility(View.GONE);
                holder.layoutImages.setVisibility(View.GONE);
                // load thumb
                holder.imageExtra.setImageResource(R.drawable.app_default_thumb_690x345);
                // The video path goes through the same loader and options as the pictures, with
                // the wide default thumbnail set first.
                this.imageLoader.displayImage(item.videoPath, holder.imageExtra, displayOptions);

            } else if (item.picPaths != null && item.picPaths.size() > 0) {
                // Picture slots follow the path count; with one picture, slots 2 and 3 turn
                // INVISIBLE, keeping their layout space rather than collapsing.
                if (item.picPaths.size() == 1) {

                    holder.layoutImages.setVisibility(View.VISIBLE);
                    holder.image1.setImageResource(R.drawable.app_default_thumb_226x170);
                    this.imageLoader.displayImage(item.picPaths.get(0), holder.image1, displayOptions);

                    holder.image1.setVisibility(View.VISIBLE);
                    holder.image2.setVisibility(View.INVISIBLE);
                    holder.image3.setVisibility(View.INVISIBLE);
                    holder.textImageCount.setVisibility(View.GONE);

                } else if (item.picPaths.size() == 2) {

                    holder.layoutImages.setVisibility(View.VISIBLE);
                    holder.image1.setImageResource(R.drawable.app_default_thumb_226x170);
                    this.imageLoader.displayImage(item.picPaths.get(0), holder.image1, displayOptions);
                    holder.image2.setImageResource(R.drawable.app_default_thumb_226x170);
                    this.imageLoader.displayImage(item.picPaths.get(1), holder.image2, displayOptions);

                    holder.image1.setVisibility(View.VISIBLE);
                    holder.image2.setVisibility(View.VISIBLE);
                    holder.image3.setVisibility(View.INVISIBLE);
                    holder.textImageCount.setVisibility(View.GONE);

                } else if (item.picPaths.size() >= 3) {

                    // Only the first three paths are loaded even when the list holds more.
                    holder.layoutImages.setVisibility(View.VISIBLE);
                    holder.image1.setImageResource(R.drawable.app_default_thumb_226x170);
                    this.imageLoader.displayImage(item.picPaths.get(0), holder.image1, displayOptions);
                    holder.image2.setImageResource(R.drawable.app_default_thumb_226x170);
                    this.imageLoader.displayImage(item.picPaths.get(1), holder.image2, displayOptions);
                    holder.image3.setImageResource(R.drawable.app_default_thumb_226x170);
                    this.imageLoader.displayImage(item.picPaths.get(2), holder.image3, displayOptions);

                    holder.image1.setVisibility(View.VISIBLE);
                    holder.image2.setVisibility(View.VISIBLE);
                    holder.image3.setVisibility(View.VISIBLE);
                    // 如果该邦子的图片超过3张，显示n图
                    if (item.picNum > 3) {
                        // The label uses picNum, not the list size: picNum 5 shows "5图" over three
                        // pictures.
                        holder.textImageCount.setVisibility(View.VISIBLE);
                        holder.textImageCount.setText(item.picNum + "图");
                    } else {
                        holder.textImageCount.setVisibility(View.GONE);
                    }

                }
                // The image group is hidden after any of the picture layouts.
                holder.layoutImageGroup.setVisibility(View.GONE);

            } else {
                holder.layoutImageGroup.setVisibility(View.GONE);
                holder.layoutImages.setVisibility(View.GONE);
            }


            // 标签、查看数、点赞数、回复数
            if ((item.qaTags != null && item.qaTags.size() > 0) ||
                    item.viewNum != 0 ||
                    item.likeNum != 0 ||
                    item.replyNum != 0) {

                // The strip shows if there is a tag or any count is nonzero; each count then shows
                // only above zero, so a negative count keeps the strip with that text hidden.
                holder.divider.setVisibility(View.VISIBLE);
                holder.layoutTags.setVisibility(View.VISIBLE);

                // 标签
                if (item.qaTags != null && item.qaTags.size() > 0) {
                    // At most three tags are shown, joined by two spaces: tags a, b, c, d give "a
                    // b  c".
                    holder.textTags.setVisibility(View.VISIBLE);
                    holder.textTags.setText(item.qaTags.get(0));
                    if (item.qaTags.size() > 1) {
                        holder.textTags.setText(item.qaTags.get(0) + "  " + item.qaTags.get(1));
                        if (item.qaTags.size() > 2) {
                            holder.textTags.setText(item.qaTags.get(0) + "  " + item.qaTags.get(1) + "  " + item.qaTags.get(2));
                        }
                    }
                } else {
                    holder.textTags.setVisibility(View.GONE);
                }

                // A reply count of 0 hides its text.
                if (item.replyNum > 0) {
                    holder.textReplyCount.setText(String.valueOf(item.replyNum));
                    holder.textReplyCount.setVisibility(View.VISIBLE);
                } else {
                    holder.textReplyCount.setVisibility(View.GONE);
                }
                if (item.viewNum > 0) {
                    holder.textViewCount.setText(String.valueOf(item.viewNum));
                    holder.textViewCount.setVisibility(View.VISIBLE);
                } else {
                    holder.textViewCount.setVisibility(View.GONE);
                }
                if (item.likeNum > 0) {
                    holder.textLikeCount.setText(String.valueOf(item.likeNum));
                    holder.textLikeCount.setVisibility(View.VISIBLE);
                } else {
                    holder.textLikeCount.setVisibility(View.GONE);
                }

            } else {
                holder.divider.setVisibility(View.GONE);
                holder.layoutTags.setVisibility(View.GONE);
            }

            // Both branches set both colours, so a recycled row never keeps the previous post's
            // colour; flag 1 uses topic_like_callback_color.
            if (item.flag == 1) {
                holder.textPrimary.setTextColor(ContextCompat.getColor(context, R.color.topic_like_callback_color));
                holder.textSecondary.setTextColor(ContextCompat.getColor(context, R.color.topic_like_callback_color));
            } else {
                holder.textPrimary.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_8));
                holder.textSecondary.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_8));
            }

            // A new listener per bind captures this post, so a recycled card sends clicks for the
            // post it now shows.
            holder.layoutClickable.setOnClickListener(new CaseListItemClickListener(this, item));

        }

        return convertView;
    }

    /**
     * Also builds displayOptions, so this one call sets up both fields that full cards use.
     */
    public void setImageLoader(ImageLoader imageLoader) {

        this.imageLoader = imageLoader;

        // 缓存显示配置
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving decoded bitmap memory
        // and dropping alpha.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        this.displayOptions = builder.build();
    }

    /**
     * Only swaps the reference; the list redraws after notifyDataSetChanged.
     */
    public void setItems(ArrayList<QaPost> items) {
        this.items = items;
    }

    /**
     * Takes effect on the next binding; no redraw is triggered here.
     */
    public void setShowImages(boolean showImages) {
        this.showImages = showImages;
    }

    /**
     * Read when a card is clicked, not at bind time, so a change applies to rows already shown.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Holds the views found once per inflated row; compact and full-card views share one layout
     * and visibility picks between them.
     */
    static class ViewHolder {
        private LinearLayout layoutNoImage, layoutWithImage,layoutClickable;
        private ImageView imageMain;
        private TextView textTitle, textAuthor, textPrimary, textSecondary;
        private View layoutFooter;
        private FrameLayout layoutImageGroup;
        private ImageView imageExtra;
        private LinearLayout layoutImages;
        private ImageView image1, image2, image3;
        private TextView textImageCount;
        private View divider;
        private LinearLayout layoutTags;
        private TextView textTags;
        private TextView textReplyCount, textViewCount, textLikeCount;
        private TextView textContent;
    }
}
