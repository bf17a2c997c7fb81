/*
 * Click handler that closes the quick-login screen held by the application. The context must be an
 * Activity for the cast that reaches the application.
 */
package cn.dorvebex.android.intent;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.dorvebex.android.AppApplication;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class QuitClickListener implements View.OnClickListener {

    final Context context;

    QuitClickListener(Context context) {

        this.context = context;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Activity thiz = (Activity) context;
        ((AppApplication) thiz.getApplication()).quickLogin.quitActivity();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
