/*
 * Handles a tap on one row of the three-level region picker. The tapped entry from
 * activity.regions fills the province, city or district fields of the shared activity.region bean.
 * Which fields it fills depends on the screen's own level, not on the entry. Below level 3 it
 * opens another GiftAddressRegionActivity one level deeper, carrying the bean so far. At level 3
 * it hands the bean back as RESULT_OK and closes the screen.
 */
package cn.dorvebex.android.gift.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftAddressRegionItemClickListener implements AdapterView.OnItemClickListener {
    final GiftAddressRegionActivity activity;

    GiftAddressRegionItemClickListener(GiftAddressRegionActivity giftAddressRegionActivity) {
        this.activity = giftAddressRegionActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // region.level comes from the tapped entry, while the switch below is keyed on the
        // screen's level, so the two can differ.
        this.activity.region.level = this.activity.regions.get(position).level;
        // A screen level outside 1 to 3 matches no case, so no name or id is written, though
        // region.level is still set and one of the branches below still runs.
        switch (this.activity.level) {
            case 1:
                this.activity.region.provinceId = this.activity.regions.get(position).code;
                this.activity.region.provinceName = this.activity.regions.get(position).name;
                break;
            case 2:
                this.activity.region.cityId = this.activity.regions.get(position).code;
                this.activity.region.cityName = this.activity.regions.get(position).name;
                break;
            case 3:
                this.activity.region.districtId = this.activity.regions.get(position).code;
                this.activity.region.districtName = this.activity.regions.get(position).name;
                break;
        }
        // descend to the next region level, or hand the picked region back
        if (this.activity.level < 3) {
            // The child picker reads its level, one deeper than this screen's, from the "level"
            // extra. The region picked so far travels with it.
            Bundle bundle = new Bundle();
            bundle.putSerializable("giftAddressRegionBean", this.activity.region);
            Intent intent = new Intent(this.activity.context, GiftAddressRegionActivity.class);
            intent.putExtra("level", this.activity.level + 1);
            intent.putExtras(bundle);
            // Request code 1 brings the deeper screen's result back here, so each screen in the
            // chain can pass the finished bean upward.
            this.activity.startActivityForResult(intent, 1);
        } else {
            Bundle resultBundle = new Bundle();
            resultBundle.putSerializable("giftAddressRegionBean", this.activity.region);
            Intent resultIntent = new Intent();
            resultIntent.putExtras(resultBundle);
            // Example: on the level 3 screen, a district tap fills districtId and districtName and
            // returns the bean this screen holds as RESULT_OK.
            this.activity.setResult(Activity.RESULT_OK, resultIntent);
            this.activity.finish();
        }
        // finish() only schedules the close, so this tracking call still runs on both branches.
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }
}
