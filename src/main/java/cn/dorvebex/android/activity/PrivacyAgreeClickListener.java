/*
 * Handles acceptance in the loading activity's privacy dialog. It stores consent in app
 * preferences, reports the grant to the third-party SDKs, and only then lets startup continue
 * through proceedAfterPrivacy.
 */
package cn.dorvebex.android.activity;

import android.content.SharedPreferences;
import android.view.View;

import cn.dorvebex.android.common.util.PrefsHolder;

import com.baidu.mobstat.StatService;
import com.mob.MobSDK;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PrivacyAgreeClickListener implements View.OnClickListener {
    final LoadingActivity activity;
    PrivacyAgreeClickListener(LoadingActivity activity) { this.activity = activity; }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.privacyDialog.dismiss();
        SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
        // Consent is kept as the string "Y"; the refuse listener writes "N" under the same key.
        editor.putString("is_agreed_privacy", "Y");
        editor.apply();

        // 开启SDK合规授权
        sdk.deeplink.PrivacyManager.getInstance().setPrivacyAgreed(true);
        StatService.setAuthorizedState(activity.activity, false);
        MobSDK.submitPolicyGrantResult(true, null);

        // Called last, once the stored flag and the SDK consent calls are in place.
        activity.proceedAfterPrivacy();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
