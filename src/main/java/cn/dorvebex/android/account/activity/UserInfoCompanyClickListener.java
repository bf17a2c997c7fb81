/*
 * Opens the company editor from the user-info screen. Without a loaded profile nothing happens,
 * and while certification is in progress a blocking message is shown. The editor opens only when
 * certifyState is 1.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.userinfo.UserInfoCompany1Activity;
import cn.dorvebex.android.model.CertifyStatus;
import cn.dorvebex.android.model.CompanyInfo;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserInfoCompanyClickListener implements View.OnClickListener {
    final UserInfoActivity activity;

    UserInfoCompanyClickListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.userInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            if (activity.userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
                // showLoadingDialog is used here to show the in-progress message instead of
                // opening the editor.
                activity.showLoadingDialog("单位正在认证中，无法修改");
            } else if (activity.certifyState == 1) {
                Bundle bundle = new Bundle();
                CompanyInfo companyInfo = new CompanyInfo();
                // userInfo.companyInfo may be null here, so its name is read only when it is
                // present.
                companyInfo.name = activity.userInfo.companyInfo != null ? activity.userInfo.companyInfo.name : null;
                // Unsaved edits take priority: editedUserInfo's company is passed when it exists,
                // otherwise the loaded profile's.
                if (activity.editedUserInfo != null) {
                    bundle.putSerializable("company", activity.editedUserInfo.companyInfo);
                } else {
                    bundle.putSerializable("company", activity.userInfo.companyInfo);
                }

                // The "from" extra marks the source as profile editing; request code 2 is shared
                // with the name, gender and school editors.
                bundle.putString("from", "user_info_edit");
                Intent intent = new Intent(activity.hostActivity, UserInfoCompany1Activity.class);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 2);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
