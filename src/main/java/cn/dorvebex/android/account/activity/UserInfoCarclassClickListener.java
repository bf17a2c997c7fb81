/*
 * Opens the job title picker UserInfoCarclass1Activity for request code 2, but only when userInfo
 * is loaded, certification is not in progress and certifyState is 1. While certifying, a loading
 * dialog shows a message instead; any other certifyState does nothing besides tracking. The title
 * sent is editedUserInfo.carClassInfo when editedUserInfo exists, else a CodeName built from
 * userInfo's carClassInfo.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.account.activity.userinfo.UserInfoCarclass1Activity;
import cn.dorvebex.android.model.CertifyStatus;
import cn.dorvebex.android.model.CodeName;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** 编辑职称 -> 跳转 UserInfoCarclass1Activity。
 *    userInfo == null -> 不处理
 *    certifyStatus == CERTIFYING -> 提示"正在认证中"
 *    certifyState == 1 -> 带当前职称跳转职称选择页 */
class UserInfoCarclassClickListener implements View.OnClickListener {
    final UserInfoActivity userInfoActivity;

    UserInfoCarclassClickListener(UserInfoActivity userInfoActivity) { this.userInfoActivity = userInfoActivity; }

    @Override @SensorsDataInstrumented
    public void onClick(View v) {
        if (userInfoActivity.userInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // This check reads userInfo.certifyStatus and runs before the certifyState test, so a
        // certifying user never reaches the picker.
        boolean isCertifying = userInfoActivity.userInfo.certifyStatus == CertifyStatus.CERTIFYING;
        if (isCertifying) {
            userInfoActivity.showLoadingDialog("职称正在认证中，无法修改");
        } else if (userInfoActivity.certifyState == 1) {
            Bundle b = new Bundle();
            CodeName job = new CodeName();
            // carClass2 wins when non-empty, else carClass; carClass "A" with carClass2 "" gives
            // job.name "A". job is built even when it is not sent, so userInfo.carClassInfo must
            // be non-null on this path.
            if (!TextUtils.isEmpty(userInfoActivity.userInfo.carClassInfo.carClass2)) {
                job.name = userInfoActivity.userInfo.carClassInfo.carClass2;
            } else {
                job.name = userInfoActivity.userInfo.carClassInfo.carClass;
            }
            // When editedUserInfo exists, its title (carClassInfo) is sent in place of the value built
            // from userInfo.
            if (userInfoActivity.editedUserInfo != null) {
                b.putSerializable("carclass", userInfoActivity.editedUserInfo.carClassInfo);
            } else {
                b.putSerializable("carclass", job);
            }
            Intent intent = new Intent(userInfoActivity.hostActivity, UserInfoCarclass1Activity.class);
            intent.putExtras(b);
            userInfoActivity.startActivityForResult(intent, 2);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
