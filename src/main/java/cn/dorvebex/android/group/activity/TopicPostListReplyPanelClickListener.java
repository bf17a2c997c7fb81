/*
 * Opens a report dialog for the post selected in the action bar. The dialog is created on first
 * use and reused on later taps. Its submit button is wired to a listener that files the report.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import cn.dorvebex.android.discuss.model.Post;
import cn.dorvebex.android.group.widget.ReportDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TopicPostListReplyPanelClickListener implements View.OnClickListener {
    final TopicPostListActivity activity;

    TopicPostListReplyPanelClickListener(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.activity.actionBar.dismiss();
        Post post = this.activity.actionBar.getPost();

        // The dialog is cached on the activity. When it is reused, resetDialog is called on it
        // before the new post is set.
        if (this.activity.moreWidget == null) {
            this.activity.moreWidget = new ReportDialog(this.activity.activity);
        } else {
            this.activity.moreWidget.resetDialog();
        }
        this.activity.moreWidget.setClickedObject(post);
        // A new submit listener is built on each open. It holds this listener, so it can reach the
        // activity and the cached dialog.
        this.activity.moreWidget.setOnSubmitListener(
                new TopicPostListReportSubmitClickListener(this)
        );
        this.activity.moreWidget.show();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
