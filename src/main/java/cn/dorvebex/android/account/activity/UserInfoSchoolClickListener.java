/*
 * Opens the school editor from the user-info screen. Without a loaded profile the click is only
 * tracked, and while certification is in progress a blocking message is shown. The editor opens
 * only when certifyState is 1.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.userinfo.UserInfoSchool1Activity;
import cn.dorvebex.android.model.CertifyStatus;
import cn.dorvebex.android.model.SchoolInfo;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserInfoSchoolClickListener implements View.OnClickListener {
    final UserInfoActivity activity;

    UserInfoSchoolClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.userInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            if (activity.userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
                // showLoadingDialog carries the in-progress message here; the editor is not opened
                // in that case.
                activity.showLoadingDialog("学校正在认证中，无法修改");
            } else if (activity.certifyState == 1) {
                Bundle bundle = new Bundle();
                SchoolInfo schoolInfo = new SchoolInfo();
                // userInfo.schoolInfo may be null here; its name is read only when present, even when
                // editedUserInfo supplies the value.
                schoolInfo.name = activity.userInfo.schoolInfo != null ? activity.userInfo.schoolInfo.name : null;
                // The unsaved school from editedUserInfo takes priority over the loaded profile's.
                if (activity.editedUserInfo != null) {
                    bundle.putSerializable("school", activity.editedUserInfo.schoolInfo);
                } else {
                    bundle.putSerializable("school", activity.userInfo.schoolInfo);
                }

                // Unlike the company row, no "from" extra is sent; results come back under the
                // shared request code 2.
                Intent intent = new Intent(activity.hostActivity, UserInfoSchool1Activity.class);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 2);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
