/*
 * Dispatches clicks from the fragment's sort bar by view id. Each of the first three tabs selects
 * its tab index and stores a sort key and order on the fragment. It then cancels any running load
 * and starts a new "load_first" LoadGiftsTask, which rebuilds the list in the new order. The
 * fourth tab toggles a filter popup, fetching the filter options first when none are held. A click
 * whose id matches no case only reaches the analytics call.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;

import cn.dorvebex.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Switches the sort tab and reloads the list, or toggles the filter popup. */
class SortMenuClickListener implements View.OnClickListener {
    final GiftListFragment owner;
    SortMenuClickListener(GiftListFragment o) { this.owner = o; }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.synthesis_tab:
                owner.setTabSelected(0);
                // Tab 0 clears both sort fields, so the task is built with a null key and a null
                // order.
                owner.sortKey = null;
                owner.sortAsc = null;
                if (owner.loadTask != null) {
                    owner.loadTask.cancel(true);
                }
                owner.loadTask = owner.new LoadGiftsTask("load_first", owner.sortKey, owner.sortAsc);
                owner.loadTask.execute();
                break;
            case R.id.quantity_tab:
                owner.setTabSelected(1);
                // These stored values are also read later by pull-to-refresh, reload and
                // load-more, so they persist beyond this click.
                owner.sortKey = "num";
                owner.sortAsc = "DESC";
                if (owner.loadTask != null) {
                    owner.loadTask.cancel(true);
                }
                owner.loadTask = owner.new LoadGiftsTask("load_first", owner.sortKey, owner.sortAsc);
                owner.loadTask.execute();
                break;
            case R.id.gold_coin_filter:
                owner.setTabSelected(2);
                owner.sortKey = "gold";
                // The order comes from owner.sortToggled, which this listener reads but never
                // changes: true gives "ASC" and false gives "DESC".
                if (owner.sortToggled) {
                    owner.sortAsc = "ASC";
                } else {
                    owner.sortAsc = "DESC";
                }
                if (owner.loadTask != null) {
                    owner.loadTask.cancel(true);
                }
                owner.loadTask = owner.new LoadGiftsTask("load_first", owner.sortKey, owner.sortAsc);
                owner.loadTask.execute();
                break;
            case R.id.filter_tab:
                owner.setTabSelected(3);
                // A click while the popup is showing closes it instead of reopening it. The null
                // check covers a popup that has not been created yet.
                if (owner.sortPopup != null && owner.sortPopup.isShowing()) {
                    owner.sortPopup.dismiss();
                } else if (owner.filterList == null || owner.filterList.size() == 0) {
                    // Filter options not loaded yet: fetch them first
                    if (owner.filterTask != null) {
                        owner.filterTask.cancel(true);
                    }
                    // The filter task replaces any earlier one the same way loads do. This branch
                    // does not call showSortPopup itself.
                    owner.filterTask = owner.new LoadFilterTask();
                    owner.filterTask.execute();
                } else {
                    // Reached only when filterList is non-null and holds at least one entry.
                    owner.showSortPopup();
                }
                break;
        }
        // Runs for every id, including ids that no case matches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
