/*
 * Starts the bind flow for a third-party login. The third-party user, the login source and the
 * deep-link data are bundled into an intent for ThirdDorvebexBindActivity, which is started for a
 * result with request code 3.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

class ThirdBindClickListener implements View.OnClickListener {
    final ThirdDorvebexRegBindActivity activity;

    ThirdBindClickListener(ThirdDorvebexRegBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("userThirdBind", activity.thirdBindUser);
        bundle.putString("login_from", activity.loginFrom);
        // loginFrom also fills login_event_from, so both keys carry the same value.
        bundle.putString("login_event_from", activity.loginFrom);
        bundle.putSerializable("deepLinkingData", activity.deepLinkData);
        Intent intent = new Intent(activity.activityContext, ThirdDorvebexBindActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 3);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
