/*
 * Returns UserPwdUpdActivity to its first panel by showing firstPanel and hiding secondPanel, the
 * reverse of PwdPanelShowClickListener.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 显示 firstPanel，隐藏 secondPanel。 */
class PwdPanelHideClickListener implements View.OnClickListener {
    final UserPwdUpdActivity pwdUpdActivity;

    PwdPanelHideClickListener(UserPwdUpdActivity pwdUpdActivity) { this.pwdUpdActivity = pwdUpdActivity; }

    @Override @SensorsDataInstrumented
    public void onClick(View v) {
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        pwdUpdActivity.firstPanel.setVisibility(View.VISIBLE);
        pwdUpdActivity.secondPanel.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
