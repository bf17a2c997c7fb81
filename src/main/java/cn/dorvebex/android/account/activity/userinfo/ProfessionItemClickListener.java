/*
 * First step of profession picking. A tap stores the item's code as level1Id on selectedProfession
 * and opens UserInfoProfession2Activity with that selection, expecting a result under request code
 * 2.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ProfessionItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final UserInfoProfession1Activity activity;

    ProfessionItemClickListener(UserInfoProfession1Activity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // position indexes professions directly, so the displayed list and that field must stay in
        // step.
        activity.selectedProfession.level1Id = (activity.professions.get(position).code);
        Bundle bundle = new Bundle();
        // The selection travels under "profession" with level1Id already set, so the next screen
        // can load that level's children.
        bundle.putSerializable("profession", activity.selectedProfession);
        Intent intent = new Intent(activity.mContext, UserInfoProfession2Activity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2);
        SensorsDataAutoTrackHelper.trackListView(arg0, arg1, position);
    }
}
