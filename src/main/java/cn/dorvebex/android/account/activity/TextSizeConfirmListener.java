/*
 * Confirms the text-size dialog: it closes the dialog, writes pendingTitle to preferences under
 * "user_content_text_size" through the editor given at construction, and shows it in
 * textSizeValue.
 */
package cn.dorvebex.android.account.activity;

import android.content.SharedPreferences;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 字号对话框"确认"按钮：dismiss 对话框 → 持久化 pendingTitle → 更新 textSizeValue。 */
class TextSizeConfirmListener implements View.OnClickListener {
    final SettingActivity settingActivity;
    final SharedPreferences.Editor editor;

    TextSizeConfirmListener(SettingActivity settingActivity, SharedPreferences.Editor editor) {
        this.settingActivity = settingActivity; this.editor = editor;
    }

    @Override @SensorsDataInstrumented
    public void onClick(View v) {
        settingActivity.textSizeDialog.dismiss();
        editor.putString("user_content_text_size", settingActivity.pendingTitle);
        // commit writes synchronously on the calling thread; a null pendingTitle removes the key,
        // per putString's contract.
        editor.commit();
        settingActivity.textSizeValue.setText(settingActivity.pendingTitle);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
