/*
 * Confirm button handler for the certification prompt that CertifyTask builds. It reads the task's
 * package-private dialog and context fields at click time, so it dismisses whichever dialog the
 * task holds then. It opens the user certification screen with no user and the "emr_focus" source,
 * and records a Baidu event before the Sensors click tracking.
 */
package cn.dorvebex.android.mr.loader;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.model.UserInfo;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CertifyConfirmClickListener implements View.OnClickListener {
    final CertifyTask owner;
    CertifyConfirmClickListener(CertifyTask owner){
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (owner.dialog!=null) {
            owner.dialog.dismiss();
        }
        // 跳转认证
        Intent intent = UrlIntentResolver.buildUserCertifyIntent(owner.context, (UserInfo) null, "emr_focus");
        if (intent!=null) {
            owner.context.startActivity(intent);
        }
        // 百度统计
        StatService.onEvent(owner.context, AnalyticsEvents.mrFollowMrGoCertify, "mr", 1);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
