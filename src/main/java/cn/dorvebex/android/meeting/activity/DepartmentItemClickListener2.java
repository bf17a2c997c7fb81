/*
 * Handles a tap in the first-level department list on the old meeting home screen. Each tap stores
 * the branch's name and loads its children into the second-level list. Row 0 instead clears the
 * department filter, closes the sub-list popup, resets the label and searches. Other rows only set
 * departmentId and wait for a pick in the second-level list, which SubjectItemClickListener
 * handles.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.meeting.model.Branch;

class DepartmentItemClickListener2 implements AdapterView.OnItemClickListener {
    final MeetingHomeOldActivity activity;

    DepartmentItemClickListener2(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Branch selected = activity.altDepartmentOptions.get(position);
        // departmentName is kept so that row 0 of the second-level list can show the parent's name
        // in the label.
        activity.departmentName = selected.name;
        activity.altDepartmentSubOptions = selected.children;

        if (position == 0) {
            activity.departmentId = null;
            activity.departmentSubPopup.dismiss();
            activity.departmentLabel.setText("科室");
            activity.departmentLabel.setSelected(false);
            activity.searchMeetings();
        } else {
            activity.departmentId = selected.branchId;
        }

        activity.altDepartmentAdapter.notifyDataSetChanged();
        activity.altDepartmentSubAdapter.setItems(activity.altDepartmentSubOptions);
        activity.altDepartmentSubAdapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
