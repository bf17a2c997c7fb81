/*
 * Click handler on ResearchHomeActivity that opens UserBranchSelectActivity for a result, passing
 * one fixed option for the picker to show.
 */
package cn.dorvebex.android.cms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.learning.activity.UserBranchSelectActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

class ResearchHomeBranchClickListener implements View.OnClickListener {

    /**
     * The host activity: its context builds the Intent, and it receives the picker's result.
     */
    final ResearchHomeActivity activity;

    ResearchHomeBranchClickListener(ResearchHomeActivity researchHomeActivity) {
        activity = researchHomeActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Request code 6 must match the check in ResearchHomeActivity.onActivityResult, which rebuilds
        // the tabs. The fixedList entry is placed ahead of the branch choices.
        Intent intent = new Intent(activity.context, UserBranchSelectActivity.class);
        Bundle bundle = new Bundle();
        // fixedList holds a single entry, and the picker reads it from the extras under the
        // "fixedList" key.
        ArrayList<String> arraylist = new ArrayList<>();
        arraylist.add("\u5168\u90E8");
        bundle.putStringArrayList("fixedList", arraylist);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);
        // The click is reported to Sensors Data analytics only after the launch has been
        // requested.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
