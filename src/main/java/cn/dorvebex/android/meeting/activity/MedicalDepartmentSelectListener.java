/*
 * Handles a tap in the first column of the first department popup. It stores the tapped branch's
 * name as selectedSection and its children as categorySubList, which
 * MedicalSecondarySelectListener reads when a child is picked. Row 0 clears the type filter,
 * closes the popup and applies filters at once.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.meeting.model.Branch;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MedicalDepartmentSelectListener implements AdapterView.OnItemClickListener {

    final MeetingMedicalActivity activity;

    MedicalDepartmentSelectListener(MeetingMedicalActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Branch b = activity.categoryList.get(position);
        activity.selectedSection = b.name;
        activity.categorySubList = b.children;
        // Row 0 resets the label to its default text and deselects it. Any other row only stores
        // the branch id and keeps the popup open so a child can be chosen.
        if (position == 0) {
            activity.selectedTypeId = null;
            activity.categoryPopup.dismiss();
            activity.departmentLabel.setText("科室");
            activity.departmentLabel.setSelected(false);
            activity.applyFilters();
        } else {
            activity.selectedTypeId = b.branchId;
        }
        activity.categoryAdapter.notifyDataSetChanged();
        activity.categorySubAdapter.setItems(activity.categorySubList);
        activity.categorySubAdapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
