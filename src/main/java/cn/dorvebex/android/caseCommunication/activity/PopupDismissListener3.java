/*
 * When the subtitle popup on the case communication screen closes, undoes the window dimming and
 * returns the subtitle toggle to its unselected look.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.dorvebex.android.R;

class PopupDismissListener3 implements PopupWindow.OnDismissListener {

    final CaseCommunicationActivity activity;

    PopupDismissListener3(CaseCommunicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        //恢复界面背景
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Edits to the window params take effect only once setAttributes is called below.
        lp.alpha = 1.0f;
        // Setting full opacity and clearing FLAG_DIM_BEHIND undoes both ways the background can be
        // darkened.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
        // Only the right-side drawable is set; a 0 for left, top and bottom means no drawable
        // there.
        activity.subtitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.biz_cirlce_ic_allocation_nor, 0);
        activity.subtitleText.setSelected(false);
    }
}
