/*
 * Handles a tap in the second-level department list. It sets departmentId to the chosen branch,
 * closes the popup, updates the label and reruns the search. Row 0 stands for the parent
 * department as a whole, so the label then shows departmentName, saved by
 * DepartmentItemClickListener2, rather than the row's own name.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.meeting.model.Branch;

class SubjectItemClickListener implements AdapterView.OnItemClickListener {
    final MeetingHomeOldActivity activity;

    SubjectItemClickListener(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Branch selected = activity.altDepartmentSubOptions.get(position);
        // Row 0's branchId is used as well, so whatever id that row carries becomes the filter.
        activity.departmentId = selected.branchId;
        activity.altDepartmentSubAdapter.notifyDataSetChanged();

        activity.departmentSubPopup.dismiss();

        if (position == 0) {
            activity.departmentLabel.setText(activity.departmentName);
        } else {
            activity.departmentLabel.setText(selected.name);
        }

        activity.departmentLabel.setSelected(true);
        activity.searchMeetings();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
