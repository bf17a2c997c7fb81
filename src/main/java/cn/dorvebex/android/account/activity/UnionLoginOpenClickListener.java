/*
 * Leaves the union-login screen for another login route, started for result under request code 2.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UnionLoginOpenClickListener implements View.OnClickListener {
    final AccountLoginUnionActivity activity;

    UnionLoginOpenClickListener(AccountLoginUnionActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The bundle carries login_from "union_login", plus the event source and deep-link data
        // when present, but it is attached only on the AccountLoginActivity path.
        Bundle bundle = new Bundle();
        bundle.putString("login_from", "union_login");
        if (!TextUtils.isEmpty(activity.eventFrom)) {
            bundle.putString("login_event_from", activity.eventFrom);
        }

        if (activity.deepLinkingData != null) {
            bundle.putSerializable("deepLinkingData", activity.deepLinkingData);
        }

        // A pendingCode of 1 lets LoginHelper build the intent from the same values passed as
        // arguments; when it returns null, nothing is started but the click is still tracked.
        if (activity.pendingCode == 1) {
            Intent intent = LoginHelper.loginIntent(activity.appContext, "union_login", activity.eventFrom, activity.deepLinkingData, "union", true);
            if (intent != null) {
                activity.startActivityForResult(intent, 2);
            }
        } else {
            Intent intent = new Intent(activity.appContext, AccountLoginActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 2);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
