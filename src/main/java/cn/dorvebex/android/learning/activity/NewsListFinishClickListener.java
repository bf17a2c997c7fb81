/*
 * Closes the news list. In the quick flow it first sets RESULT_OK with resultData "success".
 */
package cn.dorvebex.android.learning.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Finishes the list, reporting success to the caller in quick mode once an item was opened. */
class NewsListFinishClickListener implements View.OnClickListener {

    final NewsListActivity newsListActivity;

    NewsListFinishClickListener(NewsListActivity newsListActivity) {
        this.newsListActivity = newsListActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // NewsListItemClickListener sets entryMode to 1 on any item tap in quick mode. If the user
        // leaves quick mode without tapping anything, the list finishes with no result set.
        if ("quick".equals(newsListActivity.fromSource) && newsListActivity.entryMode == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("resultData", "success");
            Intent intent = new Intent();
            intent.putExtras(bundle);
            newsListActivity.setResult(Activity.RESULT_OK, intent);
        }
        newsListActivity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
