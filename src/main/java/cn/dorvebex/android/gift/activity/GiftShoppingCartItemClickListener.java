/*
 * Dispatches taps inside a shopping-cart row by view id. The photo and the title both open
 * GiftDetailActivity for that row's gift. The check button toggles the row and refreshes the
 * summary. tv_options and tv_quantity start an AddCartTask that changes the row's count by +1 or
 * -1. Row positions and helper views come from view tags set when the row is bound.
 * addCartPosition ties activity.addCartTask to the row it was started for.
 */
package cn.dorvebex.android.gift.activity;

import cn.dorvebex.android.R;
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

class GiftShoppingCartItemClickListener implements View.OnClickListener {
    final GiftShoppingCartActivity activity;
    /**
     * -1 matches no row position, so the first count change never cancels anything.
     */
    private int addCartPosition = -1;

    GiftShoppingCartItemClickListener(GiftShoppingCartActivity giftShoppingCartActivity) {
        this.activity = giftShoppingCartActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_photo:
                // The photo, title and check views keep the row position in the plain tag; the
                // count views keep it under R.id.position instead.
                GiftRecord giftRecord = this.activity.cartItems.get(((Integer) view.getTag()).intValue());
                Intent intent = new Intent(this.activity.context, GiftDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", giftRecord.gift);
                intent.putExtras(bundle);
                this.activity.startActivity(intent);
                break;
            case R.id.ck_item:
                int position = ((Integer) view.getTag()).intValue();
                boolean checked = this.activity.adapter.isChecked(position);
                // The adapter state is flipped and mirrored onto the RadioButton stored under
                // R.id.view, then refreshSummary recomputes the totals.
                this.activity.adapter.setChecked(position, !checked);
                ((RadioButton) view.getTag(R.id.view)).setChecked(!checked);
                this.activity.refreshSummary();
                break;
            case R.id.tv_gift_title:
                GiftRecord detailRecord = this.activity.cartItems.get(((Integer) view.getTag()).intValue());
                Intent detailIntent = new Intent(this.activity.context, GiftDetailActivity.class);
                Bundle detailBundle = new Bundle();
                detailBundle.putSerializable("data", detailRecord.gift);
                detailIntent.putExtras(detailBundle);
                this.activity.startActivity(detailIntent);
                break;
            case R.id.tv_options:
                int addPosition = ((Integer) view.getTag(R.id.position)).intValue();
                TextView addCountView = (TextView) view.getTag(R.id.option_view);
                RadioButton addCheckButton = (RadioButton) view.getTag(R.id.view);
                GiftRecord addRecord = this.activity.cartItems.get(addPosition);
                // A running update for the same row is cancelled first, so a fast second tap on
                // that row replaces the earlier request.
                if (this.activity.addCartTask != null && this.addCartPosition == addPosition) {
                    this.activity.addCartTask.cancel(true);
                }
                // A running task for a different row is not cancelled; only the field is
                // repointed, so that task keeps running while the field tracks the newest one.
                this.addCartPosition = addPosition;
                // The 1 is the count change; the row's count view, check button and position go to
                // the task with it.
                this.activity.addCartTask = this.activity.new AddCartTask(addRecord, 1, addCountView, addCheckButton, addPosition);
                this.activity.addCartTask.execute();
                break;
            case R.id.tv_quantity:
                int minusPosition = ((Integer) view.getTag(R.id.position)).intValue();
                TextView minusCountView = (TextView) view.getTag(R.id.option_view);
                RadioButton minusCheckButton = (RadioButton) view.getTag(R.id.view);
                // a count of 1 cannot go lower
                if (TextUtils.equals(minusCountView.getText().toString(), "1")) {
                    ((TextView) view).setTextColor(ContextCompat.getColor(this.activity.context, R.color.gift_shopping_cart_item_click_listener_color_2));
                } else {
                    ((TextView) view).setTextColor(ContextCompat.getColor(this.activity.context, R.color.gift_shopping_cart_item_click_listener_color));
                    // Example: with count text "3", the minus text gets the normal color and a
                    // task with -1 starts; with "1", only the color changes and no task runs.
                    GiftRecord minusRecord = this.activity.cartItems.get(minusPosition);
                    // Plus and minus share addCartTask, so a minus tap also cancels a pending plus
                    // for the same row.
                    if (this.activity.addCartTask != null && this.addCartPosition == minusPosition) {
                        this.activity.addCartTask.cancel(true);
                    }
                    this.addCartPosition = minusPosition;
                    this.activity.addCartTask = this.activity.new AddCartTask(minusRecord, -1, minusCountView, minusCheckButton, minusPosition);
                    this.activity.addCartTask.execute();
                }
                break;
        }
        // Taps on ids that match no case are still tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
