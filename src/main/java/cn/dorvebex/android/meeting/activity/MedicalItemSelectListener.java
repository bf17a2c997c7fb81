/*
 * Handles a pick in the city column of the second place popup. It stores the tapped Category as
 * selectedCity, refreshes the city adapter, closes the popup, sets placeLabel and reapplies
 * filters.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.meeting.model.Category;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MedicalItemSelectListener implements AdapterView.OnItemClickListener {

    final MeetingMedicalActivity activity;

    MedicalItemSelectListener(MeetingMedicalActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category category = activity.cityList2.get(position);
        activity.selectedCity = category;
        activity.regionCityAdapter2.notifyDataSetChanged();
        activity.placePopup2.dismiss();
        // Row 0 shows the province's name instead of its own, so selectedProvince must be set
        // before this list is tapped. Every other row shows the city's name.
        if (position == 0) {
            activity.placeLabel.setText(activity.selectedProvince.categoryName);
        } else {
            activity.placeLabel.setText(category.categoryName);
        }
        activity.placeLabel.setSelected(true);
        activity.applyFilters();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
