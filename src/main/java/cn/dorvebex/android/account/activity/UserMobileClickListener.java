/*
 * Routes the mobile-number entry of the user info page: with no userInfo nothing happens; when
 * isMobileBind is 0 the work goes to prefetchMobile; otherwise UserMobileOldCheckByCodeActivity
 * opens for request code 6 in "edit" mode with the current number.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 修改手机号入口。
 *    mobileBound == 0 -> prefetchMobile
 *    mobileBound != 0 -> 跳转 UserMobileOldCheckByCodeActivity（传当前手机号供验证） */
class UserMobileClickListener implements View.OnClickListener {
    final UserInfoActivity userInfoActivity;

    UserMobileClickListener(UserInfoActivity userInfoActivity) { this.userInfoActivity = userInfoActivity; }

    @Override @SensorsDataInstrumented
    public void onClick(View v) {
        if (userInfoActivity.userInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Unlike the email entry, this reads only the loaded userInfo; editedUserInfo is not
        // consulted.
        if (userInfoActivity.userInfo.isMobileBind == 0) {
            userInfoActivity.prefetchMobile(userInfoActivity.hostActivity, userInfoActivity.userInfo);
        } else {
            Bundle b = new Bundle();
            b.putString("mobile", userInfoActivity.userInfo.mobile);
            b.putString("type", "edit");
            Intent intent = new Intent(userInfoActivity.hostActivity, UserMobileOldCheckByCodeActivity.class);
            intent.putExtras(b);
            userInfoActivity.startActivityForResult(intent, 6);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
