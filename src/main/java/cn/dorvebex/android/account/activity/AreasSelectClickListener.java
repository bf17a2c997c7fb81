/*
 * Handles a tap that opens the areas-of-expertise picker for the owning activity's user. It reads
 * the activity's originalUser, researchList and researchFromServer and packs them into a Bundle.
 * It then starts AreasExpertiseActivity for result under request code 2, so the choice comes back
 * to that activity.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.PhoneValidator;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

class AreasSelectClickListener implements View.OnClickListener {
    final UserRegisterPerfectActivity activity;

    AreasSelectClickListener(UserRegisterPerfectActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Without a loaded user there is nothing to prefill, so the tap is only recorded for
        // analytics.
        if (this.activity.originalUser == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("areasData", this.activity.researchList);
        // The user's current selection is copied item by item into a fresh ArrayList, the type
        // putStringArrayList takes. An empty research string yields an empty list.
        ArrayList<String> listTemp = new ArrayList<>();
        if (!TextUtils.isEmpty(this.activity.originalUser.research)) {
            List<String> list = PhoneValidator.splitAreas(this.activity.originalUser.research);
            for (int i = 0; i < list.size(); i++) {
                listTemp.add(list.get(i));
            }
        }
        bundle.putStringArrayList("mAreasData", listTemp);
        // A null or zero profession code falls back to the profession id. For example, code 0 with
        // id 17 sends "17", while code 42 sends "42".
        if (this.activity.originalUser.professionInfo.code == null || this.activity.originalUser.professionInfo.code.longValue() == 0) {
            bundle.putString("professionCode", this.activity.originalUser.professionInfo.id + "");
        } else {
            bundle.putString("professionCode", this.activity.originalUser.professionInfo.code + "");
        }
        bundle.putBoolean("isShowSelected", this.activity.researchFromServer);
        Intent intent = new Intent(this.activity.context, AreasExpertiseActivity.class);
        intent.putExtras(bundle);
        this.activity.startActivityForResult(intent, 2);
        // Both exit paths of this method record the click.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
