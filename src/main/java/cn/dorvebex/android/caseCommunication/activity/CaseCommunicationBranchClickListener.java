/*
 * Reports a branch tap to two analytics services, then starts the branch selection screen for a
 * result. It passes a one-item list of fixed entries under the key fixedList, and the owning
 * activity supplies the context.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.learning.activity.UserBranchSelectActivity;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import cn.dorvebex.android.analytics.AnalyticsEvents;

/** Opens the branch selection page. */
class CaseCommunicationBranchClickListener implements View.OnClickListener {
    /**
     * The owning activity. Its context and other fields are read at click time, not copied when
     * the listener is built.
     */
    final CaseCommunicationActivity activity;

    CaseCommunicationBranchClickListener(CaseCommunicationActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        StatService.onEvent(activity.context, AnalyticsEvents.CASE_HOME_BRANCH, "CaseCommunicationHome", 1);
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.CASE_HOME_BRANCH, null);
        Intent branchIntent = new Intent(activity.context, UserBranchSelectActivity.class);
        Bundle bundle = new Bundle();
        // The one label goes under the key fixedList, so renaming the key changes what the
        // receiving screen finds in its extras.
        ArrayList<String> fixedList = new ArrayList<>();
        fixedList.add("精选");
        bundle.putStringArrayList("fixedList", fixedList);
        branchIntent.putExtras(bundle);
        // Request code 6 comes back to this activity's onActivityResult, which must match the same
        // number to pick out this result.
        activity.startActivityForResult(branchIntent, 6);
        // This runs after the screen is launched, on every click.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
