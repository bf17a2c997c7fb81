/*
 * Opens UserEmailEditActivity for request code 5, in "bind" mode when userInfo.isBind is 0 and in
 * "edit" mode otherwise. Edit mode also passes the current email, taking editedUserInfo's value
 * over the loaded userInfo's.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.userinfo.UserEmailEditActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 编辑邮箱 -> 跳转 UserEmailEditActivity（bind / edit）。
 *    type=="bind" 当 emailBound==0
 *    type=="edit" 其他情况，传当前邮箱 */
class UserEmailClickListener implements View.OnClickListener {
    final UserInfoActivity userInfoActivity;

    UserEmailClickListener(UserInfoActivity userInfoActivity) { this.userInfoActivity = userInfoActivity; }

    @Override @SensorsDataInstrumented
    public void onClick(View v) {
        // Without loaded userInfo the click does nothing beyond tracking.
        if (userInfoActivity.userInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        String email = userInfoActivity.userInfo.email;
        // When editedUserInfo is set its email is used, even if that email is null.
        if (userInfoActivity.editedUserInfo != null) {
            email = userInfoActivity.editedUserInfo.email;
        }
        Intent intent = new Intent(userInfoActivity.hostActivity, UserEmailEditActivity.class);
        Bundle b = new Bundle();
        String type;
        // The mode always follows userInfo, not editedUserInfo; bind mode sends no email extra.
        if (userInfoActivity.userInfo.isBind == 0) {
            type = "bind";
        } else {
            b.putString("email", email);
            type = "edit";
        }
        b.putString("type", type);
        intent.putExtras(b);
        userInfoActivity.startActivityForResult(intent, 5);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
