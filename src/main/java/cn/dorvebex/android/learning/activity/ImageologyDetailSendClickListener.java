/*
 * Sends a reply from the imageology detail comment dialog. The trimmed input text becomes a
 * CommentBean tied to the page's contentId, with the comment id given at construction as its
 * parent, and the bean is passed to postComment. Empty or whitespace-only input does nothing
 * beyond click tracking.
 */
package cn.dorvebex.android.learning.activity;

import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.learning.model.CommentBean;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 影像学习详情页评论回复"发送"按钮点击监听器
 */
class ImageologyDetailSendClickListener implements View.OnClickListener {

    final ImageologyDetailActivity activity;
    /**
     * Id of the comment being replied to; it is fixed for each listener instance.
     */
    final long itemId;

    ImageologyDetailSendClickListener(ImageologyDetailActivity activity, long itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String content = activity.replyInput.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            activity.hideKeyboard(activity.imm);
            CommentBean reply = new CommentBean();
            reply.groupId = activity.contentId;
            // createdTime is set to 0 here.
            reply.createdTime = 0;
            reply.content = content;
            reply.parentId = itemId;
            activity.postComment(reply);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
