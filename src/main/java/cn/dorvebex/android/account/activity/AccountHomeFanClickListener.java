/*
 * Opens the fans list of the profile being viewed, passing its owner id, the list type "funs", the
 * fan count and an is_mine flag that is always false here, then reports the click to two analytics
 * services. All state is read from fields of the owning AccountHomeOtherActivity.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 其他用户主页粉丝数量监听器：点击粉丝数量后跳转到该用户的粉丝列表页。
 * 仅在粉丝数量 > 0 时才跳转。
 */
class AccountHomeFanClickListener implements View.OnClickListener {
    /**
     * Owning screen; userInfo on it must be non-null by the time a tap passes the count check.
     */
    final AccountHomeOtherActivity activity;

    AccountHomeFanClickListener(AccountHomeOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A zero count skips navigation and both custom events, but the auto-track call after the
        // block still runs.
        if (activity.fansCount > 0) {
            Intent intent = new Intent(activity.context, UserFriendListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("userid", activity.userInfo.userId);
            bundle.putString("friend_type", "funs");
            bundle.putInt("friend_cnt", activity.fansCount);
            bundle.putBoolean("is_mine", false);
            intent.putExtras(bundle);
            activity.startActivity(intent);

            StatService.onEvent(activity.context, "account_home_fan_click", "account_home_other", 1);
            SensorsDataAPI.sharedInstance(activity.context).track("account_home_fan_click", null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
