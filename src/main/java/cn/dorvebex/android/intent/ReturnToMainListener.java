/*
 * Click handler for the bind dialog's close icon. It always quits the quick-login screen held by
 * the application. When mode is 1, it also opens the main tab screen and finishes the hosting
 * activity. It then reports the click to Sensors Data.
 */
package cn.dorvebex.android.intent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.AppApplication;
import cn.dorvebex.android.activity.MainTabActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class ReturnToMainListener
        implements View.OnClickListener {
    final Activity activity;
    final int mode;
    ReturnToMainListener(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View paramAnonymousView) {
        ((AppApplication) this.activity.getApplication()).quickLogin.quitActivity();
        // Any mode other than 1 only closes the quick-login screen and leaves the host activity
        // open.
        if (mode == 1) {
            Intent localIntent1 = new Intent(this.activity, MainTabActivity.class);
            this.activity.startActivity(localIntent1);
            // Finishing the host after startActivity removes it from the back stack, so going back
            // from the main tab does not return to it.
            this.activity.finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(paramAnonymousView);
    }

}
