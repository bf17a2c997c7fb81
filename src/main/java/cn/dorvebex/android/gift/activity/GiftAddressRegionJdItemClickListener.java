/*
 * Handles a tap in the region picker that supports up to four levels: province, city, district and
 * street. The tapped entry fills the bean fields for the screen's level. If that level is still
 * below activity.levelNeeded, another GiftAddressRegionJdActivity opens one level deeper.
 * Otherwise the bean is returned as RESULT_OK.
 */
package cn.dorvebex.android.gift.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftAddressRegionJdItemClickListener implements AdapterView.OnItemClickListener {
    final GiftAddressRegionJdActivity activity;

    GiftAddressRegionJdItemClickListener(GiftAddressRegionJdActivity giftAddressRegionJdActivity) {
        this.activity = giftAddressRegionJdActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.activity.region.level = this.activity.regions.get(position).level;
        // Case 4 adds the street fields. A level above 4 matches no case and writes no name or id.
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
            case 4:
                this.activity.region.streetId = this.activity.regions.get(position).code;
                this.activity.region.streetName = this.activity.regions.get(position).name;
                break;
        }
        // descend until the required level is reached, then hand the picked region back
        if (this.activity.level < this.activity.levelNeeded) {
            // Example: with levelNeeded 3, a tap on the level 2 screen fills the city and opens
            // level 3. A tap there fills the district and, since 3 is not below 3, returns the
            // bean.
            int nextLevel = this.activity.level + 1;
            Bundle bundle = new Bundle();
            bundle.putSerializable("giftAddressRegionBean", this.activity.region);
            bundle.putInt("level", nextLevel);
            // levelNeeded goes forward under "level_need" with each step, so every screen in the
            // chain compares against the same stopping depth.
            bundle.putInt("level_need", this.activity.levelNeeded);
            Intent intent = new Intent(this.activity.context, GiftAddressRegionJdActivity.class);
            intent.putExtras(bundle);
            // Request code 1 lets the deeper screen's result come back to this one.
            this.activity.startActivityForResult(intent, 1);
        } else {
            Bundle resultBundle = new Bundle();
            resultBundle.putSerializable("giftAddressRegionBean", this.activity.region);
            Intent resultIntent = new Intent();
            resultIntent.putExtras(resultBundle);
            this.activity.setResult(Activity.RESULT_OK, resultIntent);
            this.activity.finish();
        }
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }
}
