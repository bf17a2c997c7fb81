/*
 * Handles a pick in the medical activity's category sub list. It stores the chosen branch id as
 * the type filter, closes the popup, labels the filter and reapplies the filters.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.meeting.model.Branch;

class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final MeetingMedicalActivity activity;

    FilterItemClickListener(MeetingMedicalActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Branch branch = activity.categorySubList2.get(position);
        // Position 0 also stores its branch id, so the first entry's id becomes the filter as
        // well.
        activity.selectedTypeId = branch.branchId;
        activity.categorySubAdapter2.notifyDataSetChanged();
        activity.categoryPopup2.dismiss();
        // The first entry shows the section name chosen earlier instead of its own name.
        if (position == 0) {
            activity.departmentLabel.setText(activity.selectedSection);
        } else {
            activity.departmentLabel.setText(branch.name);
        }
        activity.departmentLabel.setSelected(true);
        activity.applyFilters();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
