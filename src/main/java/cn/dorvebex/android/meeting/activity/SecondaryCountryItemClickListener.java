/*
 * Handles a tap in the country list of the second place popup, following the same rules as the
 * first: row 0 clears the country, province and city choice, resets the label to "全部", closes
 * placePopup2 and reapplies filters. Any other row records the country, empties the second
 * province and city lists and starts a RegionListTask for that country, cancelling any earlier
 * one. It reads and writes the second set of lists and adapters, but it shares the activity's
 * selection fields, label and regionTask with the first popup.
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
class SecondaryCountryItemClickListener implements AdapterView.OnItemClickListener {
    final MeetingMedicalActivity activity;

    SecondaryCountryItemClickListener(MeetingMedicalActivity activity)
    {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes countryList2, which must be the list the second country adapter is
        // showing.
        Category item = activity.countryList2.get(position);
        if (position == 0) {
            activity.selectedCountry = null;
        } else {
            activity.selectedCountry = item;
        }
        // A country change makes the lower levels stale, so the province and city selections are
        // dropped on both paths.
        activity.selectedProvince = null;
        activity.selectedCity = null;

        // The second lists are cleared in place and handed back to their adapters; a null list is
        // passed on unchanged.
        if (null != activity.provinceList2) {
            activity.provinceList2.clear();
        }
        activity.regionProvinceAdapter2.setItems(activity.provinceList2);
        if (null != activity.cityList2) {
            activity.cityList2.clear();
        }
        activity.regionCityAdapter2.setItems(activity.cityList2);

        activity.regionCountryAdapter2.notifyDataSetChanged();
        activity.regionProvinceAdapter2.notifyDataSetChanged();
        activity.regionCityAdapter2.notifyDataSetChanged();

        if (position == 0) {
            activity.placePopup2.dismiss();
            activity.placeLabel.setText("全部");
            activity.placeLabel.setSelected(false);
            activity.applyFilters();
        } else {
            // regionTask is shared with the first popup, so this also cancels a region load
            // started there.
            if (activity.regionTask != null) {
                activity.regionTask.cancel(true);
            }
            activity.regionTask = activity.new RegionListTask("country", item.categoryId, activity.filterMode);
            activity.regionTask.execute();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
