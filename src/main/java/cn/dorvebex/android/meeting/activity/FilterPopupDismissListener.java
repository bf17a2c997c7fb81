/*
 * Runs whenever the filter popup closes, however it was closed: hides the overlay view, restores
 * the drop-down arrow on the label's right side and clears the label's selected state.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.PopupWindow;

import cn.dorvebex.android.R;

/**
 * 弹出框关闭事件监听
 */
class FilterPopupDismissListener implements PopupWindow.OnDismissListener
{
    final MeetingMedicalActivity activity;
    FilterPopupDismissListener(MeetingMedicalActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onDismiss() {
        activity.overlayView.setVisibility(View.GONE);
        // A 0 resource id means no drawable, so only the right-hand arrow is shown.
        activity.placeLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_black, 0);
        activity.placeLabel.setSelected(false);
    }
}
