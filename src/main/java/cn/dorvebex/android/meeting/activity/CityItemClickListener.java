/*
 * Handles a tap in the city list of the place filter: it records the tapped city as the activity's
 * selected city, redraws the city list, closes the place popup, shows the chosen place in the
 * label and reapplies the activity's filters.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.meeting.model.Category;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 选择市监听事件
 */
class CityItemClickListener implements AdapterView.OnItemClickListener {
    final MeetingMedicalActivity activity;
    CityItemClickListener(MeetingMedicalActivity activity)
    {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes cityList directly, so cityList must be the list the city adapter is
        // showing.
        Category item = activity.cityList.get(position);
        activity.selectedCity = item;

        activity.regionCityAdapter.notifyDataSetChanged();

        activity.placePopup.dismiss();

        // Row 0 is the "whole parent" entry, so the label shows the selected province's name
        // instead of the row's own name, while selectedCity still holds row 0's item.
        if (position == 0) {
            // 直接选择了上级
            activity.placeLabel.setText(activity.selectedProvince.categoryName);
        } else {
            activity.placeLabel.setText(item.categoryName);
        }
        activity.placeLabel.setSelected(true);

        // Runs only after selectedCity and the label are set.
        activity.applyFilters();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
