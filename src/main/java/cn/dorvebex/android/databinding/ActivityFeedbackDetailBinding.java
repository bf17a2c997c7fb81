/*
 * Caches the views of the feedback detail screen. For the user's message these are the expand
 * toggle, name, date, type, thumbnail and three image views; for the reply, its text, date and
 * three image views. The loading include is wrapped in its own binding. All lookups run once, in
 * the constructor.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class ActivityFeedbackDetailBinding {
    public final LinearLayout rootView;
    public final IncludeLoadingBinding layoutLoading;
    public final TextView tvExpand;
    public final TextView tvContent;
    /**
     * Each side has exactly three image views, so these fields can show at most three images per
     * side.
     */
    public final ImageView ivImage1;
    public final ImageView ivImage2;
    public final ImageView ivImage3;
    public final ImageView ivReplyImage1;
    public final ImageView ivReplyImage2;
    public final ImageView ivReplyImage3;
    public final TextView tvUsername;
    public final TextView tvDateTime;
    public final TextView tvContentType;
    public final ImageView ivThumb;
    public final LinearLayout layoutImages;
    public final TextView tvReplyContent;
    public final TextView tvReplyDateTime;
    public final LinearLayout layoutReplyImages;

    private ActivityFeedbackDetailBinding(View root) {
        rootView = (LinearLayout) root;
        // The loading include is found by id and wrapped through IncludeLoadingBinding.bind before
        // the plain views are looked up.
        layoutLoading = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_loading));
        tvExpand = root.findViewById(R.id.tv_expand);
        tvContent = root.findViewById(R.id.tv_content);
        ivImage1 = root.findViewById(R.id.iv_image1);
        ivImage2 = root.findViewById(R.id.iv_image2);
        ivImage3 = root.findViewById(R.id.iv_image3);
        ivReplyImage1 = root.findViewById(R.id.iv_reply_image1);
        ivReplyImage2 = root.findViewById(R.id.iv_reply_image2);
        ivReplyImage3 = root.findViewById(R.id.iv_reply_image3);
        tvUsername = root.findViewById(R.id.tv_username);
        tvDateTime = root.findViewById(R.id.tv_date_time);
        tvContentType = root.findViewById(R.id.tv_content_type);
        ivThumb = root.findViewById(R.id.iv_thumb);
        layoutImages = root.findViewById(R.id.layout_images);
        tvReplyContent = root.findViewById(R.id.tv_reply_content);
        tvReplyDateTime = root.findViewById(R.id.tv_reply_date_time);
        layoutReplyImages = root.findViewById(R.id.layout_reply_images);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityFeedbackDetailBinding inflate(LayoutInflater inflater) {
        // inflate passes no parent and does not attach the tree, so the caller must add the
        // returned binding's root.
        return new ActivityFeedbackDetailBinding(inflater.inflate(R.layout.activity_feedback_detail, null, false));
    }
}
