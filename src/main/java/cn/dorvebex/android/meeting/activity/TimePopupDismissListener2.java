/*
 * Runs whenever the time popup closes. It hides the overlay, restores the down arrow on the time
 * label and clears its selected state. A month pick sets the label selected again right after
 * dismissing.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.PopupWindow;

import cn.dorvebex.android.R;

class TimePopupDismissListener2 implements PopupWindow.OnDismissListener {
    final MeetingHomeOldActivity activity;

    TimePopupDismissListener2(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.overlay.setVisibility(View.GONE);
        activity.timeLabel.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_bottom_arrow,
                0);
        activity.timeLabel.setSelected(false);
    }
}
