/*
 * Handles a tap on a specialty row in SelectActivity, a three-level picker. Levels 1 and 2 store
 * the row code in level1Id or level2Id along with the row name, then open the next level as type 8
 * for result with request code 8, leaving the current screen open. At level 3 the code goes to
 * level3Id, the name is stored, and a DataLoadTask starts with that code.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SpecialtyItemClickListener implements AdapterView.OnItemClickListener {
    final SelectActivity activity;

    SpecialtyItemClickListener(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // code is rewritten on every tap, so it holds the code of the most recent pick.
            activity.user.professionInfo.code = activity.specialtyList.get(position).code;
            switch (activity.level) {
                case 1:
                    activity.user.professionInfo.level1Id = activity.specialtyList.get(position).code;
                    activity.user.professionInfo.name = activity.specialtyList.get(position).name;
                    break;
                case 2:
                    activity.user.professionInfo.level2Id = activity.specialtyList.get(position).code;
                    activity.user.professionInfo.name = activity.specialtyList.get(position).name;
                    break;
                case 3:
                    // Level 3 sets only the id here; its name is stored in the final branch below.
                    activity.user.professionInfo.level3Id = activity.specialtyList.get(position).code;
                    break;
            }
            // For example, at level 2 the row code goes to level2Id, level becomes 3, and the next
            // screen opens with level 3.
            if (activity.level < 3) {
                activity.level++;
                Bundle bundle = new Bundle();
                bundle.putSerializable("dorvebex_user", activity.user);
                bundle.putString("certify_from_spread", activity.certifyFromSpread);
                bundle.putString("job_type", activity.jobType);

                Intent intent = new Intent(activity.context, SelectActivity.class);
                intent.putExtra("type", 8);
                intent.putExtra("level", activity.level);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 8);
            } else {
                // level still grows on the last step, so a later tap on this screen matches no
                // switch case and comes back to this branch with a new load.
                activity.level++;

                activity.user.professionInfo.name = activity.specialtyList.get(position).name;

                // A running load task is cancelled before it is replaced, so the activity holds
                // only the load for the newest pick.
                if (activity.loadTask != null){
                    activity.loadTask.cancel(true);
                }

                // DataLoadTask is an inner class of SelectActivity, hence the activity.new form;
                // the row code is passed as a string.
                activity.loadTask = activity.new DataLoadTask(activity.specialtyList.get(position).code+"");
                activity.loadTask.execute();
            }
        } catch (Exception e) {
            // Any failure is only logged, and the list tap is still tracked below.
            Log.e("SelectActivity选择专业", e.getMessage());
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

}
