/*
 * Handles a tap in the country list of the place popup. Every tap resets the province and city
 * choices and empties their lists, so rows from an earlier country are not kept. Row 0 clears the
 * country filter, closes the popup and searches at once. Any other row starts a RegionLoadTask to
 * fetch that country's provinces and leaves the popup open.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.meeting.model.Category;

class CountryItemClickListener2 implements AdapterView.OnItemClickListener {
    final MeetingHomeOldActivity activity;

    CountryItemClickListener2(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0's item is read here even though it is not kept, so advanceCountries must hold at
        // least one entry.
        Category item = activity.advanceCountries.get(position);

        if (position == 0) {

            activity.selectedCountry = null;
        } else {

            activity.selectedCountry = item;
        }
        activity.selectedProvince = null;
        activity.selectedCity = null;
        // The province and city lists may be null before any region has loaded, hence the checks;
        // setItems receives the same reference either way, emptied or null.
        if (activity.advanceProvinces != null)
            activity.advanceProvinces.clear();
        activity.advanceProvinceAdapter.setItems(activity.advanceProvinces);
        if (activity.advanceCities != null)
            activity.advanceCities.clear();
        activity.advanceCityAdapter.setItems(activity.advanceCities);

        activity.advanceCountryAdapter.notifyDataSetChanged();
        activity.advanceProvinceAdapter.notifyDataSetChanged();
        activity.advanceCityAdapter.notifyDataSetChanged();

        if (position == 0) {
            activity.advancePlacePopup.dismiss();
            activity.placeLabel.setText("全部");
            activity.placeLabel.setSelected(false);
            activity.searchMeetings();
        } else {

            // searchTask-style single slot: an earlier region load that is still stored is asked
            // to stop with cancel(true), so the newest country choice drives the province list.
            if (activity.regionTask != null) {
                activity.regionTask.cancel(true);
            }
            activity.regionTask = activity.new RegionLoadTask("country", item.categoryId, activity.listType);
            activity.regionTask.execute();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
