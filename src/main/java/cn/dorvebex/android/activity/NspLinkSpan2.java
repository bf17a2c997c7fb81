/*
 * Clickable text span in LoadingActivity that opens a fixed page in ViewWebActivity and draws
 * without an underline.
 */
package cn.dorvebex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NspLinkSpan2 extends ClickableSpan {

    final LoadingActivity activity;

    NspLinkSpan2(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View widget) {
        Intent intent = new Intent(
                activity.activity,
                ViewWebActivity.class
        );
        // Only the url extra is passed, so ViewWebActivity receives no title extra from this span.
        Bundle b = new Bundle();
        b.putString("url","https://m.portal.example/nsp");
        intent.putExtras(b);
        activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so besides dropping the underline, the paint keeps the text's own
        // color instead of ClickableSpan's link color.
        ds.setUnderlineText(false);
    }
}
