/*
 * Sets GiftListFragment's keyword to "jd", selects filterRangeOption and deselects the other two
 * filter options, then refreshes the labels. It starts no load and leaves the popup open.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SortJdClickListener implements View.OnClickListener {
    final GiftListFragment owner;

    SortJdClickListener(GiftListFragment owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        owner.keyword = "jd";
        // The other two options are deselected so only one filter option shows as selected.
        owner.filterRangeOption.setSelected(true);
        owner.filterAllOption.setSelected(false);
        owner.filterThirdOption.setSelected(false);
        owner.updateFilterLabels();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
