/*
 * Runs whenever the department popup closes, whether by a pick or a tap outside it. It hides the
 * overlay view, puts the down arrow back on the department label and clears the label's selected
 * state.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.PopupWindow;

import cn.dorvebex.android.R;

class DepartmentPopupDismissListener2 implements PopupWindow.OnDismissListener {
    final MeetingHomeOldActivity activity;

    DepartmentPopupDismissListener2(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.overlay.setVisibility(View.GONE);
        activity.departmentLabel.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_bottom_arrow,
                0);
        // When a pick closes the popup, this runs inside dismiss() and the caller sets the label
        // selected again afterwards, so the highlight remains.
        activity.departmentLabel.setSelected(false);
    }
}
