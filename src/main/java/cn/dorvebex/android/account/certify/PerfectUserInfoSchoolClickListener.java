/*
 * Opens the school picker for the profile completion screen with a new school object that carries
 * only the current school name, and waits for its result under request code 2.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.userinfo.UserInfoSchool1Activity;
import cn.dorvebex.android.model.SchoolInfo;

class PerfectUserInfoSchoolClickListener implements View.OnClickListener {
    private final PerfectUserInfoActivity activity;

    PerfectUserInfoSchoolClickListener(PerfectUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the activity has no user info; with no school info the sent name
        // stays unset.
        if (activity.userInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        SchoolInfo schoolInfo = new SchoolInfo();
        if (activity.userInfo.schoolInfo != null) {
            schoolInfo.name = activity.userInfo.schoolInfo.name;
        }
        bundle.putSerializable("school", schoolInfo);
        Intent intent = new Intent(activity.context, UserInfoSchool1Activity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2);
    }
}
