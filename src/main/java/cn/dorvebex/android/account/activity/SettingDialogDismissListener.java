/*
 * Cancels the text-size dialog by only dismissing textSizeDialog, leaving the saved size and
 * textSizeValue unchanged.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 字号对话框"取消"按钮：仅 dismiss textSizeDialog。 */
class SettingDialogDismissListener implements View.OnClickListener {
    final SettingActivity settingActivity;

    SettingDialogDismissListener(SettingActivity settingActivity) { this.settingActivity = settingActivity; }

    @Override @SensorsDataInstrumented
    public void onClick(View v) {
        settingActivity.textSizeDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
