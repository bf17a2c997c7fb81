/*
 * Starts one-tap union login only once the service agreement is accepted; otherwise it shows the
 * hint text and a toast asking for agreement.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UnionLoginClickListener implements View.OnClickListener {
    final AccountLoginUnionActivity activity;

    UnionLoginClickListener(AccountLoginUnionActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (!activity.isAgreementChecked()) {
            activity.showHintText();
            ToastUtil.showToast(activity, "请同意服务条款");
        } else {
            // The task gets the app context and the login button, and receives the device id as
            // its only execute argument.
            activity.loginTask = activity.new UnionLoginTask(activity.appContext, activity.loginButton);
            activity.loginTask.execute(new String[]{activity.deviceId});
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
