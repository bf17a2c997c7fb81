/*
 * Opens the school picker from the registration-completion screen, prefilled with the user's
 * current school name when there is one, and waits for its result under request code 2.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.userinfo.UserInfoSchool1Activity;
import cn.dorvebex.android.model.SchoolInfo;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SchoolSelectListener implements View.OnClickListener {
    final UserRegisterPerfectActivity activity;

    SchoolSelectListener(UserRegisterPerfectActivity a) {
        this.activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String name = "";
        // Without a loaded user the click is only tracked and no picker opens.
        if (activity.originalUser == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        Bundle bundle = new Bundle();
        // A SchoolInfo is always sent; when the user has no school it carries no name assigned
        // here.
        SchoolInfo schoolInfo = new SchoolInfo();
        if (activity.originalUser.schoolInfo != null) {
            name = activity.originalUser.schoolInfo.name;
            schoolInfo.name = name;
        }
        bundle.putSerializable("school", schoolInfo);
        Intent intent = new Intent(activity.context, UserInfoSchool1Activity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
