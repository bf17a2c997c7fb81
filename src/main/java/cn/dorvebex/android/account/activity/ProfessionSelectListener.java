/*
 * Opens the profession picker from the registration-completion screen with the user's current
 * profession name, when there is one, and waits for the result under request code 2.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.userinfo.UserInfoProfession1Activity;
import cn.dorvebex.android.model.ProfessionInfo;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ProfessionSelectListener implements View.OnClickListener {
    final UserRegisterPerfectActivity activity;

    ProfessionSelectListener(UserRegisterPerfectActivity a) {
        this.activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String professionName = "";
        // With no loaded user the click is only tracked and nothing opens.
        if (activity.originalUser == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        Bundle bundle = new Bundle();
        // The ProfessionInfo is always sent; its name is set only when the user's profession field
        // is non-null, and that name is read from professionInfo.
        ProfessionInfo profession = new ProfessionInfo();
        if (activity.originalUser.profession != null) {
            professionName = activity.originalUser.professionInfo.name;
            profession.name = professionName;
        }
        bundle.putSerializable("profession", profession);
        Intent intent = new Intent(activity.context, UserInfoProfession1Activity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
