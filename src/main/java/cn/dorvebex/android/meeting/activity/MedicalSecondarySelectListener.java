/*
 * Handles a pick in the second column of the first department popup. It sets selectedTypeId to the
 * child's branchId, closes the popup, sets departmentLabel and reapplies filters.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.meeting.model.Branch;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MedicalSecondarySelectListener implements AdapterView.OnItemClickListener {

    final MeetingMedicalActivity activity;

    MedicalSecondarySelectListener(MeetingMedicalActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Branch b2 = activity.categorySubList.get(position);
        activity.selectedTypeId = b2.branchId;
        activity.categorySubAdapter.notifyDataSetChanged();
        activity.categoryPopup.dismiss();
        // Row 0 shows selectedSection, the parent name stored by MedicalDepartmentSelectListener,
        // instead of the child's own name. Other rows show the child's name.
        if (position == 0) {
            activity.departmentLabel.setText(activity.selectedSection);
        } else {
            activity.departmentLabel.setText(b2.name);
        }
        activity.departmentLabel.setSelected(true);
        activity.applyFilters();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
