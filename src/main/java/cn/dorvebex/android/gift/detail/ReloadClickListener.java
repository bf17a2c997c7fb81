/*
 * Handles the retry control. It cancels any running load and starts a fresh "load_first"
 * LoadGiftsTask with the sort key and order currently stored on the fragment.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Restarts the first gift load by re-running LoadGiftsTask. */
class ReloadClickListener implements View.OnClickListener {
    final GiftListFragment owner;
    ReloadClickListener(GiftListFragment o) { this.owner = o; }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The old task is told to stop before its reference is dropped, so it does not keep
        // running unreferenced.
        if (owner.loadTask != null) {
            owner.loadTask.cancel(true);
        }
        owner.loadTask = owner.new LoadGiftsTask("load_first", owner.sortKey, owner.sortAsc);
        owner.loadTask.execute();
        // Analytics reporting runs after the new task has started.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
