/*
 * Opens ESurveyAwardDetailsActivity for the second reward row of ESurveyUserActivity, passing the
 * category as the pay_type extra, then reports the tap to SensorsData.
 */
package cn.dorvebex.android.survey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.research.model.Meeting;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SecondAwardClickListener implements View.OnClickListener {
    final ESurveyUserActivity activity;

    SecondAwardClickListener(ESurveyUserActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Bundle bd2 = new Bundle();
        // The other three reward listeners build the same intent and differ only in this pay_type
        // constant.
        bd2.putString("pay_type", Meeting.PAY_TYPE_MAIL);
        Intent mIntent2 = new Intent(activity.context, ESurveyAwardDetailsActivity.class);
        mIntent2.putExtras(bd2);
        activity.startActivity(mIntent2);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
