/*
 * Flips select-all on the collection list. The activity's loaded field acts as the select-all
 * flag: it is toggled, the select-all radio mirrors it, and every row position from 0 to
 * giftList.size() - 1 takes the same checked state.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftCollectListSelectAllListener implements View.OnClickListener {
    final GiftCollectListActivity activity;

    GiftCollectListSelectAllListener(GiftCollectListActivity giftCollectListActivity) {
        this.activity = giftCollectListActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A null or empty list leaves the flag, the radio and the adapter untouched, and the click
        // is still tracked before returning.
        if (this.activity.giftList == null || this.activity.giftList.size() == 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (this.activity.loaded) {
            this.activity.loaded = false;
        } else {
            this.activity.loaded = true;
        }
        this.activity.selectAllRadio.setChecked(this.activity.loaded);
        // Example: with 3 gifts and loaded false, the tap sets loaded true and checks rows 0, 1
        // and 2.
        for (int i = 0; i < this.activity.giftList.size(); i++) {
            this.activity.adapter.setChecked(i, this.activity.loaded);
        }
        this.activity.adapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
