/*
 * Restores the place bar when the place popup closes: it hides the overlay, puts back the
 * down-arrow icon and clears the label's selected state.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.PopupWindow;

import cn.dorvebex.android.R;

/**
 * 地点选择面板关闭监听器
 */
class MeetingHomePopupDismissListener implements PopupWindow.OnDismissListener {

    final MeetingHomeOldActivity activity;

    MeetingHomePopupDismissListener(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.overlay.setVisibility(View.GONE);
        activity.placeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
        // The city and province listeners set the selected state again after calling dismiss()
        // when a place is picked.
        activity.placeLabel.setSelected(false);
    }
}
