/*
 * Click handler for the popup image that opens the URL it was built with.
 * UrlIntentResolver.openUrl turns the URL into an intent using the task's context and an empty
 * third argument. When no intent comes back nothing is started, and the click is reported to
 * Sensors tracking either way.
 */
package cn.dorvebex.android.mr.loader;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.common.util.UrlIntentResolver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OpenLinkClickListener implements View.OnClickListener {
    final PopupBoxTask owner;
    final String url;
    OpenLinkClickListener(PopupBoxTask owner, String url){
        this.owner = owner;
        this.url = url;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = UrlIntentResolver.openUrl(owner.context, this.url, "");
        if (intent!=null) {
            owner.context.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
