/*
 * Switches the cart between settle mode and edit mode. The text of editButton serves as the flag,
 * with "编辑" meaning settle mode. Edit mode swaps the settle button for the delete button and hides
 * the count, price and total texts with INVISIBLE, which keeps their space in the layout. Settle
 * mode reverses each of these.
 */
package cn.dorvebex.android.gift.activity;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftShoppingCartEditToggleListener implements View.OnClickListener {
    final GiftShoppingCartActivity activity;

    GiftShoppingCartEditToggleListener(GiftShoppingCartActivity giftShoppingCartActivity) {
        this.activity = giftShoppingCartActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (TextUtils.equals(this.activity.editButton.getText().toString(), "编辑")) {
            this.activity.editButton.setText("完成");
            this.activity.settleButton.setVisibility(View.GONE);
            this.activity.deleteButton.setVisibility(View.VISIBLE);
            // Every switch clears the select-all box and all row checks, so a selection made in
            // one mode is not carried into the other.
            this.activity.selectAllBox.setChecked(false);
            this.activity.adapter.setAllChecked(false);
            this.activity.adapter.notifyDataSetChanged();
            this.activity.countText.setVisibility(View.INVISIBLE);
            this.activity.priceText.setVisibility(View.INVISIBLE);
            this.activity.totalText.setVisibility(View.INVISIBLE);
            // The summary is refreshed after the checks are cleared, so it reflects the emptied
            // selection.
            this.activity.refreshSummary();
        } else {
            this.activity.editButton.setText("编辑");
            this.activity.settleButton.setVisibility(View.VISIBLE);
            this.activity.deleteButton.setVisibility(View.GONE);
            this.activity.selectAllBox.setChecked(false);
            this.activity.adapter.setAllChecked(false);
            this.activity.adapter.notifyDataSetChanged();
            this.activity.countText.setVisibility(View.VISIBLE);
            this.activity.priceText.setVisibility(View.VISIBLE);
            this.activity.totalText.setVisibility(View.VISIBLE);
            this.activity.refreshSummary();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
