/*
 * Opens the about screen when the settings screen's view is clicked, using the host's activity
 * field as the intent context. It then reports the click to the analytics auto-tracker.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.activity.AboutUsActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AboutUsClickListener implements View.OnClickListener {
    final SettingActivity activity;

    AboutUsClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity.activity, AboutUsActivity.class));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
