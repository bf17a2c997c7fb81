/*
 * Handles a month pick in the medical activity's time popup; the pick only counts once a year has
 * been chosen. It stores the month, writes the label as the year plus 年 and optionally the month
 * plus 月, closes the popup and reapplies the filters.
 */
package cn.dorvebex.android.meeting.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

class MonthItemClickListener implements AdapterView.OnItemClickListener {
    final MeetingMedicalActivity activity;
    final ArrayList months;

    MonthItemClickListener(MeetingMedicalActivity activity, ArrayList months) {
        this.activity = activity;
        this.months = months;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no year chosen (null or empty), the tap is still tracked but changes nothing else.
        if (TextUtils.isEmpty(activity.selectedYear)) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        if (position == 0) {
            // Position 0 means no month, so the label shows only the year followed by 年.
            activity.selectedMonth = "";
            activity.timeLabel.setText(activity.selectedYear + "年");
        } else {
            // The month text comes from the list given at construction; for example, entry "5"
            // with year Y gives the label Y年5月.
            activity.selectedMonth = (String) months.get(position);
            activity.timeLabel.setText(activity.selectedYear + "年" + activity.selectedMonth + "月");
        }
        activity.monthAdapter.notifyDataSetChanged();
        activity.timePopup.dismiss();
        activity.timeLabel.setSelected(true);
        activity.applyFilters();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
