/*
 * Opens the reply sort popup on the case detail screen when the case has at least two replies, and
 * logs the comment-order click to both analytics services.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CaseDetailShareClickListener implements View.OnClickListener {
    final CaseDetailActivity activity;

    CaseDetailShareClickListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // 选择回贴排序
        if (activity.caseDetail.replyNum > 1) {
            activity.showSortPopup(true);
        }
        // Both events carry no tab, unlike the sort option clicks, and they are sent even when the
        // popup did not open.
        StatService.onEvent(activity.activity, AnalyticsEvents.caseexchangeCommentorderClick, "CaseDetailActivity", 1);
        SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.caseexchangeCommentorderClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
