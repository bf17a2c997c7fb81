/*
 * Confirm button of the gender screen: it always closes the screen. It first sets RESULT_OK with
 * edit_type 7 and the chosen gender as edit_result, but only when a radio changed.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RadioConfirmClickListener implements android.view.View.OnClickListener {
    final UserInfoRadioActivity activity;

    RadioConfirmClickListener(UserInfoRadioActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        // editFlag is 1 after any radio change. Without a change no result is set, so the caller
        // gets the default RESULT_CANCELED.
        if(activity.editFlag == 1) {
            Bundle bundle1 = new Bundle();
            bundle1.putInt("edit_type", 7);
            bundle1.putString("edit_result", activity.gender);
            Intent intent = new Intent();
            intent.putExtras(bundle1);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        // finish runs on both paths; the result has to be set before this call to reach the
        // caller.
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
