/*
 * Click handler that closes the quick-login screen held by the application and opens the full
 * account login page instead. The screen name it was built with is passed on as the login_from
 * extra.
 */
package cn.dorvebex.android.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.AppApplication;
import cn.dorvebex.android.account.activity.AccountLoginActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class LoginClickListener implements View.OnClickListener {

    final Context context;
    final String loginFrom;

    LoginClickListener(Context context, String loginFrom) {
        this.context = context;
        this.loginFrom = loginFrom;
    }


    /**
     * The context must be an Activity, because it is cast both to reach the application's
     * quickLogin and to call startActivityForResult. Request code 2 matches the code the other
     * login listeners use for the same login page, so the caller handles the result the same way.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Activity thiz = (Activity) context;
        ((AppApplication) thiz.getApplication()).quickLogin.quitActivity();

        Bundle bundle = new Bundle();
        bundle.putString("login_from", loginFrom);
        Intent intent = new Intent(context, AccountLoginActivity.class);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 2);
        // Tracking is reported after the navigation has started, so an exception thrown by the
        // calls above skips the tracking event.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
