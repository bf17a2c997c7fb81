/*
 * Opens the first profession-selection screen from the user info page, with the same guards as the
 * areas click. A missing userInfo only tracks the click, certification in progress shows a
 * message, and only certifyState 1 opens the screen, for result with request code 2.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.userinfo.UserInfoProfession1Activity;
import cn.dorvebex.android.model.CertifyStatus;
import cn.dorvebex.android.model.ProfessionInfo;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserInfoProfessionClickListener implements View.OnClickListener {
   final UserInfoActivity activity;
   UserInfoProfessionClickListener(UserInfoActivity activity){
      this.activity = activity;
   }

   @Override
   @SensorsDataInstrumented
   public void onClick(View view){
      if(this.activity.userInfo == null) {
         SensorsDataAutoTrackHelper.trackViewOnClick(view);
      } else {
         if(this.activity.userInfo.certifyStatus == CertifyStatus.CERTIFYING) {
            this.activity.showLoadingDialog("专业背景正在认证中，无法修改");
         } else if(this.activity.certifyState == 1) {
            Bundle bundle = new Bundle();
            // Fallback carrying only the current profession name; its other fields keep their
            // defaults.
            ProfessionInfo profession = new ProfessionInfo();
            profession.name = this.activity.userInfo.professionInfo.name;
            // An edited profession takes precedence, so reopening the screen shows the choice not
            // yet saved.
            if(this.activity.editedUserInfo != null) {
               bundle.putSerializable("profession", this.activity.editedUserInfo.professionInfo);
            } else {
               bundle.putSerializable("profession", profession);
            }

            Intent intent = new Intent(this.activity.hostActivity, UserInfoProfession1Activity.class);
            intent.putExtras(bundle);
            this.activity.startActivityForResult(intent, 2);
         }

         SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
   }
}
