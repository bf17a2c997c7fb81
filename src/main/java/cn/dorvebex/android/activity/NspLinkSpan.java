/*
 * A clickable text span on the loading screen that opens a fixed web address in ViewWebActivity,
 * passed under the url extra.
 */
package cn.dorvebex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NspLinkSpan extends ClickableSpan {
    final LoadingActivity activity;

    NspLinkSpan(LoadingActivity a) {
        activity = a;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(activity.activity, ViewWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://m.vendor.example/nsp");
        intent.putExtras(bundle);
        activity.startActivity(intent);

        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Not calling super skips ClickableSpan's default link color as well as the underline, so
        // the span draws in the text's own color.
        ds.setUnderlineText(false);
    }
}
