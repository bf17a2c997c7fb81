/*
 * Completes the two-step car class pick. The tapped second-level row's name fills both carClass2
 * and name on the selection that came from the first level. That selection then goes back to the
 * caller as an OK result, and this page closes.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CarClassSelectItemClickListener implements AdapterView.OnItemClickListener {
    final UserInfoCarclass2Activity activity;

    CarClassSelectItemClickListener(UserInfoCarclass2Activity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedCarclass.carClass2 = activity.carclasses.get(position).name;
        activity.selectedCarclass.name = activity.carclasses.get(position).name;
        Bundle bundle = new Bundle();
        // edit_type 9 travels with the result. The selection is returned under the car_class key,
        // which differs from the carclass key used to launch this page.
        bundle.putInt("edit_type", 9);
        bundle.putSerializable("car_class", activity.selectedCarclass);
        Intent intent = new Intent(activity.mContext, UserInfoCarclass1Activity.class);
        intent.putExtras(bundle);
        // setResult only hands this intent to the caller's onActivityResult; the class set on it
        // starts nothing.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
