/*
 * Handles a pick in the first-level department list of the department popup. Position 0 clears the
 * department filter, closes the popup, resets the label to its default text, unselects it and
 * searches at once. Any other position only records the branch id and leaves the popup open. That
 * branch's children are then pushed into the sub list so one of them can be chosen.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.meeting.model.Branch;

class DepartmentItemClickListener implements AdapterView.OnItemClickListener {
    final MeetingHomeOldActivity activity;

    DepartmentItemClickListener(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Branch branch = activity.departmentOptions.get(position);
        // Saved for SubItemClickListener, which shows this name when the first entry of the sub
        // list is chosen.
        activity.departmentName = branch.name;
        activity.departmentSubOptions = branch.children;
        if (position == 0) {
            activity.departmentId = null;
            activity.departmentPopup.dismiss();
            activity.departmentLabel.setText("科室");
            activity.departmentLabel.setSelected(false);
            activity.searchMeetings();
        } else {
            activity.departmentId = branch.branchId;
        }
        activity.departmentAdapter.notifyDataSetChanged();
        activity.departmentSubAdapter.setItems(activity.departmentSubOptions);
        activity.departmentSubAdapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
