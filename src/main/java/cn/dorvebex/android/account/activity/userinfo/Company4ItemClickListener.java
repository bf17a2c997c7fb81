/*
 * Handles a tap in the fourth-level list. Unlike the levels above, it stores the entry's name
 * rather than a code, as shortName, then opens the fifth-level screen with the company.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 机构列表项目点击事件
class Company4ItemClickListener implements AdapterView.OnItemClickListener {
    final UserInfoCompany4Activity activity;

    Company4ItemClickListener(UserInfoCompany4Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        activity.company.shortName = activity.items.get(position).name;
        bundle.putSerializable("company", activity.company);
        bundle.putString("from", activity.source);
        Intent intent = new Intent(activity.mContext, UserInfoCompany5Activity.class);
        intent.putExtras(bundle);
        // Request code 2 keeps this result apart from the search screen's code 1. The company
        // reaching the fifth screen carries level1Code through level3Code plus shortName.
        activity.startActivityForResult(intent, 2);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
