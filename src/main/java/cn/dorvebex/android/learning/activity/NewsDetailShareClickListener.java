/*
 * Closes the confirm dialog on the news detail screen and opens the login screen, tagged with the
 * "horizon_news_detail" source.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NewsDetailShareClickListener implements View.OnClickListener {

    final NewsDetailActivity activity;

    NewsDetailShareClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.confirmDialog.dismiss();
        Intent inNano = LoginHelper.loginIntent(activity.context, "horizon_news_detail", null, null);
        // LoginHelper may return no intent, and then nothing is launched; otherwise the login
        // result comes back to the activity under request code 1.
        if (inNano != null) {
            activity.startActivityForResult(inNano, 1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
