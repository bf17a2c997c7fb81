/*
 * Shows the hotline dialog and builds it only on the first click. It formats
 * gift_service_number_dialog_content with gift_service_number and creates a dual-button dialog
 * stored in activity.dialog. A ServiceNumberCopyListener bound to this object is passed in as a
 * button handler.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DialogUtils;

/** Hotline, creates the dialog once and shows it. */
class HotlineDialogClickListener implements View.OnClickListener {
    final GiftOrderListActivity activity;
    HotlineDialogClickListener(GiftOrderListActivity activity) { this.activity = activity; }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Later clicks reuse the cached dialog, so its text is fixed at first creation.
        if (activity.dialog == null) {
            String content = activity.getResources().getString(R.string.gift_service_number_dialog_content,
                                    activity.getString(R.string.gift_service_number));
            activity.dialog = DialogUtils.createDualButtonDialog(
                    activity.activity, null, content, null,
                    "拨打热线", "取消",
                    new ServiceNumberCopyListener(this), null);
        }
        activity.dialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
