/*
 * Restores the window after a popup closes: alpha goes back to fully opaque and flag 2
 * (FLAG_DIM_BEHIND) is cleared.
 */
package cn.dorvebex.android.group.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final TopicPostListActivity activity;

    PopupDismissListener(TopicPostListActivity topicPostListActivity) {
        this.activity = topicPostListActivity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams attributes = this.activity.getWindow().getAttributes();
        attributes.alpha = 1.0f;
        this.activity.getWindow().clearFlags(2);
        // Changes made to the attributes object take effect only once they are set back on the
        // window.
        this.activity.getWindow().setAttributes(attributes);
    }
}
