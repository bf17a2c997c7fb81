/*
 * Handles a tap in the country list of the first place popup. Row 0 means "all": it clears the
 * country, province and city choice, resets the label to "全部", closes the popup and reapplies
 * filters at once. Any other row records the country, empties the province and city lists, and
 * starts a RegionListTask for that country's regions, cancelling any earlier one; this listener
 * does not close the popup for that case.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.meeting.model.Category;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 选择国家事件监听
 */
class CountryItemClickListener implements AdapterView.OnItemClickListener {
    final MeetingMedicalActivity activity;

    CountryItemClickListener(MeetingMedicalActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category item = activity.countryList.get(position);
        if (position == 0) {
            activity.selectedCountry = null;
        } else {
            activity.selectedCountry = item;
        }
        // A country change makes the lower levels stale, so the province and city selections are
        // dropped on both paths.
        activity.selectedProvince = null;
        activity.selectedCity = null;

        // The lists are cleared in place and handed back to their adapters; a null list is passed
        // on unchanged.
        if (null != activity.provinceList) {
            activity.provinceList.clear();
        }
        activity.regionProvinceAdapter.setItems(activity.provinceList);
        if (null != activity.cityList) {
            activity.cityList.clear();
        }
        activity.regionCityAdapter.setItems(activity.cityList);

        activity.regionCountryAdapter.notifyDataSetChanged();
        activity.regionProvinceAdapter.notifyDataSetChanged();
        activity.regionCityAdapter.notifyDataSetChanged();

        if (position == 0) {
            activity.placePopup.dismiss();
            activity.placeLabel.setText("全部");
            activity.placeLabel.setSelected(false);
            activity.applyFilters();
        } else {
            // Only one region load is kept: the earlier task is cancelled so that, under AsyncTask
            // rules, its onPostExecute does not run with another country's data.
            if (activity.regionTask != null) {
                activity.regionTask.cancel(true);
            }
            // The "country" level and the tapped item's id select what the task fetches;
            // filterMode is passed along unchanged.
            activity.regionTask = activity.new RegionListTask("country", item.categoryId, activity.filterMode);
            activity.regionTask.execute();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
