/*
 * First step of school picking. A tap stores the item's id as school on selectedSchool and opens
 * UserInfoSchool2Activity with that selection for a result under request code 2.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SchoolItemClickListener implements android.widget.AdapterView.OnItemClickListener  {
    final UserInfoSchool1Activity activity;

    SchoolItemClickListener(UserInfoSchool1Activity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Bundle bundle = new Bundle();
        // position indexes schools directly, so the list on screen must match that field's order.
        activity.selectedSchool.school = activity.schools.get(position).id;
        // The selection travels under "school"; SchoolSearchRefreshClickListener later reads its
        // school id to load the second-level list.
        bundle.putSerializable("school", activity.selectedSchool);
        Intent intent = new Intent(activity.context, UserInfoSchool2Activity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2);
        SensorsDataAutoTrackHelper.trackListView(arg0, arg1, position);
    }
}
