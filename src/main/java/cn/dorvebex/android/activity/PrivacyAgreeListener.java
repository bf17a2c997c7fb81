/*
 * Handles agreement in the privacy dialog. It closes the dialog, stores is_agreed_privacy as Y in
 * the app preferences, and reports the choice to PrivacyManager, Baidu Mobstat and MobSDK. It then
 * lets LoadingActivity continue its startup through proceedAfterPrivacy.
 */
package cn.dorvebex.android.activity;

import android.content.SharedPreferences;
import android.view.View;

import cn.dorvebex.android.common.util.PrefsHolder;

import com.baidu.mobstat.StatService;
import com.mob.MobSDK;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import sdk.deeplink.PrivacyManager;

class PrivacyAgreeListener implements View.OnClickListener {
    final LoadingActivity activity;

    PrivacyAgreeListener(LoadingActivity a) {
        activity = a;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        activity.privacyDialog.dismiss();
        SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
        editor.putString("is_agreed_privacy", "Y");
        // apply writes to disk in the background, but reads from the same preferences see Y right
        // away.
        editor.apply();
        PrivacyManager.getInstance().setPrivacyAgreed(true);
        StatService.setAuthorizedState(activity.activity, false);
        // ShareSDK隐私授权结果
        MobSDK.submitPolicyGrantResult(true, null);
        activity.proceedAfterPrivacy();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
