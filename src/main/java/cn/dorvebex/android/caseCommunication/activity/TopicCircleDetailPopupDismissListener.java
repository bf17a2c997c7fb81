/*
 * When its popup closes on the topic circle detail screen, restores full window alpha, clears the
 * dim-behind flag, and resets the classify label to its pull-down arrow and unselected state.
 */
package cn.dorvebex.android.caseCommunication.activity;

import cn.dorvebex.android.R;
import android.view.WindowManager;
import android.widget.PopupWindow;

class TopicCircleDetailPopupDismissListener implements PopupWindow.OnDismissListener {
    final TopicCircleDetailActivity activity;

    TopicCircleDetailPopupDismissListener(TopicCircleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1.0f;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // setAttributes is what applies the restored alpha.
        activity.getWindow().setAttributes(params);
        // Puts the label back in its collapsed look, with the arrow on the right and the label
        // unselected.
        activity.classifyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.case_ic_pull_down2, 0);
        activity.classifyText.setSelected(false);
    }
}
