/*
 * Logs a search tap to both analytics services and opens the case search screen, handing it the
 * activity's user id.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.AnalyticsEvents;

/** Opens the case search page. */
class CaseCommunicationSearchClickListener implements View.OnClickListener {
    final CaseCommunicationActivity activity;

    CaseCommunicationSearchClickListener(CaseCommunicationActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        StatService.onEvent(activity.context, AnalyticsEvents.CASE_HOME_SEARCH, "CaseCommunicationHome", 1);
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.CASE_HOME_SEARCH, null);

        Bundle bundle = new Bundle();
        // appletsUserId is read when the click happens, so a value set on the activity after this
        // listener was built is still the one sent.
        bundle.putInt("user_id", activity.appletsUserId);

        Intent searchIntent = new Intent(activity.context, CaseSearchActivity.class);
        searchIntent.putExtras(bundle);
        // The screen is started without a result request, so unlike the branch screen nothing
        // comes back to this activity from search.
        activity.startActivity(searchIntent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
