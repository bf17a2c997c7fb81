/*
 * Handles refusal in the privacy dialog. It stores "N" under is_agreed_privacy, finishes the
 * loading activity and ends the process, so the app does not go on without consent.
 */
package cn.dorvebex.android.activity;

import android.content.SharedPreferences;
import android.view.View;

import cn.dorvebex.android.common.util.PrefsHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PrivacyRefuseClickListener implements View.OnClickListener {
    final LoadingActivity activity;
    PrivacyRefuseClickListener(LoadingActivity activity) { this.activity = activity; }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.privacyDialog.dismiss();
        SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
        editor.putString("is_agreed_privacy", "N");
        // commit writes synchronously, so the refusal is saved before System.exit stops the
        // process, where an asynchronous apply might not complete in time.
        editor.commit();

        activity.finish();
        System.exit(0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
