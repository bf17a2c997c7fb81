/*
 * Opens the expertise-area picker from the user info page. With no userInfo the click is only
 * tracked. While certification is in progress a message is shown and nothing opens. When
 * certifyState is 1, the picker gets all areas, the chosen areas and a profession code, and starts
 * for result with request code 2. Any other state only tracks the click.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.model.CertifyStatus;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

class UserInfoAreasClickListener implements View.OnClickListener {
   final UserInfoActivity activity;
   UserInfoAreasClickListener(UserInfoActivity activity){
      this.activity = activity;
   }

   @Override
   @SensorsDataInstrumented
   public void onClick(View view){
      if(this.activity.userInfo == null) {
         SensorsDataAutoTrackHelper.trackViewOnClick(view);
      } else {
         if(this.activity.userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
            this.activity.showLoadingDialog("擅长领域正在认证中，无法修改");
         } else if(this.activity.certifyState == 1) {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("areasData", this.activity.researchAreas);
            ArrayList selectedAreas = new ArrayList();
            // editedUserInfo must be non-null here; an empty research string sends an empty
            // selection.
            if(!TextUtils.isEmpty(this.activity.editedUserInfo.research)) {
               List areas = PhoneValidator.splitToList(this.activity.editedUserInfo.research);

               // Copied one by one into an ArrayList, since putStringArrayList takes an ArrayList
               // of strings.
               for(int i = 0; i < areas.size(); ++i) {
                  selectedAreas.add((String)areas.get(i));
               }
            }

            bundle.putStringArrayList("mAreasData", selectedAreas);
            // level3Id is a boxed Long: null or 0 falls back to level2Id. For example, level3Id 0
            // with level2Id 15 sends "15".
            if(this.activity.userInfo.professionInfo.level3Id != null && this.activity.userInfo.professionInfo.level3Id != 0L) {
               bundle.putString("professionCode", "" + this.activity.userInfo.professionInfo.level3Id);
            } else {
               bundle.putString("professionCode", "" + this.activity.userInfo.professionInfo.level2Id);
            }

            // Passes the activity's areaChecked flag as "isShowSelected".
            bundle.putBoolean("isShowSelected", this.activity.areaChecked);
            Intent intent = new Intent(this.activity.hostActivity, AreasExpertiseActivity.class);
            intent.putExtras(bundle);
            this.activity.startActivityForResult(intent, 2);
         }

         SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
   }
}
