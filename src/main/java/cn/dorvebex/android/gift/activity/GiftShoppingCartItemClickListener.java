package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.model2.GiftRecord;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * One handler for several cart row views, chosen by view id. The row position travels in the
 * view's plain tag or in a keyed tag.
 */
class GiftShoppingCartItemClickListener implements View.OnClickListener {
    final GiftShoppingCartActivity activity;
    private int addCartPosition = -1;

    GiftShoppingCartItemClickListener(GiftShoppingCartActivity giftShoppingCartActivity) {
        this.activity = giftShoppingCartActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            // This id and 2131298134 both open the gift detail screen for the row whose position
            // is in the plain tag.
            case 2131297038:
                GiftRecord giftRecord = this.activity.cartItems.get(((Integer) view.getTag()).intValue());
                Intent intent = new Intent(this.activity.context, GiftDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", giftRecord.gift);
                intent.putExtras(bundle);
                this.activity.startActivity(intent);
                break;
            // Flips the row's check in the adapter and copies the new state to the RadioButton
            // kept under a keyed tag. The totals are then recomputed.
            case 2131297684:
                int position = ((Integer) view.getTag()).intValue();
                boolean checked = this.activity.adapter.isChecked(position);
                this.activity.adapter.setChecked(position, !checked);
                ((RadioButton) view.getTag(2131296836)).setChecked(!checked);
                this.activity.refreshSummary();
                break;
            case 2131298134:
                GiftRecord giftRecord4 = this.activity.cartItems.get(((Integer) view.getTag()).intValue());
                Intent intent2 = new Intent(this.activity.context, GiftDetailActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("data", giftRecord4.gift);
                intent2.putExtras(bundle2);
                this.activity.startActivity(intent2);
                break;
            case 2131298135:
                // Here the position, count TextView and RadioButton come from keyed tags, not the
                // plain tag.
                int position2 = ((Integer) view.getTag(2131296835)).intValue();
                TextView textView3 = (TextView) view.getTag(2131296837);
                RadioButton radioButton2 = (RadioButton) view.getTag(2131296836);
                GiftRecord giftRecord2 = this.activity.cartItems.get(position2);
                // A running update for the same row is cancelled first, so a fast second tap on
                // that row replaces the earlier request.
                if (this.activity.addCartTask != null && this.addCartPosition == position2) {
                    this.activity.addCartTask.cancel(true);
                }
                this.addCartPosition = position2;
                // +1 adds one to this row's count.
                this.activity.addCartTask = this.activity.new AddCartTask(giftRecord2, 1, textView3, radioButton2, position2);
                this.activity.addCartTask.execute();
                break;
            case 2131298136:
                int position3 = ((Integer) view.getTag(2131296835)).intValue();
                TextView textView4 = (TextView) view.getTag(2131296837);
                RadioButton radioButton3 = (RadioButton) view.getTag(2131296836);
                // a count of 1 cannot go lower
                if (TextUtils.equals(textView4.getText().toString(), "1")) {
                    ((TextView) view).setTextColor(ContextCompat.getColor(this.activity.context, 2131099891));
                } else {
                    ((TextView) view).setTextColor(ContextCompat.getColor(this.activity.context, 2131099890));
                    // Reached only when the shown count is not exactly "1". The change is sent as
                    // -1.
                    GiftRecord giftRecord3 = this.activity.cartItems.get(position3);
                    if (this.activity.addCartTask != null && this.addCartPosition == position3) {
                        this.activity.addCartTask.cancel(true);
                    }
                    this.addCartPosition = position3;
                    this.activity.addCartTask = this.activity.new AddCartTask(giftRecord3, -1, textView4, radioButton3, position3);
                    this.activity.addCartTask.execute();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
