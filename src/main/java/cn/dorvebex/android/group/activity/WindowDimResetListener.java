/*
 * When a popup over TopicPostListActivity is dismissed, this restores the window to full opacity
 * and removes the dim-behind flag.
 */
package cn.dorvebex.android.group.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

class WindowDimResetListener implements PopupWindow.OnDismissListener {

    final TopicPostListActivity activity;

    WindowDimResetListener(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Edits to the attributes object take effect only after setAttributes pushes them back to
        // the window.
        activity.getWindow().setAttributes(lp);
    }

}
