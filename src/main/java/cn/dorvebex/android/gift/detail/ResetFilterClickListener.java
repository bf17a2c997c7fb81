/*
 * Restores GiftListFragment's sort and filter popup to its defaults and reloads. It zeroes the
 * gold range, clears the keyword and inputs, and turns sortDesc back on. It then selects the
 * default sort and the "all" filter, refreshes both label sets, closes the popup, and starts a new
 * first-page LoadGiftsTask in place of any running one.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;
import android.widget.EditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ResetFilterClickListener implements View.OnClickListener {
    final EditText minInput;
    final EditText maxInput;
    final GiftListFragment owner;

    ResetFilterClickListener(GiftListFragment owner, EditText minInput, EditText maxInput) {
        this.owner = owner;
        this.minInput = minInput;
        this.maxInput = maxInput;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        owner.goldCoinStart = 0;
        owner.goldCoinEnd = 0;
        // The keyword becomes null here, whereas SortAllClickListener sets it to an empty string.
        owner.keyword = null;
        owner.sortDesc = true;
        minInput.setText("");
        maxInput.setText("");
        // Exactly one option is left selected in each group: the default sort and the "all"
        // filter.
        owner.sortDefaultOption.setSelected(true);
        owner.sortAscOption.setSelected(false);
        owner.sortDescOption.setSelected(false);
        owner.filterAllOption.setSelected(true);
        owner.filterRangeOption.setSelected(false);
        owner.filterThirdOption.setSelected(false);
        // Labels are refreshed after the selection states change, so they match the new
        // selections.
        owner.updateSortLabels();
        owner.updateFilterLabels();
        owner.sortPopup.dismiss();
        // Any running load is cancelled first, so results from the old filter can't arrive after
        // the reset load.
        if (owner.loadTask != null) {
            owner.loadTask.cancel(true);
        }
        owner.loadTask = owner.new LoadGiftsTask("load_first", owner.sortKey, owner.sortAsc);
        owner.loadTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
