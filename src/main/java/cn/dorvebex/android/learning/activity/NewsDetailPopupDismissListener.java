/*
 * Restores the news detail window when a popup closes, bringing it back to full opacity with no
 * dimming behind it.
 */
package cn.dorvebex.android.learning.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

class NewsDetailPopupDismissListener implements PopupWindow.OnDismissListener {

    final NewsDetailActivity activity;

    NewsDetailPopupDismissListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
        wl.alpha = 1.0F;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The modified attributes are written back with setAttributes, which is what makes the
        // alpha change take effect on the window.
        activity.getWindow().setAttributes(wl);
    }
}
