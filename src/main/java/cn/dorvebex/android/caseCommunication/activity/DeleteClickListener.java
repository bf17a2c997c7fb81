/*
 * Handles the delete entry of CaseDetailActivity's more popup. It closes the popup, cancels any
 * earlier delete task, and starts a DeleteCommentTask of type "question" for the case's qaId. It
 * then records the click with Baidu StatService and Sensors analytics.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DeleteClickListener implements View.OnClickListener {
    final CaseDetailActivity activity;

    DeleteClickListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.activity.morePopup.dismiss();
        // Cancelling first leaves deleteTask holding only the newest request.
        if (this.activity.deleteTask != null) {
            this.activity.deleteTask.cancel(true);
        }
        this.activity.deleteTask = this.activity.new DeleteCommentTask("question", this.activity.caseDetail.qaId);
        this.activity.deleteTask.execute();
        // The nested activity field of CaseDetailActivity supplies the context for both analytics
        // calls.
        StatService.onEvent(this.activity.activity.getApplicationContext(), AnalyticsEvents.caseexchangeDeleteClick, "病例交流详情页-删除", 1);
        SensorsDataAPI.sharedInstance(this.activity.activity).track(AnalyticsEvents.caseexchangeDeleteClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
