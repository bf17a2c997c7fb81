/*
 * Button in the account home's permission dialog. It closes the dialog, resolves the user's
 * certify URL into an intent through UrlIntentResolver and starts it for a result. A certify-click
 * event is then sent to Sensors. Everything is reached through the owning
 * AccountHomeClickListener's activity.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.UrlIntentResolver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 弹窗中按钮的点击监听器，打开对应链接
 */
class ShareButtonClickListener implements View.OnClickListener {
    final AccountHomeClickListener owner;

    ShareButtonClickListener(AccountHomeClickListener owner) {this.owner = owner;}

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Dismissed first, so the dialog closes even when no intent can be built.
        owner.activity.permissionDialog.dismiss();
        Intent intent = UrlIntentResolver.openUrl(
                owner.activity.context,
                owner.activity.userProfile.certifyUrl,
                "my_button"
        );
        // With a null intent nothing is started, but the event below is still sent.
        if (intent != null) {
            // Request code 24 tags the result delivered back to the account home activity.
            owner.activity.startActivityForResult(intent, 24);
        }
        // 神策统计
        SensorsDataAPI.sharedInstance(owner.activity.context).track(
                AnalyticsEvents.accountHomeCertifyClick, null
        );
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
