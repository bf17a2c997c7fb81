/*
 * Handles a tap on a first-level car class row. It copies that row's code and name into the
 * activity's shared selection object. It then opens the second-level picker with that object under
 * the carclass extra and waits for its answer under request code 2.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CarClassItemClickListener implements AdapterView.OnItemClickListener {
    final UserInfoCarclass1Activity activity;

    CarClassItemClickListener(UserInfoCarclass1Activity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes carclasses directly, so the list view must show that list in the same
        // order. Both fields are written into the one selectedCarclass object that is sent on.
        activity.selectedCarclass.code = activity.carclasses.get(position).code;
        activity.selectedCarclass.carClass = activity.carclasses.get(position).name;
        Bundle bundle = new Bundle();
        bundle.putSerializable("carclass", activity.selectedCarclass);
        Intent intent = new Intent(activity.mContext, UserInfoCarclass2Activity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
