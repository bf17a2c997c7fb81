/*
 * Opens the branch picker for the research home screen when its view is tapped, starting
 * UserBranchSelectActivity for a result so that the choice comes back to the ResearchHomeActivity
 * this listener holds.
 */
package cn.dorvebex.android.cms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.learning.activity.UserBranchSelectActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

class BranchSelectClickListener implements View.OnClickListener {

    final ResearchHomeActivity activity;

    BranchSelectClickListener(ResearchHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, UserBranchSelectActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<String> fixedList = new ArrayList<>();
        fixedList.add("全部");
        bundle.putStringArrayList("fixedList", fixedList);
        intent.putExtras(bundle);
        // Request code 6 is how the activity's result handler tells this pick apart from its other
        // requests, and the bundle gives the picker the single fixed entry "全部".
        activity.startActivityForResult(intent, 6);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
