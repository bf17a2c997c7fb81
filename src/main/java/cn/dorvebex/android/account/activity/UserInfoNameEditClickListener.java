/*
 * Opens the shared text editor for the user's name. It does nothing when no profile is loaded,
 * when certification is in progress, or when certifyState is not 1.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.userinfo.UserInfoEditActivity;
import cn.dorvebex.android.model.CertifyStatus;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserInfoNameEditClickListener implements View.OnClickListener {
    final UserInfoActivity activity;

    UserInfoNameEditClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.userInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            if (activity.userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
                activity.showLoadingDialog("姓名正在认证中，无法修改");
            } else if (activity.certifyState == 1) {
                Bundle bundle = new Bundle();
                // Type 2 is passed to UserInfoEditActivity alongside the current value under
                // "edit".
                bundle.putInt("type", 2);
                // The pending edited name wins over the loaded one, so reopening the editor shows
                // the unsaved value.
                if (activity.editedUserInfo != null) {
                    bundle.putString("edit", activity.editedUserInfo.name);
                } else {
                    bundle.putString("edit", activity.userInfo.name);
                }

                Intent intent = new Intent(activity.hostActivity, UserInfoEditActivity.class);
                intent.putExtras(bundle);
                // Results return under request code 2, the same code the gender, company and
                // school editors use.
                activity.startActivityForResult(intent, 2);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
