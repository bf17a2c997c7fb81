/*
 * Handles a tap in the first column of the second department popup. It stores the tapped branch's
 * name and children on the activity. Row 0 clears the type filter, closes the popup and applies
 * filters at once. Any other row only stores the branch id.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.meeting.model.Branch;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DetailDepartmentSelectListener implements AdapterView.OnItemClickListener {

    final MeetingMedicalActivity activity;

    DetailDepartmentSelectListener(MeetingMedicalActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Branch b = activity.categoryList2.get(position);
        activity.selectedSection = b.name;
        activity.categorySubList2 = b.children;
        // Row 0 resets the label to its default text and deselects it. Other rows leave the popup
        // open, with this branch's children loaded into the second column.
        if (position == 0) {
            activity.selectedTypeId = null;
            activity.categoryPopup2.dismiss();
            activity.departmentLabel.setText("科室");
            activity.departmentLabel.setSelected(false);
            activity.applyFilters();
        } else {
            activity.selectedTypeId = b.branchId;
        }
        activity.categoryAdapter2.notifyDataSetChanged();
        // The sub adapter gets the new children list before its refresh, so the second column
        // redraws with this branch's children.
        activity.categorySubAdapter2.setItems(activity.categorySubList2);
        activity.categorySubAdapter2.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
