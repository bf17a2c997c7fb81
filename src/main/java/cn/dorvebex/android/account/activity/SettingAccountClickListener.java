/*
 * Opens account management from settings. When not logged in it asks LoginHelper for a login
 * intent and starts it for result with request code 21. When logged in it opens
 * AccountManageActivity with the mobile number and bind flag as extras.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SettingAccountClickListener implements View.OnClickListener {
   final SettingActivity activity;
   SettingAccountClickListener(SettingActivity activity){
      this.activity = activity;
   }

   @Override
   @SensorsDataInstrumented
   public void onClick(View view){
      Intent intent;
      if(!this.activity.loggedIn) {
         intent = LoginHelper.loginIntent(this.activity.activity, "SettingActivity", "设置--帐号管理", null, null, false);
         // A null login intent means nothing is started, though the click is still tracked.
         if(intent != null) {
            this.activity.startActivityForResult(intent, 21);
         }
      } else {
         intent = new Intent(this.activity.activity, AccountManageActivity.class);
         Bundle bundle = new Bundle();
         bundle.putString("mobile", this.activity.mobile);
         // The bind flag travels as an int under "ismobilebind".
         bundle.putInt("ismobilebind", this.activity.mobileBindFlag);
         intent.putExtras(bundle);
         this.activity.startActivity(intent);
      }

      SensorsDataAutoTrackHelper.trackViewOnClick(view);
   }
}
