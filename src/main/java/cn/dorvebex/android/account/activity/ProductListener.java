/*
 * Opens the product screen from settings; the settings activity's activity field supplies the
 * Context and no extras are passed, so the opened screen gets a plain intent.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.activity.KingyeeProductActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ProductListener implements View.OnClickListener {
    final SettingActivity activity;

    ProductListener(SettingActivity a) {
        this.activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent(activity.activity, KingyeeProductActivity.class);
        activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
