/*
 * Handles a tap in the city list of the place popup on the old meeting home screen. It records the
 * chosen city, closes the popup, shows the place in the label and reruns the search. Row 0 stands
 * for the whole province, so in that case the label shows the selected province's name instead of
 * the row's own name.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.meeting.model.Category;

class CityItemClickListener2 implements AdapterView.OnItemClickListener {
    final MeetingHomeOldActivity activity;

    CityItemClickListener2(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes advanceCities directly, so the city adapter's rows must line up with
        // this list, row 0 included.
        Category item = activity.advanceCities.get(position);
        activity.selectedCity = item;
        activity.advanceCityAdapter.notifyDataSetChanged();

        activity.advancePlacePopup.dismiss();
        if (position == 0) {
            activity.placeLabel.setText(activity.selectedProvince.categoryName);
        } else {
            activity.placeLabel.setText(item.categoryName);
        }
        activity.placeLabel.setSelected(true);
        activity.searchMeetings();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
