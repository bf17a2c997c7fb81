/*
 * Clickable span in the login screen text that opens the privacy policy in ViewWebActivity. The
 * URL comes from the "privacy_url" app preference, with a built-in page used when that value is
 * empty. It is passed with a fixed title in the intent extras.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.dorvebex.android.activity.ViewWebActivity;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PrivacyPolicySpanListener extends ClickableSpan {
    final BaseAccountLoginActivity activity;

    PrivacyPolicySpanListener(BaseAccountLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent(this.activity.appContext, ViewWebActivity.class);
        // A missing key yields the "" default, which TextUtils.isEmpty treats the same as an empty
        // stored value, so both reach the fallback.
        String myGG = PrefsHolder.appPrefs.getString("privacy_url", "");
        // Fall back to the default policy page when no URL is stored
        if (TextUtils.isEmpty(myGG)) {
            myGG = "http://m.app.example/nsp/yszc.php";
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", "示例用户隐私政策");
        bundle.putString("url", myGG);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Because super is not called, the span drops both the default link colour and the
        // underline and draws like the surrounding text.
        ds.setUnderlineText(false);
    }
}
