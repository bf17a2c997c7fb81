/*
 * Dials the number shown in the activity's phone view when tapped. On Android 6.0 and later it
 * first checks the call permission and, if it is missing, requests it instead of dialing. The
 * activity's needsRecheck flag is cleared before anything else. Dialing goes through
 * DeviceUtil.callPhone with the activity's app context. Any exception is logged and shown as a
 * fixed toast, and the tap is tracked once on every path. The permission answer is delivered back
 * to the activity under request code 17.
 */
package cn.dorvebex.android.account.activity;

import android.Manifest;
import android.os.Build;
import android.util.Log;
import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;

import com.quick.core.util.device.DeviceUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 电话号码总机监听器
 */
class CallPhoneClickListener implements View.OnClickListener {
    /**
     * Activity whose phone view, app context, permission check and flag this listener reads and
     * writes.
     */
    final AccountMoreValidationActivity activity;

    CallPhoneClickListener(AccountMoreValidationActivity activity) {this.activity = activity;}

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Cleared before the try block, so it is reset even when dialing or the permission request
        // throws.
        activity.needsRecheck = false;
        // Any exception from the permission request or from the call is logged and shown as a
        // toast.
        try {
            // Runtime permissions exist only from API 23; below that CALL_PHONE is granted at
            // install time, so the number is dialed directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大于等于 23(Android 6.0) 时
                //判断是否具有权限
                if (activity.hasCallPermission()) {
                    //具有权限 直接调用打电话
                    DeviceUtil.callPhone(
                            activity.appContext,
                            activity.phoneView.getText().toString()
                    );
                } else {
                    //不具有打电话的权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        //申请打电话权限，requestCode 为 17
                        activity.requestPermissions(
                                new String[]{Manifest.permission.CALL_PHONE}, 17
                        );
                    } else {
                        DeviceUtil.callPhone(
                                activity.appContext,
                                activity.phoneView.getText().toString()
                        );
                    }
                }
            } else {
                //API 版本在23以下
                DeviceUtil.callPhone(
                        activity.appContext,
                        activity.phoneView.getText().toString()
                );
            }
        } catch (Exception e) {
            // 记录异常
            Log.e("CallPhoneClickListener", "Failed to start phone call", e);
            // The toast text is the same whatever exception was caught; the stack trace is only in
            // the log.
            ToastUtil.showToast(activity, "拨打电话失败");
        }
        // Reached after a successful call and after a caught failure alike.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
