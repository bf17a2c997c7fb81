/*
 * Dismiss callback for the department popup. It hides the overlay, puts the pull-down arrow back
 * on departmentLabel and clears the label's selected state.
 */
package cn.dorvebex.android.meeting.activity;

import cn.dorvebex.android.R;
import android.view.View;
import android.widget.PopupWindow;

class MedicalDepartmentDismissListener implements PopupWindow.OnDismissListener {

    final MeetingMedicalActivity activity;

    MedicalDepartmentDismissListener(MeetingMedicalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.overlayView.setVisibility(View.GONE);
        activity.departmentLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.meeting_ic_pull_down, 0);
        activity.departmentLabel.setSelected(false);
    }
}
