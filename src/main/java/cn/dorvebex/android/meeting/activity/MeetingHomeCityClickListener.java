/*
 * Handles a tap on a city row in the place popup. It stores the city on the activity, refreshes
 * the city list, closes the popup, puts the chosen place on the label and reruns the meeting
 * search.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.meeting.model.Category;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 城市列表项点击监听器
 */
class MeetingHomeCityClickListener implements AdapterView.OnItemClickListener {

    /**
     * Activity whose selection fields, adapters, popup and label this listener reads and writes
     * directly.
     */
    final MeetingHomeOldActivity activity;

    MeetingHomeCityClickListener(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category selectedCityItem = activity.reviewCities.get(position);
        activity.selectedCity = selectedCityItem;
        activity.reviewCityAdapter.notifyDataSetChanged();
        activity.reviewPlacePopup.dismiss();
        // Row 0 stands for the whole province, so the label shows the province name, and
        // selectedProvince must be non-null here. Row 0 is still stored as selectedCity.
        if (position == 0) {
            activity.placeLabel.setText(activity.selectedProvince.categoryName);
        } else {
            activity.placeLabel.setText(selectedCityItem.categoryName);
        }
        activity.placeLabel.setSelected(true);
        // Runs after selectedCity and the label are updated, so the search sees the new choice.
        activity.searchMeetings();

        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
