/*
 * When the department popup closes, this hides the overlay, puts the pull-down arrow back on the
 * department label and clears the label's selected state.
 */
package cn.dorvebex.android.meeting.activity;

import cn.dorvebex.android.R;
import android.view.View;
import android.widget.PopupWindow;

class DepartmentPopupDismissListener implements PopupWindow.OnDismissListener {
    final MeetingHomeOldActivity activity;

    DepartmentPopupDismissListener(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.overlay.setVisibility(View.GONE);
        activity.departmentLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.meeting_ic_pull_down, 0);
        activity.departmentLabel.setSelected(false);
    }
}
