/*
 * Click handler on the union login screen that picks one of three exits from loginFrom. An empty
 * value starts the main tab screen and then finishes this one. "app_loading" hands off to
 * goToMain. Any other value just finishes and returns to the caller.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.activity.MainTabActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LoginUnionClickListener implements View.OnClickListener {
    final AccountLoginUnionActivity activity;

    LoginUnionClickListener(AccountLoginUnionActivity loginUnionActivity) {
        this.activity = loginUnionActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if(TextUtils.isEmpty(this.activity.loginFrom)) {
            Intent homeIntent = new Intent(this.activity.appContext, MainTabActivity.class);
            this.activity.startActivity(homeIntent);
        } else if(TextUtils.equals(this.activity.loginFrom, "app_loading")) {
            this.activity.goToMain();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        this.activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
