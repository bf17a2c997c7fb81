/*
 * The hotline dialog button copies the gift_service_number string to the clipboard through
 * NetworkUtil.copyToClipboard. It reaches the activity through its owning
 * HotlineDialogClickListener.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.NetworkUtil;

/** Handles the hotline button of the service dialog. */
class ServiceNumberCopyListener implements View.OnClickListener {
    final HotlineDialogClickListener owner;
    ServiceNumberCopyListener(HotlineDialogClickListener owner) { this.owner = owner; }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NetworkUtil.copyToClipboard(owner.activity.activity, owner.activity.getString(R.string.gift_service_number));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
