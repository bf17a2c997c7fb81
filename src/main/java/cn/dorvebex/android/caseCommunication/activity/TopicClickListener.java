package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.UserTopicActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Opens UserTopicActivity for the profile shown by OtherInfoActivity, passing its user id as
 * "userid". It does this on every click, with no login or count check.
 */
class TopicClickListener implements View.OnClickListener {
    final OtherInfoActivity activity;

    TopicClickListener(OtherInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent(this.activity.context, UserTopicActivity.class);
        Bundle extras = new Bundle();
        extras.putLong("userid", this.activity.userInfo.userId);
        intent.putExtras(extras);
        this.activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
