/*
 * Handles the arrival reminder button on the gift detail screen. After logging the click to both
 * analytics services, it checks the network and then the login state. The first failing check
 * shows a toast or opens login, and the method returns. When both checks pass, it builds the
 * option dialog, stores it on activity.optionDialog in place of any earlier one, and adjusts its
 * buttons when the stored mobile number fails PhoneValidator.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GiftDetailShowDialogListener implements View.OnClickListener {
    final GiftDetailActivity activity;

    GiftDetailShowDialogListener(GiftDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        StatService.onEvent(activity.context, AnalyticsEvents.giftDetailArrivedRemindClick, "gift", 1);
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.giftDetailArrivedRemindClick, null);

        //无网络
        boolean network = NetworkUtil.getNetworkType(activity.context) != 0;
        // The code treats a network type of 0 as offline and any other value as online. The toast
        // is tagged MessageType.NET.
        if (!network) {
            ToastUtil.showToast(activity, "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", MessageType.NET);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // 未登录
        if (!activity.loggedIn) {
            Intent i = LoginHelper.loginIntent(activity.context, "gift_goods_detail", null, null);
            if (i != null) {
                activity.startActivityForResult(i, 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // A fresh dialog is created on every click instead of reusing the previous one.
        activity.optionDialog = activity.createOptionDialog();
        // With an invalid mobile number, the confirm button is hidden and the complete button is
        // shown. With a valid number, the layout stays as createOptionDialog built it.
        if (!PhoneValidator.isMobile(activity.userMobile)) {
            activity.optionDialog.findViewById(R.id.gift_detail_confirm_dialog_confirm_btn)
                    .setVisibility(View.GONE);
            activity.optionDialog.findViewById(R.id.gift_detail_confirm_dialog_complete_btn)
                    .setVisibility(View.VISIBLE);
        }
        // Every exit, including this one, calls trackViewOnClick, so any new early return should
        // do the same.
        activity.optionDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
