/*
 * Closes the activity's action dialog and opens the report dialog for the comment that dialog
 * held, then records the click for analytics.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import cn.dorvebex.android.learning.model.CommentBean;
import cn.dorvebex.android.learning.widget.ReportDialog;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NewsDetailPanelOpener implements View.OnClickListener {
    final NewsDetailActivity activity;
    NewsDetailPanelOpener(NewsDetailActivity owner) {
        activity = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.actionDialog.dismiss();
        CommentBean commentBean = activity.actionDialog.getModel();
        // The report dialog is made on first use and kept on the activity; later clicks call
        // reset() on it and reuse it.
        if (activity.reportDialog == null) {
            activity.reportDialog = new ReportDialog(activity.context);
        } else {
            activity.reportDialog.reset();
        }
        activity.reportDialog.setReport(commentBean);
        // The submit listener gets this opener, through which it can reach the activity.
        activity.reportDialog.setSubmitListener(new ReportClickListener(this));
        activity.reportDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
