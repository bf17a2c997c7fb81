/*
 * Handles the back control of NewsDetailActivity by first stepping back through the web view's
 * history, and leaving the screen only when there is none.
 */
package cn.dorvebex.android.learning.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NewsDetailBackListener
    implements android.view.View.OnClickListener {

    final NewsDetailActivity activity;

    NewsDetailBackListener(NewsDetailActivity newsdetailactivity) {
        activity = newsdetailactivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        if(activity.contentWebView.canGoBack()) {
            activity.contentWebView.goBack();
        } else {
            // When the detail screen was opened from a push, a link or ad_loading, it also starts
            // MainTabActivity before finishing.
            if ("push".equals(activity.from) || "link".equals(activity.from)
                    || "ad_loading".equals(activity.from)) {
                Intent intent = new Intent(activity.context, MainTabActivity.class);
               activity.startActivity(intent);
            }
            // RESULT_OK is set only when a token is stored and the web loader's isAppLogin flag is
            // on. Otherwise the result is left unchanged.
            String userToken = PrefsHolder.userPrefs.getString("user_token", "");
            if (!TextUtils.isEmpty(userToken) && QuickWebLoader.isAppLogin){
                activity.setResult(Activity.RESULT_OK);
            }
            activity.finish();
        }
        // The click is reported to tracking on both paths.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
