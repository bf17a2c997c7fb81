/*
 * Reloads the news detail screen. For each of the article content, its comment list and its
 * related items, it cancels any running task and starts a new one with the activity's current ids
 * and settings. The new tasks are stored back on the activity, so the next refresh can cancel
 * them.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NewsDetailRefreshClickListener implements View.OnClickListener {
    final NewsDetailActivity activity;

    NewsDetailRefreshClickListener(NewsDetailActivity newsDetailActivity) {
        this.activity = newsDetailActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (this.activity.contentLoadTask != null) {
            this.activity.contentLoadTask.cancel(true);
        }
        // An AsyncTask instance runs only once, so each refresh must build new tasks; the content
        // and comment tasks both get "load_first".
        this.activity.contentLoadTask = this.activity.new ContentLoadTask("load_first", this.activity.category, this.activity.contentId);
        this.activity.contentLoadTask.execute();
        if (this.activity.commentListTask != null) {
            this.activity.commentListTask.cancel(true);
        }
        this.activity.commentListTask = this.activity.new CommentListTask("load_first", this.activity.userId, this.activity.contentId, this.activity.sortOrder);
        this.activity.commentListTask.execute();
        if (this.activity.relateListTask != null) {
            this.activity.relateListTask.cancel(true);
        }
        this.activity.relateListTask = this.activity.new RelateListTask(this.activity.dataType, this.activity.contentId);
        this.activity.relateListTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
