/*
 * Clickable text span that starts ViewWebActivity with its URL in the "url" extra, launched from
 * the LoadingActivity it holds, and drawn without an underline.
 */
package cn.dorvebex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LinkSpan extends ClickableSpan {
        final String linkUrl;
        final LoadingActivity loadingActivity;

        LinkSpan(LoadingActivity activity, String url) {
            loadingActivity = activity;
            linkUrl = url;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            Intent intent = new Intent(loadingActivity.activity, ViewWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", linkUrl);
            intent.putExtras(bundle);
            loadingActivity.startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super is not called, so the link color is never applied and the text keeps the
        // surrounding paint's color; only underlining is set, switched off.
        ds.setUnderlineText(false);
    }


}
