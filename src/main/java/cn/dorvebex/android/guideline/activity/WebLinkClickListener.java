/*
 * Click handler that opens the activity's web link in QuickWebLoader with request code 3. When
 * unusedText is empty, it dismisses confirmDialog and fetches the link with a new
 * FetchArticleDetailTask. That task's WebLoadCallback stores the url in unusedText and opens it.
 * Once unusedText is set, later clicks open it directly without another fetch.
 */
package cn.dorvebex.android.guideline.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.article.task.FetchArticleDetailTask;

class WebLinkClickListener implements View.OnClickListener {
    final GuidelineDetailActivity.DownloadReceiver holder;

    WebLinkClickListener(GuidelineDetailActivity.DownloadReceiver holder) {
        this.holder = holder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (TextUtils.isEmpty(holder.activity.unusedText)) {
            holder.activity.confirmDialog.dismiss();
            // Any earlier fetch is cancelled so that only one contentTask is running at a time.
            if (holder.activity.contentTask != null)
                holder.activity.contentTask.cancel(true);
            holder.activity.contentTask = new FetchArticleDetailTask(holder.activity.activity, 0L, 0, new WebLoadCallback(this));
            holder.activity.contentTask.execute();
        } else {
            Intent webViewIntent = new Intent(holder.activity.activity, QuickWebLoader.class);
            webViewIntent.putExtra("bean", new QuickBean(holder.activity.unusedText));
            holder.activity.startActivityForResult(webViewIntent, 3);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
