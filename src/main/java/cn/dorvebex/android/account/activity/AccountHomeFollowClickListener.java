/*
 * Opens the list of users the viewed profile follows, tagged with friend type "focus" and the
 * follow count, but only when that count is positive; on navigation it also logs the click to two
 * analytics services.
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
 * 其他用户主页关注数量监听器：点击关注数量后跳转到该用户的关注列表页，展示其关注的人。
 * 仅在关注数量 > 0 时才跳转。
 */
class AccountHomeFollowClickListener implements View.OnClickListener {
    final AccountHomeOtherActivity activity;

    AccountHomeFollowClickListener(AccountHomeOtherActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // When focusCount is zero nothing opens and no custom event fires, yet the auto-track call
        // after the block still records the tap.
        if (activity.focusCount > 0) {
            Intent intent = new Intent(activity.context, UserFriendListActivity.class);
            Bundle bundle = new Bundle();
            // The id comes from the viewed profile's userInfo, not from the signed-in user.
            bundle.putLong("userid", activity.userInfo.userId);
            bundle.putString("friend_type", "focus");
            bundle.putInt("friend_cnt", activity.focusCount);
            bundle.putBoolean("is_mine", false);
            intent.putExtras(bundle);
            activity.startActivity(intent);

            StatService.onEvent(activity.context, "account_home_follow_click", "account_home_other", 1);
            SensorsDataAPI.sharedInstance(activity.context).track("account_home_follow_click", null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
