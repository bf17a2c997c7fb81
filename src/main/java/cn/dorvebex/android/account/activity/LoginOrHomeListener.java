/*
 * Leaves the password login screen toward home: when deep-link data is present it defers to the
 * activity's goToMain, otherwise it opens the main tab screen directly and finishes.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.activity.MainTabActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LoginOrHomeListener implements View.OnClickListener {
    final AccountLoginPasswdActivity activity;

    LoginOrHomeListener(AccountLoginPasswdActivity a) {
        this.activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the deep-link branch goes through the activity's own method; the plain branch needs
        // no link data.
        if (activity.deepLinkingData != null) {
            activity.goToMain();
        } else {
            activity.startActivity(new Intent(activity.appContext, MainTabActivity.class));
            activity.finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
