/*
 * Handles a tap in the province list of the first place popup. Row 0 is the "whole country" entry:
 * it closes the popup, labels the place with the selected country's name and reapplies filters.
 * Any other row starts a RegionListTask for that province's cities, cancelling any earlier region
 * load; this listener does not close the popup for that case.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.meeting.model.Category;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 选择省监听事件
 */
class ProvinceItemClickListener implements AdapterView.OnItemClickListener
{
    final MeetingMedicalActivity activity;
    ProvinceItemClickListener(MeetingMedicalActivity activity)
    {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Category item = activity.provinceList.get(position);
        // The tapped item becomes selectedProvince even for row 0, and any city choice is dropped
        // because it belonged to the previous province.
        activity.selectedProvince = item;
        activity.selectedCity = null;
        activity.regionProvinceAdapter.notifyDataSetChanged();
        if (position == 0) {
            // 直接选择了上级
            activity.placePopup.dismiss();
            // 直接选择了国家
            activity.placeLabel.setText(activity.selectedCountry.categoryName);
            activity.placeLabel.setSelected(true);
            activity.applyFilters();
        } else {
            // 选择了省，重新加载城市数据
            if (activity.regionTask != null) {
                // Only the newest region load is kept; a cancelled task does not reach
                // onPostExecute.
                activity.regionTask.cancel(true);
            }
            // The "province" level and the tapped item's id select the city list to fetch;
            // filterMode is passed along unchanged.
            activity.regionTask = activity.new RegionListTask("province", item.categoryId, activity.filterMode);
            activity.regionTask.execute();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
