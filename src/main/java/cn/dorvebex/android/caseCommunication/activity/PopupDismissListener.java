package cn.dorvebex.android.caseCommunication.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Undoes the dimmed window when the popup closes, restoring full alpha.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final CaseDetailActivity activity;

    PopupDismissListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams params = this.activity.getWindow().getAttributes();
        params.alpha = 1.0F;
        // Flag 2 is WindowManager.LayoutParams.FLAG_DIM_BEHIND; clearing it and setting alpha back
        // to 1.0 removes the dimmed background.
        this.activity.getWindow().clearFlags(2);
        this.activity.getWindow().setAttributes(params);
    }
}
