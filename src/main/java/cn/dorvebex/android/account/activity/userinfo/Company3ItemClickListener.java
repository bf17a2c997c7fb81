/*
 * Handles a tap in the third-level list. It writes the entry's codeAlt into level3Code of the
 * company received from level two, then opens the fourth-level screen with it.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 机构列表项目点击事件
class Company3ItemClickListener implements AdapterView.OnItemClickListener {
    final UserInfoCompany3Activity activity;

    Company3ItemClickListener(UserInfoCompany3Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        activity.company.level3Code = activity.items.get(position).codeAlt;
        bundle.putSerializable("company", activity.company);
        bundle.putString("from", activity.source);
        Intent intent = new Intent(activity.mContext, UserInfoCompany4Activity.class);
        intent.putExtras(bundle);
        // Request code 2 keeps this result apart from the search screen's code 1. The company sent
        // on now carries level1Code through level3Code.
        activity.startActivityForResult(intent, 2);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
