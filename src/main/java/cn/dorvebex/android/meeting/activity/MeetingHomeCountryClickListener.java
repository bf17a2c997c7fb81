/*
 * Handles a tap on a country row. It resets the province and city choices and empties their lists.
 * Row 0 then closes the popup and searches with no place filter. Any other row restarts the region
 * load for that country while the popup stays open. The province and city listeners rely on the
 * fields reset here.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.meeting.model.Category;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 国家列表项点击监听器
 */
class MeetingHomeCountryClickListener implements AdapterView.OnItemClickListener {

    /**
     * Shared activity holding the selections, the three region lists and adapters, the popup and
     * the single regionTask.
     */
    final MeetingHomeOldActivity activity;

    MeetingHomeCountryClickListener(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category selectedCountryItem = activity.reviewCountries.get(position);

        // Row 0 means "all countries", so the filter becomes null rather than that row's item.
        if (position == 0) {
            activity.selectedCountry = null;
        } else {
            activity.selectedCountry = selectedCountryItem;
        }

        // Dropping the lower levels keeps an old province or city from pairing with the new
        // country.
        activity.selectedProvince = null;
        activity.selectedCity = null;

        // Lists are cleared in place only when non-null. setItems is still called with the held
        // reference, which may be null.
        if (activity.reviewProvinces != null) activity.reviewProvinces.clear();
        activity.reviewProvinceAdapter.setItems(activity.reviewProvinces);
        if (activity.reviewCities != null) activity.reviewCities.clear();
        activity.reviewCityAdapter.setItems(activity.reviewCities);

        activity.reviewCountryAdapter.notifyDataSetChanged();
        activity.reviewProvinceAdapter.notifyDataSetChanged();
        activity.reviewCityAdapter.notifyDataSetChanged();

        if (position == 0) {
            activity.reviewPlacePopup.dismiss();
            activity.placeLabel.setText("全部");
            activity.placeLabel.setSelected(false);
            activity.searchMeetings();
        } else {
            // Only one region load is tracked. cancel(true) stops an earlier load from reaching
            // onPostExecute, so its rows can't land after this country's rows.
            if (activity.regionTask != null) {
                activity.regionTask.cancel(true);
            }
            // The task gets the level name, the country's id and the current list type.
            activity.regionTask = activity.new RegionLoadTask("country", selectedCountryItem.categoryId, activity.listType);
            activity.regionTask.execute();
        }

        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
