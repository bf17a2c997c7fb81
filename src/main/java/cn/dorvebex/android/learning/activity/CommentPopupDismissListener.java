/*
 * When a popup on the comment screen closes, this sets the activity window back to full opacity
 * and removes the dim-behind flag, so the screen is no longer dimmed.
 */
package cn.dorvebex.android.learning.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

/** Restores activity opacity after a comment popup closes. */
class CommentPopupDismissListener implements PopupWindow.OnDismissListener {

    final CommentReplyListActivity commentActivity;

    CommentPopupDismissListener(CommentReplyListActivity commentActivity) {
        this.commentActivity = commentActivity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams params = commentActivity.getWindow().getAttributes();
        params.alpha = 1.0f;
        // The alpha change only takes effect once setAttributes hands the params back to the
        // window.
        commentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        commentActivity.getWindow().setAttributes(params);
    }
}
