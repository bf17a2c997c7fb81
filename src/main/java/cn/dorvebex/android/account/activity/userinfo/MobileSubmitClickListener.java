/*
 * Handles the submit button of the phone-number screen. It reads the trimmed input into newMobile
 * and, when the input qualifies, replaces any running check with a MobileCheckTask for the
 * activity's type.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MobileSubmitClickListener implements android.view.View.OnClickListener {
    final UserMobileEditActivity activity;

    MobileSubmitClickListener(UserMobileEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.newMobile = activity.mobileInput.getText().toString().trim();
        // Empty input starts nothing; the click is still reported below.
        if(!TextUtils.isEmpty(activity.newMobile)) {
            // A task starts unless the type is "edit" and the input equals the current mobile. For
            // example, in edit mode with the same number nothing happens, while a null mobile, a
            // different number or any other type starts a check.
            if((activity.mobile == null || !activity.mobile.equals(activity.newMobile)) || !"edit".equals(activity.type)) {
                if(activity.sendTask != null)
                    activity.sendTask.cancel(true);
                activity.sendTask = activity.new MobileCheckTask(activity.type);
                activity.sendTask.execute();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
