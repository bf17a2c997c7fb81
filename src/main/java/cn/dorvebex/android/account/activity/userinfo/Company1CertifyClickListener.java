package cn.dorvebex.android.account.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.certify.CompanySearchActivity;
import cn.dorvebex.android.model.UserInfo;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 搜索按钮
class Company1CertifyClickListener implements View.OnClickListener {
    final UserInfoCompany1Activity activity;

    Company1CertifyClickListener(UserInfoCompany1Activity userinfocompany1activity) {
        super();
        activity = userinfocompany1activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The search screen gets the current selection wrapped in a new UserInfo under
        // "dorvebex_user". Request code 1 keeps its result apart from the next-level screen, which
        // is started with 2.
        UserInfo user = new UserInfo();
        user.companyInfo = activity.selectedCompany;

        Bundle bundle = new Bundle();
        bundle.putSerializable("dorvebex_user", user);
        bundle.putString("search_from", activity.source);
        Intent myintent = new Intent(activity.mContext, CompanySearchActivity.class);
        myintent.putExtras(bundle);
        activity.startActivityForResult(myintent, 1);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
