/*
 * Opens the areas-of-expertise picker from the doctor certification form. It packs the full option
 * list, the user's current picks and a profession code into the extras. The picker is started for
 * result with request code 9, so the chosen areas come back through the host activity's result
 * callback under that code.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.account.activity.AreasExpertiseActivity;
import cn.dorvebex.android.common.util.PhoneValidator;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

class AreasExpertiseClickListener implements View.OnClickListener {
    final DoctorCertifyUserInfoEditActivity activity;

    AreasExpertiseClickListener(DoctorCertifyUserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The whole option list goes under "areasData"; the user's own picks go separately under
        // "mAreasData".
        bundle.putStringArrayList("areasData", activity.areasData);
        // Builds a new list from the stored areas string. It stays empty when user.research is empty.
        ArrayList<String> newArea = new ArrayList<>();
        if (!TextUtils.isEmpty(activity.user.research)) {
            // Each item is copied into newArea because putStringArrayList needs an ArrayList,
            // while stringToList is typed to return a List.
            List<String> areas = PhoneValidator.stringToList(activity.user.research);
            for (int i = 0; i < areas.size(); i++) {
                newArea.add(areas.get(i));
            }
        }
        bundle.putStringArrayList("mAreasData", newArea);
        // The deepest profession level wins. A null or 0 level3Id falls back to level2Id, so
        // level3Id 0 with level2Id 12 sends "12". The null test runs first so a null Integer is
        // never unboxed, and a null level2Id is sent as the text "null".
        if (activity.user.professionInfo.level3Id != null && activity.user.professionInfo.level3Id != 0) {
            bundle.putString("professionCode", activity.user.professionInfo.level3Id + "");
        } else {
            bundle.putString("professionCode", activity.user.professionInfo.level2Id + "");
        }
        bundle.putBoolean("isShowSelected", activity.areaSelected);
        Intent intent = new Intent(activity.context, AreasExpertiseActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 9);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
