/*
 * Opens a private-message screen for the profile shown by OtherInfoActivity. A logged-in user gets
 * a toast when the profile is their own; otherwise UserEmailListActivity opens with the profile's
 * userInfo as "sender". A logged-out user is sent to the login flow. Every exit path reports the
 * click to Sensors auto-tracking.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.UserEmailListActivity;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.intent.LoginHelper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class EmailClickListener implements View.OnClickListener {
    final OtherInfoActivity activity;

    EmailClickListener(OtherInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (this.activity.isLoggedIn) {
            // The user ids are compared with ==, so this checks whether the profile belongs to the
            // logged-in user.
            if (this.activity.userInfo.userId == this.activity.loginUserId) {
                ToastUtil.showToast(this.activity.context, "不可私信自己");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            Intent intent = new Intent(this.activity.context, UserEmailListActivity.class);
            Bundle extras = new Bundle();
            extras.putSerializable("sender", this.activity.userInfo);
            intent.putExtras(extras);
            this.activity.startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // LoginHelper may return null, in which case nothing is started; request code 1 identifies
        // the login result.
        Intent loginIntent = LoginHelper.loginIntent(this.activity.context, "account_home_other", null, null, null);
        if (loginIntent != null) {
            this.activity.startActivityForResult(loginIntent, 1);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
