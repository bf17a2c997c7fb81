/*
 * Dismiss callback for a popup tied to placeLabel. It hides the overlay, puts the pull-down arrow
 * back on placeLabel and clears the label's selected state.
 */
package cn.dorvebex.android.meeting.activity;

import cn.dorvebex.android.R;
import android.view.View;
import android.widget.PopupWindow;

class MedicalPopupDismissListener2 implements PopupWindow.OnDismissListener {

    final MeetingMedicalActivity activity;

    MedicalPopupDismissListener2(MeetingMedicalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.overlayView.setVisibility(View.GONE);
        activity.placeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.meeting_ic_pull_down, 0);
        activity.placeLabel.setSelected(false);
    }
}
