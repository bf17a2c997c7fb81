/*
 * Starts QR scanning from the home screen, but only for a logged-in user. Each tap rereads the
 * token from user preferences and caches it in the activity's userToken field. Without a token it
 * sends the user to login under request code 21; with one it launches ScanActivity through the
 * ZXing integrator under request code 28.
 */
package cn.dorvebex.android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.intent.LoginHelper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ScanClickListener implements View.OnClickListener {

    final HomeOldActivity activity;

    ScanClickListener(HomeOldActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A missing token reads as "", which TextUtils.isEmpty treats the same as null.
        activity.userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(activity.userToken)) {
            // 如果还没登录，先跳转登录
            Intent i = LoginHelper.loginIntent(activity.activity, "HomeActivity", "首页-扫描二维码点击", null, null);
            // loginIntent may return null; then nothing is started and the tap is only tracked.
            if (i != null)
                activity.startActivityForResult(i, 21);
        } else {
            IntentIntegrator builder = new IntentIntegrator(
                    activity.activity);
            // ScanActivity replaces the integrator's default capture screen; the prompt is blank
            // and the beep is turned off.
            builder.setCaptureActivity(ScanActivity.class);

            // 设置
            builder.setRequestCode(28);
            builder.setPrompt("");
            builder.setBeepEnabled(false);
            // 开始
            builder.initiateScan();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
