/*
 * Applies the select-all checkbox to every branch at once: checking sets each subscribed flag to 1
 * and unchecking sets each to 0, while pendingCount is adjusted item by item. The adapter then
 * receives the updated list and is told to redraw, and the change is tracked as a click on the
 * checkbox. It shares pendingCount with the row click listener and the submit listener.
 */
package cn.dorvebex.android.learning.activity;

import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 专科订阅列表"全选"复选框状态变更监听器
 */
class BranchSubscribeSelectAllListener implements CompoundButton.OnCheckedChangeListener {

    final BranchSubscribeActivity activity;

    BranchSubscribeSelectAllListener(BranchSubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each item whose flag changes moves pendingCount by one; items already in the target
        // state leave it as is. Unchecking never lowers it below 0.
        for (int i = 0; i < activity.branches.size(); i++) {
            if (isChecked) {
                // Example: with three branches flagged 1, 0, 0, checking the box raises
                // pendingCount by 2, because only the two zero flags change.
                if (activity.branches.get(i).subscribed != 1) {
                    activity.pendingCount++;
                }
                activity.branches.get(i).subscribed = 1;
            } else {
                // Both conditions matter: a flag that is already 0 must not lower the count, and a
                // count at 0 stays there.
                if (activity.branches.get(i).subscribed == 1 && activity.pendingCount > 0) {
                    activity.pendingCount--;
                }
                activity.branches.get(i).subscribed = 0;
            }
        }
        activity.adapter.update(activity.branches);
        activity.adapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }
}
