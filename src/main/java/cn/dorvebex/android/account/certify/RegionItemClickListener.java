/*
 * Handles a tap on a region row in SelectActivity, a two-level region and school picker. A level 1
 * pick stores the row code in schoolInfo.school and reopens SelectActivity as type 7 at level 2.
 * At level 2 the code goes to school2. A school2 other than -1 returns to the student info form
 * with the row name, while -1 opens NoSelectEditActivity with the picker type. Every branch
 * finishes the current screen.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RegionItemClickListener implements AdapterView.OnItemClickListener {
    final SelectActivity activity;

    RegionItemClickListener(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // id takes the row id at every level, while school and school2 take the row code, not
            // the id.
            activity.user.schoolInfo.id = activity.regionList.get(position).id;
            switch (activity.level) {
                case 1:
                    activity.user.schoolInfo.school = activity.regionList.get(position).code;
                    break;
                case 2:
                    activity.user.schoolInfo.school2 = activity.regionList.get(position).code;
                    break;
            }
            // A level 1 pick opens the next screen with level 2 in its extras.
            if (activity.level < 2) {
                activity.level++;
                Bundle bundle = new Bundle();
                bundle.putSerializable("dorvebex_user", activity.user);
                bundle.putString("certify_from_spread", activity.certifyFromSpread);
                bundle.putString("job_type", activity.jobType);

                Intent intent = new Intent(activity.context, SelectActivity.class);
                intent.putExtra("type", 7);
                intent.putExtra("level", activity.level);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
            } else {
                // At level 2, school2 was just set from this row's code, so a row with code -1
                // takes the else branch and any other code goes to the student form.
                if (activity.user.schoolInfo.school2 != -1) {
                    // Only the user record is passed to the student form; the spread source and
                    // job type are not added in this branch.
                    Bundle bundle = new Bundle();
                    activity.user.schoolInfo.name = activity.regionList.get(position).name;
                    bundle.putSerializable("dorvebex_user", activity.user);

                    Intent intent = new Intent(activity.context, StudentCertifyUserInfoEditActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dorvebex_user", activity.user);
                    bundle.putString("certify_from_spread", activity.certifyFromSpread);
                    bundle.putString("job_type", activity.jobType);
                    Intent intent = new Intent(activity.context, NoSelectEditActivity.class);
                    intent.putExtras(bundle);
                    // The current picker type is sent as an extra next to the bundle.
                    intent.putExtra("type", activity.type);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        } catch (Exception e) {
            // Any failure, such as an out-of-range position, is only logged, and the list tap is
            // still tracked below.
            Log.e("SelectActivity选择地区", e.getMessage());
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }


}
