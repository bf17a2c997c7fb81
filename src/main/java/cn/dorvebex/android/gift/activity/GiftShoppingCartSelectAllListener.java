/*
 * Flips select-all on the cart. allSelected is toggled and mirrored onto selectAllBox, and every
 * row from 0 to cartItems.size() - 1 gets the same checked state. The list is then redrawn and the
 * summary refreshed.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftShoppingCartSelectAllListener implements View.OnClickListener {
    final GiftShoppingCartActivity activity;

    GiftShoppingCartSelectAllListener(GiftShoppingCartActivity giftShoppingCartActivity) {
        this.activity = giftShoppingCartActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (this.activity.allSelected) {
            this.activity.allSelected = false;
            this.activity.selectAllBox.setChecked(this.activity.allSelected);
        } else {
            this.activity.allSelected = true;
            this.activity.selectAllBox.setChecked(this.activity.allSelected);
        }
        // With an empty cart the loop does not run, but the flag and the box still flip.
        for (int i = 0; i < this.activity.cartItems.size(); i++) {
            this.activity.adapter.setChecked(i, this.activity.allSelected);
        }
        this.activity.adapter.notifyDataSetChanged();
        // The summary is refreshed after all rows are set, so the totals cover the whole new
        // selection.
        this.activity.refreshSummary();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
