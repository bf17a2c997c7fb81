/*
 * Opens the branch selection screen for the owning tab fragment, passing the three fixed tab names
 * under "fixedList", and reports the click to analytics.
 */
package cn.dorvebex.android.branch2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.learning.activity.UserBranchSelectActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

class BranchSelectClickListener implements View.OnClickListener {

    final GuidelineTabFragment owner;

    BranchSelectClickListener(GuidelineTabFragment owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, UserBranchSelectActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<String> categories = new ArrayList<>();
        // These names and their order match the three fixed titles that showBranches puts before
        // the branches.
        categories.add("最新");
        categories.add("热门");
        categories.add("vip指南");
        bundle.putStringArrayList("fixedList", categories);
        intent.putExtras(bundle);
        // Started through the fragment so the result with request code 6 reaches
        // GuidelineTabFragment.onActivityResult, which rereads the branches.
        owner.startActivityForResult(intent, 6);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
