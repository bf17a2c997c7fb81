/*
 * When the time popup closes, this hides overlayView, puts the pull-down arrow back on the time
 * label and clears the label's selected state.
 */
package cn.dorvebex.android.meeting.activity;

import cn.dorvebex.android.R;
import android.view.View;
import android.widget.PopupWindow;

class TimePopupDismissListener implements PopupWindow.OnDismissListener {
    final MeetingMedicalActivity activity;

    TimePopupDismissListener(MeetingMedicalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.overlayView.setVisibility(View.GONE);
        activity.timeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.meeting_ic_pull_down, 0);
        activity.timeLabel.setSelected(false);
    }
}
