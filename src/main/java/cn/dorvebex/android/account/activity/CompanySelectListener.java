/*
 * Opens the company picker from the registration-completion screen, passing the user's current
 * company name so the picker can start from it, and waits for its result under request code 2.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.userinfo.UserInfoCompany1Activity;
import cn.dorvebex.android.model.CompanyInfo;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CompanySelectListener implements View.OnClickListener {
    final UserRegisterPerfectActivity activity;

    CompanySelectListener(UserRegisterPerfectActivity a) {
        this.activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String company_name = "";
        // Without a loaded user there is nothing to prefill, so the click is only tracked and no
        // screen opens.
        if (activity.originalUser == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (activity.originalUser.companyInfo != null) {
            company_name = activity.originalUser.companyInfo.name;
        }
        Bundle bundle = new Bundle();
        // A fresh CompanyInfo carries just the name; the user's other company fields are not
        // passed on.
        CompanyInfo company = new CompanyInfo();
        company.name = company_name;
        bundle.putSerializable("company", company);
        bundle.putString("from", "user_complete_info");
        Intent intent = new Intent(activity.context, UserInfoCompany1Activity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
