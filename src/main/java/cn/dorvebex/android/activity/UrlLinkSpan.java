/*
 * A clickable text span that opens the URL given at construction in ViewWebActivity. Unlike
 * NspLinkSpan, the address is different for each instance.
 */
package cn.dorvebex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UrlLinkSpan extends ClickableSpan {
    final LoadingActivity activity;
    final String url;

    UrlLinkSpan(LoadingActivity a, String url) {
        activity = a;
        this.url = url;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity.activity, ViewWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Because super is not called, ClickableSpan's link color is skipped as well, and the
        // underline is turned off, so the span keeps the look of the text around it.
        ds.setUnderlineText(false);
    }
}
