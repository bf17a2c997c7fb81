/*
 * Validates the checked cart items before checkout and, if every check passes, opens
 * GiftOrderEditActivity with them. The checks run in this order: at least one item is checked,
 * none is invalid, each can be bought in its count, and the getCheckedTotal sum fits within
 * activity.gold. The first check that fails shows a toast or dialog and returns. Checked-map keys
 * are row positions held as strings and are parsed back to index cartItems.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.model2.GiftRecord;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Map;

class GiftShoppingCartSettleListener implements View.OnClickListener {
    final GiftShoppingCartActivity activity;

    GiftShoppingCartSettleListener(GiftShoppingCartActivity giftShoppingCartActivity) {
        this.activity = giftShoppingCartActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer stringBuffer2 = new StringBuffer();
        // Keys are parsed with Integer.valueOf, so a key that is not a decimal number throws
        // NumberFormatException.
        Map<String, Boolean> checkedMap = this.activity.adapter.getCheckedMap();
        boolean anyChecked = false;
        // collect names of checked gifts that are off the shelf or short of stock
        for (Map.Entry<String, Boolean> entry : checkedMap.entrySet()) {
            if (entry.getValue().booleanValue()) {
                anyChecked = true;
                GiftRecord giftRecord = this.activity.cartItems.get(Integer.valueOf(entry.getKey()).intValue());
                // One gift can land in both name lists; the off-shelf message is checked first and
                // hides the stock one.
                if (giftRecord.gift.isInvalid()) {
                    stringBuffer.append(giftRecord.gift.giftName);
                    stringBuffer.append(",");
                }
                if (!giftRecord.gift.canPurchase(giftRecord.count)) {
                    stringBuffer2.append(giftRecord.gift.giftName);
                    stringBuffer2.append(",");
                }
            }
        }
        if (!anyChecked) {
            ToastUtil.showToast(this.activity, "请选择购物明细");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Each name carries a trailing comma, e.g. off-shelf gifts A and B give "A," then "A,B,"
        // and the message "A,B,已下架".
        if (stringBuffer.toString().length() > 0) {
            this.activity.messageDialog = this.activity.getMessageDialog(stringBuffer.toString() + "已下架");
            this.activity.messageDialog.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (stringBuffer2.toString().length() > 0) {
            this.activity.messageDialog = this.activity.getMessageDialog(stringBuffer2.toString() + "库存不足");
            this.activity.messageDialog.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        int checkedTotal = this.activity.getCheckedTotal();
        // Gold equal to the total passes; only a shortfall opens the options dialog.
        if (this.activity.gold < checkedTotal) {
            this.activity.optionsDialog = this.activity.getOptionsDialog();
            this.activity.optionsDialog.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        ArrayList arrayList = new ArrayList();
        // A second pass over the same map, so the list follows the map's iteration order rather
        // than row order.
        for (Map.Entry<String, Boolean> entry2 : checkedMap.entrySet()) {
            if (entry2.getValue().booleanValue()) {
                arrayList.add(this.activity.cartItems.get(Integer.valueOf(entry2.getKey()).intValue()));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("shoppingCartList", arrayList);
        Intent intent = new Intent(this.activity.context, GiftOrderEditActivity.class);
        intent.putExtras(bundle);
        // The cart screen stays open under the order screen.
        this.activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
