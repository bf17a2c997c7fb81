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
        // An AsyncTask can run only once, so each of the three loads is cancelled and replaced
        // with a new "load_first" task. The three tasks run independently.
        if (this.activity.detailTask != null) {
            this.activity.detailTask.cancel(true);
        }
        this.activity.detailTask = this.activity.new DetailTask("load_first", this.activity.category, this.activity.contentId);
        this.activity.detailTask.execute();
        if (this.activity.commentTask != null) {
            this.activity.commentTask.cancel(true);
        }
        this.activity.commentTask = this.activity.new CommentTask("load_first", this.activity.contentId);
        this.activity.commentTask.execute();
        if (this.activity.relatedTask != null) {
            this.activity.relatedTask.cancel(true);
        }
        this.activity.relatedTask = this.activity.new RelatedTask("load_first", this.activity.contentId);
        this.activity.relatedTask.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
