/*
 * Restores the window when the profile page's more-menu popup closes, undoing the dimming that was
 * shown behind it.
 */
package cn.dorvebex.android.account.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

class AccountHomeDismissListener implements PopupWindow.OnDismissListener {
    final AccountHomeOtherActivity activity;

    AccountHomeDismissListener(AccountHomeOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        //当popupwindow消失的时候，恢复成原来的透明度
        WindowManager.LayoutParams params = this.activity.getWindow().getAttributes();
        // An alpha of 1.0 is fully opaque. The attributes are written back with setAttributes so
        // the change takes effect together with the cleared dim flag.
        params.alpha = 1.0F;
        this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.activity.getWindow().setAttributes(params);
    }
}
