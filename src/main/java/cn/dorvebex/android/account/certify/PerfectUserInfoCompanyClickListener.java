/*
 * Opens the company picker for the profile completion screen, passing the current company name and
 * the "user_complete_info" origin, and waits for its result under request code 2.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.userinfo.UserInfoCompany1Activity;
import cn.dorvebex.android.model.CompanyInfo;

class PerfectUserInfoCompanyClickListener implements View.OnClickListener {
    private final PerfectUserInfoActivity activity;

    PerfectUserInfoCompanyClickListener(PerfectUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the activity has no user info.
        if (activity.userInfo == null) {
            return;
        }
        // Without company info the picker gets an empty name; a new CompanyInfo holding only the
        // name is sent instead of the user's own object.
        String company = "";
        if (activity.userInfo.companyInfo != null) {
            company = activity.userInfo.companyInfo.name;
        }
        Bundle bundle = new Bundle();
        CompanyInfo companyInfo = new CompanyInfo();
        companyInfo.name = company;
        bundle.putSerializable("company", companyInfo);
        bundle.putString("from", "user_complete_info");
        Intent intent = new Intent(activity.context, UserInfoCompany1Activity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2);
    }
}
