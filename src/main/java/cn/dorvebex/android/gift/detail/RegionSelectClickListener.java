/*
 * Opens the region picker from GiftDetailFragment2 and asks for three levels of region. It calls
 * startActivityForResult with request code 2 on the host activity, so the selection comes back to
 * that activity's onActivityResult.
 */
package cn.dorvebex.android.gift.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.gift.activity.GiftAddressRegionJdActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RegionSelectClickListener implements View.OnClickListener {

    final GiftDetailFragment2 fragment;

    RegionSelectClickListener(GiftDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("level_need", 3);
        Intent intent = new Intent(fragment.activity, GiftAddressRegionJdActivity.class);
        intent.putExtras(bundle);
        // Request code 2 identifies this result when it comes back.
        fragment.activity.startActivityForResult(intent, 2);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
