/*
 * Click handler for the privacy dialog's decline button: it dismisses the dialog, records "N"
 * under is_agreed_privacy in the app preferences, finishes the loading activity and then ends the
 * whole process.
 */
package cn.dorvebex.android.activity;

import android.content.SharedPreferences;
import android.view.View;

import cn.dorvebex.android.common.util.PrefsHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DisagreeListener implements View.OnClickListener {
    final LoadingActivity activity;

    DisagreeListener(LoadingActivity loadingActivity) {
        activity = loadingActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.privacyDialog.dismiss();
        SharedPreferences.Editor editor = PrefsHolder.appPrefs.edit();
        editor.putString("is_agreed_privacy", "N");
        // commit writes synchronously, so the refusal is on disk before System.exit kills the
        // process.
        editor.commit();
        activity.finish();
        System.exit(0);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
