/*
 * Starts the cache-clearing service from the settings screen and blanks the shown cache size at
 * once, without waiting for the service to finish.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.service.ClearCacheService;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ClearCacheListener implements View.OnClickListener {
    final SettingActivity activity;

    ClearCacheListener(SettingActivity a) {
        this.activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent clearCacheIntent = new Intent(activity.activity, ClearCacheService.class);
        Bundle bundle = new Bundle();
        // Flags this start as manual through the is_manual extra, put in a bundle that is then
        // attached to the intent.
        bundle.putBoolean("is_manual", true);
        clearCacheIntent.putExtras(bundle);
        activity.startService(clearCacheIntent);
        activity.cacheSizeText.setText("");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
