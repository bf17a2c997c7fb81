/*
 * Handles a tap in the province list of the place popup. Every tap records the province and clears
 * the city. Row 0 means the whole country: the popup closes, the label shows the selected
 * country's name and the search reruns. Other rows start a RegionLoadTask for that province's
 * cities, cancelling any stored load first, and keep the popup open.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.meeting.model.Category;

class ProvinceItemClickListener2 implements AdapterView.OnItemClickListener {
    final MeetingHomeOldActivity activity;

    ProvinceItemClickListener2(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category item = activity.advanceProvinces.get(position);
        activity.selectedProvince = item;
        activity.selectedCity = null;
        activity.advanceProvinceAdapter.notifyDataSetChanged();

        if (position == 0) {
            activity.advancePlacePopup.dismiss();
            // This path reads selectedCountry, which CountryItemClickListener2 sets for every row
            // except row 0.
            activity.placeLabel.setText(activity.selectedCountry.categoryName);
            activity.placeLabel.setSelected(true);
            activity.searchMeetings();
        } else {

            if (activity.regionTask != null) {
                activity.regionTask.cancel(true);
            }
            activity.regionTask = activity.new RegionLoadTask("province", item.categoryId, activity.listType);
            activity.regionTask.execute();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
