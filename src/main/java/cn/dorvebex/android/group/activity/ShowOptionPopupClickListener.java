/*
 * Opens the report dialog from the topic post list's more popup. The popup is dismissed first. The
 * dialog is created on first use and reset on later ones, then pointed at the first post, given a
 * new submit listener and shown.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.group.widget.ReportDialog;

class ShowOptionPopupClickListener implements View.OnClickListener {
    final TopicPostListActivity activity;

    ShowOptionPopupClickListener(TopicPostListActivity topicPostListActivity) {
        this.activity = topicPostListActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.activity.morePopup.dismiss();
        // One dialog instance is reused across opens, so resetDialog runs on each reuse before the
        // post and listener are set again.
        if (this.activity.moreWidget == null) {
            this.activity.moreWidget = new ReportDialog(this.activity.activity);
        } else {
            this.activity.moreWidget.resetDialog();
        }
        this.activity.moreWidget.setClickedObject(this.activity.firstPost);
        this.activity.moreWidget.setOnSubmitListener(new ReplySubmitClickListener(this));
        this.activity.moreWidget.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
