/*
 * Closes the message detail screen, except that below API 19 a tap during fullscreen video only
 * leaves fullscreen. Screens opened from a push or a link start the main tab screen before
 * finishing.
 */
package cn.dorvebex.android.mr.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import cn.dorvebex.android.activity.MainTabActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CloseClickListener  implements View.OnClickListener {
    final MessageDetailActivity messageActivity;

    CloseClickListener(final MessageDetailActivity activity){
        messageActivity=activity;
    }

    @SensorsDataInstrumented
    public void onClick(View view) {
        if (Build.VERSION.SDK_INT < 19) {
            if ((messageActivity.customViewClient != null) && (messageActivity.fullScreen)) {
                messageActivity.customViewClient.onHideCustomView();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
        }

        if ("push".equals(messageActivity.fromSource) || "link".equals(messageActivity.fromSource)) {
            Intent intent = new Intent(messageActivity.context, MainTabActivity.class);
            messageActivity.startActivity(intent);
        }

        // Result code 102 is set only when shouldRefresh is 1, and before finish() so it reaches
        // the caller's onActivityResult.
        if (messageActivity.shouldRefresh == 1) {
            messageActivity.setResult(102);
        }
        messageActivity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
