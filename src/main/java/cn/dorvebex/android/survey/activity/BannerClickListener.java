/*
 * Handles a tap that opens the user certification screen built for the "e_survey" source, then
 * counts the tap with StatService and SensorsDataAPI.
 */
package cn.dorvebex.android.survey.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.model.UserInfo;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BannerClickListener implements View.OnClickListener {
    final ESurveyListActivity activity;

    BannerClickListener(ESurveyListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The intent may be null, in which case nothing opens, but both analytics events below are
        // still recorded.
        Intent intent = UrlIntentResolver.buildUserCertifyIntent(activity.context, (UserInfo) null, "e_survey");
        if (intent != null) {
            activity.startActivity(intent);
        }
        StatService.onEvent(activity.context, AnalyticsEvents.startResearchClickCertifyClick, "eSurvey", 1);
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.startResearchClickCertifyClick, null);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
