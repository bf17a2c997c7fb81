/*
 * Handles a tap in the first-level organisation list. It records the tapped entry's codeAlt as
 * level1Code on the screen's shared selectedCompany, then opens the second-level screen with that
 * same object.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 一级机构列表项目点击事件
class Company1ItemClickListener implements AdapterView.OnItemClickListener {
    final UserInfoCompany1Activity activity;

    Company1ItemClickListener(UserInfoCompany1Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedCompany.level1Code = activity.companies.get(position).codeAlt;
        Bundle bundle = new Bundle();
        bundle.putSerializable("company", activity.selectedCompany);
        bundle.putString("from", activity.source);
        Intent intent = new Intent(activity.mContext, UserInfoCompany2Activity.class);
        intent.putExtras(bundle);
        // Request code 2 keeps this result apart from the search screen's code 1. The company, now
        // carrying level1Code, travels on under "company", with the source under "from".
        activity.startActivityForResult(intent, 2);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
