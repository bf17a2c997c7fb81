/*
 * Opens the fans list of the profile shown by OtherInfoActivity, but only when fansCount is above
 * zero. A count of zero records only the view click.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.UserFriendListActivity;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FansClickListener implements View.OnClickListener {
    final OtherInfoActivity activity;

    FansClickListener(OtherInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (this.activity.fansCount > 0) {
            Intent intent = new Intent(this.activity.context, UserFriendListActivity.class);
            Bundle extras = new Bundle();
            extras.putLong("userid", this.activity.userInfo.userId);
            // The list type key is the literal "funs", not "fans"; UserFriendListActivity receives
            // this exact string.
            extras.putString("friend_type", "funs");
            extras.putInt("friend_cnt", this.activity.fansCount);
            // is_mine is false because the list belongs to another user's profile.
            extras.putBoolean("is_mine", false);
            intent.putExtras(extras);
            this.activity.startActivity(intent);
            StatService.onEvent(this.activity.context, "account_home_fan_click", "account_home_other", 1);
            SensorsDataAPI.sharedInstance(this.activity.context).track("account_home_fan_click", null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
