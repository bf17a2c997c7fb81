/*
 * Opens a private message thread with the viewed user after two guards: a logged-out user is sent
 * to login, and a user viewing their own profile gets a toast. Only when both pass does it open
 * the message list, carrying the whole userInfo object as the "sender" extra.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 其他用户主页私信图标监听器：点击后进入与该用户的私信列表（UserEmailListActivity）。
 * 未登录则跳转登录页；点中自己时提示"不可私信自己"。
 */
class AccountHomeMessageClickListener implements View.OnClickListener {
    final AccountHomeOtherActivity activity;

    AccountHomeMessageClickListener(AccountHomeOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (!activity.loggedIn) {
            // The tag passed here is "account_home_other", not the class-name string the follow
            // button listener uses; request code 1 marks the returning login result.
            Intent loginIntent = LoginHelper.loginIntent(activity.context, "account_home_other", null, null, null);
            if (loginIntent != null) {
                activity.startActivityForResult(loginIntent, 1);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (activity.userInfo.userId == activity.userId) {
            ToastUtil.showToast(activity.context, "不可私信自己");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        Intent intent = new Intent(activity.context, UserEmailListActivity.class);
        Bundle bundle = new Bundle();
        // The whole profile object is sent, not just its id.
        bundle.putSerializable("sender", activity.userInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
