package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.group.widget.ReportDialog;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Opens the report dialog from CaseDetailActivity's more popup. The dialog is created once and
 * reset on later clicks, so earlier choices do not carry over. Its submit listener is bound on
 * every click before it is shown. The click is recorded in both analytics services.
 */
class MenuClickListener implements View.OnClickListener {
    final CaseDetailActivity activity;

    MenuClickListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.activity.morePopup.dismiss();
        // A single ReportDialog is reused for the activity's lifetime; resetDialog clears the
        // previous selection and input.
        if (this.activity.reportDialog == null) {
            CaseDetailActivity caseDetailActivity = this.activity;
            caseDetailActivity.reportDialog = new ReportDialog(caseDetailActivity.activity);
        } else {
            this.activity.reportDialog.resetDialog();
        }
        // SearchSubmitClickListener reaches CaseDetailActivity through this listener's activity
        // field.
        this.activity.reportDialog.setOnSubmitListener(new SearchSubmitClickListener(this));
        this.activity.reportDialog.show();
        StatService.onEvent(this.activity.activity, AnalyticsEvents.caseexchangeReportClick, "CaseDetailActivity", 1);
        SensorsDataAPI.sharedInstance(this.activity.activity).track(AnalyticsEvents.caseexchangeReportClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
