package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Submits a report from the ReportDialog opened by MenuClickListener, reaching CaseDetailActivity
 * through that listener. A selected index of zero or less means no reason was picked, and only the
 * click is recorded. Otherwise it trims the reason text, cancels any earlier reportTask, and
 * starts a ReportCommentTask of type 1 for qaId with the chosen index.
 */
class SearchSubmitClickListener implements View.OnClickListener {
    final MenuClickListener activity;

    SearchSubmitClickListener(MenuClickListener activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int index = this.activity.activity.reportDialog.getSelectedIndex();
        // Index 0 or below counts as no reason chosen, so nothing is sent.
        if (index <= 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        String contentText = this.activity.activity.reportDialog.getReasonInput().trim();
        if (this.activity.activity.reportTask != null) {
            this.activity.activity.reportTask.cancel(true);
        }
        CaseDetailActivity caseDetailActivity = this.activity.activity;
        caseDetailActivity.reportTask = caseDetailActivity.new ReportCommentTask(1, caseDetailActivity.qaId, index, contentText);
        this.activity.activity.reportTask.execute(new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
