/*
 * Undoes the window dimming on another user's info screen when its popup closes: alpha returns to
 * fully opaque and the dim-behind flag is cleared.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

class OtherInfoPopupDismissListener implements PopupWindow.OnDismissListener {
    final OtherInfoActivity activity;

    OtherInfoPopupDismissListener(OtherInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1.0f;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The changed params take effect only once they are written back with setAttributes.
        activity.getWindow().setAttributes(params);
    }
}
