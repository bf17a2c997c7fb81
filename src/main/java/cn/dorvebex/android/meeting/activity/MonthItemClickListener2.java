/*
 * Handles a tap in the month list of the time popup. A year must already be chosen; otherwise the
 * tap is only tracked. Row 0 means the whole year, so selectedMonth becomes empty and the label
 * shows just the year. Other rows set the month and put both parts in the label. In both cases the
 * popup then closes and the search reruns.
 */
package cn.dorvebex.android.meeting.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

class MonthItemClickListener2 implements AdapterView.OnItemClickListener {
    final MeetingHomeOldActivity activity;
    final ArrayList monthList;

    MonthItemClickListener2(MeetingHomeOldActivity activity, ArrayList monthList) {
        this.activity = activity;
        this.monthList = monthList;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (TextUtils.isEmpty(activity.selectedYear)) {
            // The early return reports the tap here, since the tracking call at the end would be
            // skipped.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        if (position == 0) {
            activity.selectedMonth = "";
            activity.timeLabel.setText(activity.selectedYear + "年");
        } else {
            activity.selectedMonth = (String) monthList.get(position);
            // For a year Y and a month entry M, the label reads Y, the year character, M, then the
            // month character.
            activity.timeLabel.setText(activity.selectedYear + "年" + activity.selectedMonth + "月");
        }

        activity.monthAdapter.notifyDataSetChanged();

        activity.timePopup.dismiss();
        activity.timeLabel.setSelected(true);

        activity.searchMeetings();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
