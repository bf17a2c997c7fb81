/*
 * Click handler that closes the quick-login screen held by the application, then opens the
 * mobile-edit activity with an empty extras bundle and reports the click to Sensors Data tracking.
 * The stored context both reaches the Application and starts the new screen.
 */
package cn.dorvebex.android.intent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.AppApplication;
import cn.dorvebex.android.account.activity.userinfo.UserMobileEditActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 关闭一键登录页面，跳转到绑定手机界面
 */
final class BindMobileClickListener
        implements View.OnClickListener {
    /**
     * This must be an Activity. onClick casts it to Activity to reach the Application, so any
     * other Context type throws ClassCastException on the first click.
     */
    final Context context;

    BindMobileClickListener(Context context) {
        this.context = context;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View paramAnonymousView) {
        ((AppApplication) ((Activity) this.context).getApplication()).quickLogin.quitActivity();
        Bundle localBundle1 = new Bundle();
        Intent localIntent1 = new Intent(this.context, UserMobileEditActivity.class);
        localIntent1.putExtras(localBundle1);
        this.context.startActivity(localIntent1);
        SensorsDataAutoTrackHelper.trackViewOnClick(paramAnonymousView);
    }

}
