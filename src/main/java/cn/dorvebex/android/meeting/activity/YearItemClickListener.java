/*
 * Handles a year pick in the medical activity's time popup. Position 0 clears the year and the
 * month list, closes the popup, restores the default time label and reapplies the filters. Any
 * other year fills the month list and keeps the popup open for MonthItemClickListener, which
 * ignores taps until a year is set.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

class YearItemClickListener implements AdapterView.OnItemClickListener {
    final MeetingMedicalActivity activity;
    final ArrayList years;
    final ArrayList months;

    YearItemClickListener(MeetingMedicalActivity activity, ArrayList years, ArrayList months) {
        this.activity = activity;
        this.years = years;
        this.months = months;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This is set before the branch; in the position 0 case it is then overwritten with an
        // empty string.
        activity.selectedYear = (String) years.get(position);
        if (position == 0) {
            activity.monthAdapter.setItems(null);
            activity.selectedYear = "";
            activity.timePopup.dismiss();
            activity.timeLabel.setText("时间");
            activity.timeLabel.setSelected(false);
            activity.applyFilters();
        } else {
            activity.monthAdapter.setItems(months);
        }
        // Both lists are refreshed in either case, because the month list's items have just
        // changed.
        activity.yearAdapter.notifyDataSetChanged();
        activity.monthAdapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
