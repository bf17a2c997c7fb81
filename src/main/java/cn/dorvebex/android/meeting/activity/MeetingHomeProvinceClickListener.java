/*
 * Handles a tap on a province row. It stores the province and drops any city. Row 0 closes the
 * popup and searches the whole selected country. Any other row cancels the running region load and
 * starts one for the province's cities, leaving the popup open.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.meeting.model.Category;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 省份列表项点击监听器
 */
class MeetingHomeProvinceClickListener implements AdapterView.OnItemClickListener {

    /**
     * Shared activity holding the selections, adapters, popup, label and regionTask.
     */
    final MeetingHomeOldActivity activity;

    MeetingHomeProvinceClickListener(MeetingHomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category selectedProvinceItem = activity.reviewProvinces.get(position);
        // Row 0 is stored too, and the city listener later reads its name when the city list's own
        // row 0 is picked.
        activity.selectedProvince = selectedProvinceItem;
        activity.selectedCity = null;

        activity.reviewProvinceAdapter.notifyDataSetChanged();

        // Row 0 covers the whole country, so the label shows the country name, and selectedCountry
        // must be non-null here.
        if (position == 0) {
            activity.reviewPlacePopup.dismiss();
            activity.placeLabel.setText(activity.selectedCountry.categoryName);
            activity.placeLabel.setSelected(true);
            activity.searchMeetings();
        } else {
            // Cancelling first keeps only one region load live, so an earlier country or province
            // load can't deliver late.
            if (activity.regionTask != null) {
                activity.regionTask.cancel(true);
            }
            activity.regionTask = activity.new RegionLoadTask("province", selectedProvinceItem.categoryId, activity.listType);
            activity.regionTask.execute();
        }

        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
