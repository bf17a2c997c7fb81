/*
 * Opens UserInfoActivity when the nickname of ESurveyUserActivity is clicked, doing the same as
 * UserInfoClickListener, then reports the click to SensorsData.
 */
package cn.dorvebex.android.survey.activity;

import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.account.activity.UserInfoActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserInfoLinkClickListener implements View.OnClickListener {
    final ESurveyUserActivity activity;

    UserInfoLinkClickListener(ESurveyUserActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Uses activity.context, which ESurveyUserActivity sets in onCreate before this listener
        // is attached.
        activity.startActivity(new Intent(activity.context, UserInfoActivity.class));

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
