/*
 * Click handler that closes the quick-login screen held by the application, then opens the
 * mobile-edit activity with an empty extras bundle. The stored Activity supplies both the
 * Application that holds the quick-login instance and the context that starts the new screen.
 */
package cn.dorvebex.android.intent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.AppApplication;
import cn.dorvebex.android.account.activity.userinfo.UserMobileEditActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 关闭一键登录dialog，跳转到绑定手机界面
 */
final class BindMobileActivityListener
        implements View.OnClickListener {
    final Activity activity;

    BindMobileActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View paramAnonymousView) {
        ((AppApplication) this.activity.getApplication()).quickLogin.quitActivity();
        Bundle localBundle1 = new Bundle();
        Intent localIntent1 = new Intent(this.activity, UserMobileEditActivity.class);
        localIntent1.putExtras(localBundle1);
        this.activity.startActivity(localIntent1);
        // The clicked view goes to Sensors Data click tracking as the last step.
        SensorsDataAutoTrackHelper.trackViewOnClick(paramAnonymousView);
    }

}
