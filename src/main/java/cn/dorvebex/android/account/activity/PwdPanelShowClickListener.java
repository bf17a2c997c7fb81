/*
 * Moves UserPwdUpdActivity to its second panel by hiding firstPanel and showing secondPanel, the
 * reverse of PwdPanelHideClickListener.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 隐藏 firstPanel，显示 secondPanel。 */
class PwdPanelShowClickListener implements View.OnClickListener {
    final UserPwdUpdActivity pwdUpdActivity;

    PwdPanelShowClickListener(UserPwdUpdActivity pwdUpdActivity) { this.pwdUpdActivity = pwdUpdActivity; }

    @Override @SensorsDataInstrumented
    public void onClick(View v) {
        // Both visibilities are set on every click, so repeated taps leave the same state instead
        // of toggling.
        pwdUpdActivity.firstPanel.setVisibility(View.GONE);
        pwdUpdActivity.secondPanel.setVisibility(View.VISIBLE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
