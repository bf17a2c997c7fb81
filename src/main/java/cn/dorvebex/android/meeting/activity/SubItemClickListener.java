/*
 * Handles a pick in the second-level department list. The chosen child branch becomes the
 * department filter, the popup closes, the label is updated and a search runs.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.meeting.model.Branch;

class SubItemClickListener implements AdapterView.OnItemClickListener {
    final MeetingHomeOldActivity activity;

    SubItemClickListener(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Branch branch = activity.departmentSubOptions.get(position);
        // Position 0 stores its branch id too, the same as any other entry.
        activity.departmentId = branch.branchId;
        activity.departmentSubAdapter.notifyDataSetChanged();
        activity.departmentPopup.dismiss();
        // The first entry is labelled with the parent name that DepartmentItemClickListener
        // stored, so a first-level pick must come before this one.
        if (position == 0) {
            activity.departmentLabel.setText(activity.departmentName);
        } else {
            activity.departmentLabel.setText(branch.name);
        }
        activity.departmentLabel.setSelected(true);
        activity.searchMeetings();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
