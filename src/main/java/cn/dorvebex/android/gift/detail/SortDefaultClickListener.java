/*
 * Marks sortDescOption as the single selected sort option and clears sortDesc. It then refreshes
 * the sort labels and reports the click to analytics.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Selects the descending option and refreshes the sort labels. */
class SortDefaultClickListener implements View.OnClickListener {
    final GiftListFragment owner;
    SortDefaultClickListener(GiftListFragment o) { this.owner = o; }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // sortDesc gets the same false value as in SortDescClickListener, so the two listeners
        // differ only in which option view is selected.
        owner.sortDesc = false;
        owner.sortDefaultOption.setSelected(false);
        owner.sortAscOption.setSelected(false);
        owner.sortDescOption.setSelected(true);
        // Nothing is reloaded; the new selection shows only through updateSortLabels.
        owner.updateSortLabels();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
