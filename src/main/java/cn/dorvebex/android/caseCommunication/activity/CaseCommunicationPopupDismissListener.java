/*
 * When the popup closes, it undoes the window dimming by restoring full alpha and clearing the dim
 * flag. It then puts a down-arrow back on the title view and clears its selected state.
 */
package cn.dorvebex.android.caseCommunication.activity;

import cn.dorvebex.android.R;
import android.view.WindowManager;
import android.widget.PopupWindow;

/** Restores the window and the title arrow when the filter popup closes. */
class CaseCommunicationPopupDismissListener implements PopupWindow.OnDismissListener {
    final CaseCommunicationActivity activity;

    CaseCommunicationPopupDismissListener(CaseCommunicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Only the alpha and the dim flag are changed, and other window attributes are carried
        // through unchanged.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1.0f;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The changes apply to the window only once written back through setAttributes, so this
        // call must come after the alpha is set.
        activity.getWindow().setAttributes(params);
        activity.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.case_ic_pull_down2, 0);
        activity.titleText.setSelected(false);
    }
}
