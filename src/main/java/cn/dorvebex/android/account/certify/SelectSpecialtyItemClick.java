/*
 * Handles a tap in SelectActivity's specialty list, which forms a three-level chain. Each pick
 * stores the entry's id on the shared user's professionInfo. Levels 1 and 2 raise the activity's
 * level and open another SelectActivity with type 3 under request code 3. The third pick starts a
 * DataLoadTask for the chosen id instead of opening a screen.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SelectSpecialtyItemClick implements AdapterView.OnItemClickListener {

    final SelectActivity activity;

    SelectSpecialtyItemClick(SelectActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // professionInfo.id ends as the most recently tapped id, whichever level it came from.
            activity.user.professionInfo.id = activity.specialtyList.get(position).id;
            switch (activity.level) {
                case 1:
                    activity.user.professionInfo.level1Id = activity.specialtyList.get(position).id;
                    // Levels 1 and 2 set the name here; at level 3 it is set only in the load
                    // branch below.
                    activity.user.professionInfo.name = activity.specialtyList.get(position).name;
                    break;

                case 2:
                    activity.user.professionInfo.level2Id = activity.specialtyList.get(position).id;
                    activity.user.professionInfo.name = activity.specialtyList.get(position).name;
                    break;

                case 3:
                    activity.user.professionInfo.level3Id = activity.specialtyList.get(position).id;
                    break;
            }

            // Example: a tap at level 1 stores level1Id, moves to level 2 and opens SelectActivity
            // with type 3 and level 2.
            if (activity.level < 3) {
                activity.level++;
                Bundle bundle = new Bundle();
                bundle.putSerializable("dorvebex_user", activity.user);
                bundle.putString("certify_from_spread", activity.certifyFromSpread);
                bundle.putString("job_type", activity.jobType);
                Intent i = new Intent(activity.context, SelectActivity.class);
                i.putExtra("type", 3);
                i.putExtra("level", activity.level);
                i.putExtras(bundle);
                activity.startActivityForResult(i, 3);
            } else {
                // Level is raised past 3 here too, so a further tap on this screen matches no case
                // above and takes this branch again.
                activity.level++;
                activity.user.professionInfo.name = activity.specialtyList.get(position).name;
                // Any earlier load is cancelled first, so loadTask always holds the task for the
                // latest pick.
                if (activity.loadTask != null) {
                    activity.loadTask.cancel(true);
                }
                activity.loadTask = activity.new DataLoadTask("" + activity.specialtyList.get(position).id);
                activity.loadTask.execute();
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, and the click is still tracked.
            Log.e("SelectActivity选择专业", e.getMessage());
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
