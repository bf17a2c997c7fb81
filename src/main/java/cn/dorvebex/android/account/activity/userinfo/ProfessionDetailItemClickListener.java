/*
 * Handles a tap on the second-level profession list. It records the tapped item's code as level2Id
 * on the shared selection and starts a LoadSubProfessionTask for that item.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.model.ProfessionInfo;

class ProfessionDetailItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final UserInfoProfession2Activity activity;

    ProfessionDetailItemClickListener(UserInfoProfession2Activity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // position is used as a direct index into professions, so the list on screen must match
        // that list one to one.
        ProfessionInfo profession = activity.professions.get(position);
        activity.selectedProfession.level2Id = (profession.code);
        // The whole ProfessionInfo is handed to the task, not just its code.
        activity.subTask = activity.new LoadSubProfessionTask(profession);
        activity.subTask.execute();
        SensorsDataAutoTrackHelper.trackListView(arg0, arg1, position);
    }
}
