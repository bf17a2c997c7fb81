/*
 * Toggles one branch's subscribed flag when its list row is tapped and keeps the activity's
 * pendingCount in step, then pushes the whole branches list back into the adapter and redraws it.
 * The submit listener checks pendingCount before it allows a submission.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.branch.model.Category;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 专科订阅列表项点击监听器
 */
class BranchSubscribeItemClickListener implements AdapterView.OnItemClickListener {

    final BranchSubscribeActivity activity;

    BranchSubscribeItemClickListener(BranchSubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes branches directly, so the adapter rows must be in the same order as
        // that list.
        Category category = activity.branches.get(position);
        if (category.subscribed == 0) {
            category.subscribed = 1;
            activity.pendingCount++;
        } else {
            category.subscribed = 0;
            // Unsubscribing while pendingCount is already 0 leaves it at 0 instead of going
            // negative.
            if (activity.pendingCount > 0) {
                activity.pendingCount--;
            }
        }
        activity.adapter.update(activity.branches);
        activity.adapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
