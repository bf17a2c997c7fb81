/*
 * A clickable span that, when tapped, asks UrlIntentResolver for an Intent for its stored url and
 * starts it through the stored context.
 */
package cn.dorvebex.android.html;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.dorvebex.android.common.util.UrlIntentResolver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * HTML 链接点击跳转。
 */
final class UrlClickSpan extends ClickableSpan {

    final Context context;
    final String url;

    UrlClickSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {
        // A null Intent means nothing is started. The click is still reported to the analytics
        // helper afterwards in either case.
        Intent intent = UrlIntentResolver.openUrl(context, url, "");
        if (intent != null) {
            context.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }
}
