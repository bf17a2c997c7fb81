/*
 * Handles a tap in the year list of the time popup. Row 0 clears the time filter: the month list
 * is emptied, selectedYear becomes empty, the popup closes, the label resets and the search
 * reruns. Any other row stores the year and fills the month list, leaving the popup open until a
 * month is picked.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

class TimeFilterItemClickListener implements AdapterView.OnItemClickListener {
    final MeetingHomeOldActivity activity;
    final ArrayList yearList;
    final ArrayList monthList;

    TimeFilterItemClickListener(MeetingHomeOldActivity activity, ArrayList yearList, ArrayList monthList) {
        this.activity = activity;
        this.yearList = yearList;
        this.monthList = monthList;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The year is read even for row 0 and then overwritten with an empty string. An empty
        // selectedYear makes MonthItemClickListener2 ignore month taps.
        activity.selectedYear = (String) yearList.get(position);
        if (position == 0) {
            activity.monthAdapter.setItems(null);

            activity.selectedYear = "";

            activity.timePopup.dismiss();
            activity.timeLabel.setText("时间");
            activity.timeLabel.setSelected(false);
            activity.searchMeetings();
        } else {
            activity.monthAdapter.setItems(monthList);
        }

        activity.yearAdapter.notifyDataSetChanged();
        activity.monthAdapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
