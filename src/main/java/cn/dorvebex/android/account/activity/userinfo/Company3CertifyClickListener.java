package cn.dorvebex.android.account.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.certify.CompanySearchActivity;
import cn.dorvebex.android.model.UserInfo;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 搜索按钮
class Company3CertifyClickListener implements View.OnClickListener {
    final UserInfoCompany3Activity activity;

    Company3CertifyClickListener(UserInfoCompany3Activity userinfocompany3activity) {
        super();
        activity = userinfocompany3activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The search screen gets the current company wrapped in a new UserInfo under
        // "dorvebex_user". Request code 1 keeps its result apart from the next-level screen, which
        // uses 2.
        UserInfo user = new UserInfo();
        user.companyInfo = activity.company;

        Bundle bundle = new Bundle();
        bundle.putSerializable("dorvebex_user", user);
        bundle.putString("search_from", activity.source);
        Intent myintent = new Intent(activity.mContext, CompanySearchActivity.class);
        myintent.putExtras(bundle);
        activity.startActivityForResult(myintent, 1);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
