/*
 * Runs whenever the place popup closes. It hides the overlay, restores the down arrow on the place
 * label and clears its selected state. The city and province listeners set the label selected
 * again after they dismiss the popup.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.PopupWindow;

import cn.dorvebex.android.R;

class RegionPopupDismissListener implements PopupWindow.OnDismissListener {
    final MeetingHomeOldActivity activity;

    RegionPopupDismissListener(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.overlay.setVisibility(View.GONE);
        activity.placeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bottom_arrow, 0);
        activity.placeLabel.setSelected(false);
    }
}
