/*
 * Handles the save button of the branch selection screen. It records the click in two analytics
 * services, then uses the activity's changed flag and selected count to choose between saving,
 * warning the user, or closing. All of the state it reads lives on the UserBranchSelectOldActivity
 * it wraps.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.R;
import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Saves the branch selection when it was changed, otherwise closes the screen. */
class BranchSelectClickListener implements View.OnClickListener {

    final UserBranchSelectOldActivity branchActivity;

    BranchSelectClickListener(UserBranchSelectOldActivity branchActivity) {
        this.branchActivity = branchActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        StatService.onEvent(branchActivity.context, AnalyticsEvents.researchBranchSelectSaveClick, "research", 1);
        SensorsDataAPI.sharedInstance(branchActivity.context).track(AnalyticsEvents.researchBranchSelectSaveClick, null);
        // Only changed == 1 counts as an edit. Any other value, including 0, goes straight to
        // finish() without saving.
        if (branchActivity.changed == 1) {
            // At least one branch must be selected. With zero selected, the toast is shown and the
            // screen stays open.
            if (branchActivity.selectedCount >= 1) {
                branchActivity.saveSelection();
            } else {
                ToastUtil.showToast(branchActivity, branchActivity.getString(R.string.branch_subscribe_submit_click_listener_text));
            }
        } else {
            branchActivity.finish();
        }
        // This runs on every path, including after finish() has been called.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
