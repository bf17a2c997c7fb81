/*
 * Click handler for the nickname row that opens the edit screen for a result with request code 2,
 * passing type 1 and the current nick. A nickname may be changed only once: when nickUpdated is 1,
 * a message is shown instead. With no user info loaded, the click is only tracked.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.userinfo.UserInfoEditActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class NicknameEditClickListener implements View.OnClickListener {
    final UserInfoActivity activity;

    NicknameEditClickListener(UserInfoActivity userInfoActivity) {
        this.activity = userInfoActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if(this.activity.userInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            if(this.activity.userInfo.nickUpdated == 1) {
                this.activity.showLoadingDialog("昵称已经修改一次，不可更改");
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("edit", this.activity.userInfo.nick);
                Intent intent = new Intent(this.activity.hostActivity, UserInfoEditActivity.class);
                intent.putExtras(bundle);
                this.activity.startActivityForResult(intent, 2);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
