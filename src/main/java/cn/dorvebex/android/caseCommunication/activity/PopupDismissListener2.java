/*
 * When a popup on the case detail screen closes, restores the window to full opacity and drops the
 * dim-behind flag, undoing the dimmed state.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissListener2 implements PopupWindow.OnDismissListener {

    final CaseDetailActivity activity;

    PopupDismissListener2(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        //此处的逻辑是让页面变得更亮
        WindowManager.LayoutParams p = activity.getWindow().getAttributes();
        // The changed params only take effect once they are written back with setAttributes below.
        p.alpha = 1f;
        //去除flag
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //重新设置
        activity.getWindow().setAttributes(p);
    }
}
