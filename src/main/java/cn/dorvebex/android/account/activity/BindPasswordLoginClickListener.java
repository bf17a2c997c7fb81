/*
 * Switches from the third-party bind screen to password login: hides the soft keyboard, then opens
 * AccountLoginActivity with login_type "passwd" and login_from naming the bind activity.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BindPasswordLoginClickListener implements View.OnClickListener {
    final ThirdDorvebexBindActivity activity;

    BindPasswordLoginClickListener(ThirdDorvebexBindActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.hideSoftInput(activity.inputMethodManager);
        Bundle bundle = new Bundle();
        bundle.putString("login_type", "passwd");
        bundle.putString("login_from", "ThirdDorvebexBindActivity");
        Intent intent = new Intent(activity.context, AccountLoginActivity.class);
        intent.putExtras(bundle);
        // Started for result under request code 1, which the bind activity's result handling must
        // match to act on the login outcome.
        activity.startActivityForResult(intent, 1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
