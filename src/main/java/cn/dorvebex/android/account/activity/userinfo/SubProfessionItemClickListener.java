/*
 * Final step of profession picking. A tap on the third-level list stores the item's code as
 * level3Id and its name on selectedProfession. It then cancels any running load and starts a
 * ProfessionLoadTask for that level3Id.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SubProfessionItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final UserInfoProfession3Activity activity;

    SubProfessionItemClickListener(UserInfoProfession3Activity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // With a null or empty list the tap changes nothing and is only reported to analytics.
        if(activity.professions != null && activity.professions.size() > 0) {
            activity.selectedProfession.level3Id = (activity.professions.get(position).code);
            activity.selectedProfession.name = (activity.professions.get(position).name);
            if(activity.loadTask != null)
                activity.loadTask.cancel(true);
            // This is the same task class the refresh button uses, but keyed by level3Id instead
            // of level2Id. Both share loadTask, so each cancels the other.
            activity.loadTask = activity.new ProfessionLoadTask(String.valueOf(activity.selectedProfession.level3Id));
            activity.loadTask.execute();
        }
        SensorsDataAutoTrackHelper.trackListView(arg0, arg1, position);
    }
}
