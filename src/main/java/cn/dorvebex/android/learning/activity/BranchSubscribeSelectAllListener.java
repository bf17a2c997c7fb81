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
        // Each item moves pendingCount by one. Checking a list of 5 raises it by 5. Unchecking
        // lowers it by up to 5, never below 0.
        for (int i = 0; i < activity.branches.size(); i++) {
            if (isChecked) {
                activity.branches.get(i).subscribed = 1;
                activity.pendingCount++;
            } else {
                activity.branches.get(i).subscribed = 0;
                if (activity.pendingCount > 0) {
                    activity.pendingCount--;
                }
            }
        }
        // The flags are pushed to the adapter before notifying, so the redraw shows the new state.
        activity.adapter.update(activity.branches);
        activity.adapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }
}
