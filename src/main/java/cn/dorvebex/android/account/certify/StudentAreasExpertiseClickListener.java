/*
 * Opens the areas-of-expertise picker from the student certification form, started for result with
 * request code 9. It builds the same extras as the doctor form's areas listener: the full option
 * list, the user's current picks and a profession code. It reads userInfo and areaValid instead.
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

class StudentAreasExpertiseClickListener implements View.OnClickListener {
    final StudentCertifyUserInfoEditActivity activity;

    StudentAreasExpertiseClickListener(StudentCertifyUserInfoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("areasData",activity.areasData);
        // Builds a new list from the stored areas string. It stays empty when userInfo.research is
        // empty.
        ArrayList<String> newArea = new ArrayList<>();
        if (!TextUtils.isEmpty(activity.userInfo.research)){
            // Each item is copied because putStringArrayList needs an ArrayList, while
            // stringToList is typed to return a List.
            List<String> areas = PhoneValidator.stringToList(activity.userInfo.research);
            for(int i=0;i<areas.size();i++){
                newArea.add(areas.get(i));
            }
        }
        bundle.putStringArrayList("mAreasData",newArea);
        // The null test runs first, so a null level3Id is never unboxed. Null or 0 sends level2Id,
        // so level2Id 12 gives "12"; any other level3Id is sent instead.
        if(activity.userInfo.professionInfo.level3Id==null || activity.userInfo.professionInfo.level3Id==0){
            bundle.putString("professionCode",activity.userInfo.professionInfo.level2Id+"");
        }else{
            bundle.putString("professionCode",activity.userInfo.professionInfo.level3Id+"");
        }
        // areaValid is passed under the same "isShowSelected" key the doctor form fills from
        // areaSelected.
        bundle.putBoolean("isShowSelected",activity.areaValid);
        Intent intent = new Intent(activity.context, AreasExpertiseActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 9);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
