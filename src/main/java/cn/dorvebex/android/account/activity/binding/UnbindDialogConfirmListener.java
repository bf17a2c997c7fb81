/*
 * Confirms unbinding of the platform given at construction: it disables the OK button, closes the
 * dialog and starts a new UnbindTask with the device id in place of any earlier one.
 */
package cn.dorvebex.android.account.activity.binding;

import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 确认解绑：关闭对话框，只保留最新一次解绑请求。 */
class UnbindDialogConfirmListener implements View.OnClickListener {
    final UserBindingTypeActivity activity;
    final Button okButton;
    final String platformType;

    UnbindDialogConfirmListener(UserBindingTypeActivity activity, Button okButton, String platformType) {
        this.activity = activity;
        this.okButton = okButton;
        this.platformType = platformType;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Disabling the button first keeps further taps from starting more unbind requests.
        okButton.setEnabled(false);
        activity.mUnbindDialog.dismiss();
        // The earlier task is cancelled before mUnbindTask is overwritten, so only the newest
        // request delivers a result.
        if (activity.mUnbindTask != null) {
            activity.mUnbindTask.cancel(true);
        }
        activity.mUnbindTask = activity.new UnbindTask(platformType, activity.getDeviceId(activity));
        activity.mUnbindTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
