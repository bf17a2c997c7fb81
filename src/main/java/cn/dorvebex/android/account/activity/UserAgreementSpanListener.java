/*
 * Clickable span that opens the user agreement in ViewWebActivity with a fixed title and a fixed
 * URL. Unlike PrivacyPolicySpanListener, it reads no preference and has no fallback.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.dorvebex.android.activity.ViewWebActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserAgreementSpanListener extends ClickableSpan {
    final BaseAccountLoginActivity activity;

    UserAgreementSpanListener(BaseAccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent(this.activity.appContext, ViewWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", "示例用户协议");
        bundle.putString("url", "https://m.app.example/nsp");
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Skipping super leaves out both the underline and the default link colour, so the link
        // looks like plain text.
        ds.setUnderlineText(false);
    }
}
