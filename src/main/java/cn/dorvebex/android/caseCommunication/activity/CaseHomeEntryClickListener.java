/*
 * Logs a my-case tap to both analytics services, then branches on the activity's loggedIn flag. A
 * logged-in user goes to the case list screen with their id, and anyone else goes to a login
 * screen started for a result.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;

/** Opens the user's own cases, or the login page when not logged in. */
class CaseHomeEntryClickListener implements View.OnClickListener {
    final CaseCommunicationActivity activity;

    CaseHomeEntryClickListener(CaseCommunicationActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        StatService.onEvent(activity.context, AnalyticsEvents.CASE_HOME_MY_CASE, "CaseCommunicationHome", 1);
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.CASE_HOME_MY_CASE, null);
        // loggedIn is read at click time, so a login finished after the listener was built takes
        // effect on the next tap.
        if (activity.loggedIn) {
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", activity.appletsUserId);
            // Both user_id and now_user_id get the same appletsUserId value here.
            bundle.putInt("now_user_id", activity.appletsUserId);

            Intent myCaseIntent = new Intent(activity.context, MyCaseActivity.class);
            myCaseIntent.putExtras(bundle);
            activity.startActivity(myCaseIntent);
        } else {
            // LoginHelper gets this activity's name and a page label. A null intent means no login
            // screen starts, and the click ends with tracking only.
            Intent loginIntent = LoginHelper.getLoginIntent(activity.context, "CaseCommunicationActivity", "病例交流-首页", null);
            if (loginIntent != null) {
                // Request code 1 brings the login result back to this activity's onActivityResult.
                activity.startActivityForResult(loginIntent, 1);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
