/*
 * Selects the "all" filter option in GiftListFragment's popup, clears the keyword to an empty
 * string and refreshes the filter labels. It starts no load itself and leaves the popup open.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SortAllClickListener implements View.OnClickListener {
    final GiftListFragment owner;

    SortAllClickListener(GiftListFragment owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The keyword is set to empty rather than null, unlike the reset listener.
        owner.keyword = "";
        owner.filterAllOption.setSelected(true);
        owner.filterRangeOption.setSelected(false);
        owner.filterThirdOption.setSelected(false);
        owner.updateFilterLabels();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
