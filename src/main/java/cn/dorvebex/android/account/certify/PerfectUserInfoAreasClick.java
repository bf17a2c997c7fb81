/*
 * Opens AreasExpertiseActivity from the profile-completion screen. It passes the selectable
 * research areas, the areas the user already saved, a profession code and whether the selection is
 * shown. It also logs the speciality click to both Baidu StatService and SensorsData.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.account.activity.AreasExpertiseActivity;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.common.util.PhoneValidator;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

class PerfectUserInfoAreasClick implements View.OnClickListener {

    final PerfectUserInfoActivity activity;

    PerfectUserInfoAreasClick(PerfectUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Without a loaded userInfo nothing opens; this early return records the click itself
        // because it skips the tracking call at the end.
        if (activity.userInfo == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("areasData", activity.researchAreas);
        // A fresh list is filled from the split research string; an empty or null research string
        // gives an empty list.
        ArrayList<String> mAreasData = new ArrayList<>();
        if (!TextUtils.isEmpty(activity.userInfo.research)) {
            List<String> areas = PhoneValidator
                    .splitToList(activity.userInfo.research);
            for (int i = 0; i < areas.size(); i++) {
                mAreasData.add(areas.get(i));
            }
        }
        bundle.putStringArrayList("mAreasData", mAreasData);
        // The deepest set profession level wins: level3Id if it is non-null and non-zero,
        // otherwise level2Id. For example, level3Id 0 and level2Id 15 gives "15", and a null
        // level2Id becomes the string "null" through the concatenation.
        if (activity.userInfo.professionInfo.level3Id != null && activity.userInfo.professionInfo.level3Id != 0) {
            bundle.putString("professionCode", "" + activity.userInfo.professionInfo.level3Id);
        } else {
            bundle.putString("professionCode", "" + activity.userInfo.professionInfo.level2Id);
        }
        bundle.putBoolean("isShowSelected", activity.areaMatched);
        Intent i = new Intent(activity.context, AreasExpertiseActivity.class);
        i.putExtras(bundle);
        // Request code 2 is the same code the car-class click uses on this activity.
        activity.startActivityForResult(i, 2);
        StatService.onEvent(activity.context, AnalyticsEvents.accountSpecialityClick, "PerfectUserInfoActivity", 1);
        SensorsDataAPI.sharedInstance(activity.context).track(AnalyticsEvents.accountSpecialityClick, null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
