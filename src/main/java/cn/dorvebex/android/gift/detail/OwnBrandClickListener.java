/*
 * Handles a tap on the own-brand choice in the filter popup. It stores a fixed keyword on the
 * fragment and makes the third filter option the only selected one of three.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Sets the own-brand keyword, selects its option and refreshes the filter labels. */
class OwnBrandClickListener implements View.OnClickListener {
    final GiftListFragment owner;
    OwnBrandClickListener(GiftListFragment o) { this.owner = o; }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the stored keyword changes here and no load is started, so the filter takes effect
        // wherever owner.keyword is read later.
        owner.keyword = "dorvebex";
        owner.filterThirdOption.setSelected(true);
        owner.filterRangeOption.setSelected(false);
        owner.filterAllOption.setSelected(false);
        // Labels are refreshed after all three selection flags are set, so they show the new
        // state.
        owner.updateFilterLabels();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
