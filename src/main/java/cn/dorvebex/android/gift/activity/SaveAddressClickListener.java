package cn.dorvebex.android.gift.activity;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.shop.dialog.ShopResponseParser;

/** save address listener */
class SaveAddressClickListener implements View.OnClickListener {
    final GiftAddressEditActivity activity;
    SaveAddressClickListener(GiftAddressEditActivity activity) { this.activity = activity; }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A pending save is cancelled even when validation then fails and no new save starts.
        if (activity.saveTask != null) activity.saveTask.cancel(true);
        if (activity.validateForm()) {
            activity.giftAddress.realName = activity.nameEdit.getText().toString().trim();
            activity.giftAddress.mobile = activity.contactEdit.getText().toString().trim();
            activity.giftAddress.address = activity.addressEdit.getText().toString().trim();
            // Non-dorvebex sources rebuild region from regionBean only when town is set; otherwise
            // the old region stays. regionCodes are derived from region either way.
            if (!TextUtils.isEmpty(activity.giftAddress.addressType) && !"dorvebex".equals(activity.giftAddress.addressType)) {
                if (activity.giftAddress.area != null && activity.giftAddress.area.streetId != null) {
                    activity.giftAddress.region = ShopResponseParser.buildSkuKey(activity.giftAddress.area);
                }
                activity.giftAddress.regionName = ShopResponseParser.joinOddFields(activity.giftAddress.region);
            } else {
                // Empty or "dorvebex" sources take region from the text view and leave regionCodes
                // as they were.
                activity.giftAddress.region = activity.regionText.getText().toString();
            }
            activity.saveTask = activity.new SaveAddressTask(activity.giftAddress);
            activity.saveTask.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
