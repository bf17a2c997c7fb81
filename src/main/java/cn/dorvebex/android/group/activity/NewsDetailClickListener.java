/*
 * Click handler for the login prompt on the topic post list. It closes the prompt dialog, asks
 * LoginHelper for a login intent and starts it for result with request code 1. Nothing starts when
 * no intent is returned.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.intent.LoginHelper;

class NewsDetailClickListener implements View.OnClickListener {
    final TopicPostListActivity activity;

    NewsDetailClickListener(TopicPostListActivity topicPostListActivity) {
        this.activity = topicPostListActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.activity.promptDialog.dismiss();
        Intent loginIntent = LoginHelper.loginIntent(this.activity.activity, "horizon_news_detail", null, null);
        if (loginIntent != null) {
            this.activity.startActivityForResult(loginIntent, 1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
