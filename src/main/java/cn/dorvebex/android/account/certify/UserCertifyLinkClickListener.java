/*
 * Click listener bound to one URL. On tap, it asks UrlIntentResolver for an Intent using the
 * context of the activity reached through the CertifyContentTask, and starts it only if one is
 * returned. The click is then recorded for analytics.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.common.util.UrlIntentResolver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserCertifyLinkClickListener implements View.OnClickListener {
    final UserCertifyActivity.CertifyContentTask host;
    final String url;

    UserCertifyLinkClickListener(UserCertifyActivity.CertifyContentTask host, String url) {
        this.host = host;
        this.url = url;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = UrlIntentResolver.openUrl(host.activity.context, this.url, "");
        if (intent != null) {
            host.activity.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
