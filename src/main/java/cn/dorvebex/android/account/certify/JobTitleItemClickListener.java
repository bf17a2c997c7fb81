/*
 * Handles a tap on a job-title row in SelectActivity, a two-level picker. A level 1 pick stores
 * carClass and reopens SelectActivity as type 4 at level 2, carrying the updated user. A level 2
 * pick stores carClass2 and name and returns to the doctor info form. Both branches finish the
 * current screen, so the user record in the extras is what carries each choice forward.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class JobTitleItemClickListener implements AdapterView.OnItemClickListener {
    final SelectActivity activity;

    JobTitleItemClickListener(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The id is overwritten at every level, so after the second pick it holds the level 2
            // row's code.
            activity.user.carClassInfo.id = activity.titleList.get(position).code;
            // Any level other than 1 or 2 sets no class text but still reaches the branch below.
            switch (activity.level) {
                case 1:
                    activity.user.carClassInfo.carClass = activity.titleList.get(position).name;
                    break;
                case 2:
                    activity.user.carClassInfo.carClass2 = activity.titleList.get(position).name;
                    break;
            }
            // level is incremented before it goes into the extras, so a pick at level 1 opens the
            // next screen with level 2.
            if (activity.level < 2) {
                activity.level++;
                Bundle bundle = new Bundle();
                bundle.putSerializable("dorvebex_user", activity.user);
                bundle.putString("certify_from_spread", activity.certifyFromSpread);
                bundle.putString("job_type", activity.jobType);

                Intent intent = new Intent(activity.context, SelectActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("level", activity.level);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
            } else {
                Bundle bundle = new Bundle();
                // Only the final pick sets name, so name ends up as the level 2 title.
                activity.user.carClassInfo.name = activity.titleList.get(position).name;
                bundle.putSerializable("dorvebex_user", activity.user);
                bundle.putString("certify_from_spread", activity.certifyFromSpread);
                bundle.putString("job_type", activity.jobType);

                Intent intent = new Intent(activity.context, DoctorCertifyUserInfoEditActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.finish();
            }
        } catch (Exception e) {
            // Any failure, such as an out-of-range position, is only logged; the tracking call
            // below still runs.
            Log.e("SelectActivity选择职称", e.getMessage());
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }


}
