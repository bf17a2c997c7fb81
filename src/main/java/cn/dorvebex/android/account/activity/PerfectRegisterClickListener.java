/*
 * Finishes the post-registration profile step. After UserRegisterPerfectActivity.checkInput
 * passes, it builds editUser from the original thumb and the trimmed name. It saves through
 * ProfileSaveTask when anything changed, and otherwise goes straight to the main tabs and closes
 * the activity.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PerfectRegisterClickListener implements View.OnClickListener {
    final UserRegisterPerfectActivity activity;

    PerfectRegisterClickListener(UserRegisterPerfectActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (!activity.checkInput()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        } else {
            activity.editUser.thumb = activity.originalUser.thumb;
            activity.editUser.name = activity.nameInput.getText().toString().trim();
            // The comparison happens after trimming, so an original "Li" against input " Li "
            // counts as unchanged; modified is never reset here, so a 1 set earlier still forces a
            // save.
            if (!activity.editUser.name.equals(activity.originalUser.name)) {
                activity.modified = 1;
            }

            if (activity.modified == 1) {
                // Cancelling any running save first keeps a single ProfileSaveTask in flight
                // across repeated taps.
                if (activity.saveTask != null) {
                    activity.saveTask.cancel(true);
                }

                activity.saveTask = activity.new ProfileSaveTask();
                activity.saveTask.execute(new String[0]);
                StatService.onEvent(activity.context, AnalyticsEvents.accountUserCompleteClick, "login", 1);
                SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.accountUserCompleteClick, null);
            } else {
                activity.startActivity(new Intent(activity.context, MainTabActivity.class));
                activity.finish();
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
