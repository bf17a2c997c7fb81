/*
 * Dismiss callback for the theme popup. It hides the overlay, puts the pull-down arrow back on
 * themeLabel and clears the label's selected state.
 */
package cn.dorvebex.android.meeting.activity;

import cn.dorvebex.android.R;
import android.view.View;
import android.widget.PopupWindow;

class MedicalFilterDismissListener implements PopupWindow.OnDismissListener {

    final MeetingMedicalActivity activity;

    MedicalFilterDismissListener(MeetingMedicalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.overlayView.setVisibility(View.GONE);
        activity.themeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.meeting_ic_pull_down, 0);
        activity.themeLabel.setSelected(false);
    }
}
