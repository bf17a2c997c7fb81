/*
 * Switches the password field between shown and masked text as the compound button's checked state
 * changes. It then moves the cursor to the end and reports the click to Sensors Data tracking.
 */
package cn.dorvebex.android.account.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
   final AccountLoginActivity activity;
   PasswordToggleListener(AccountLoginActivity activity){
      this.activity = activity;
   }

   @Override
   @SensorsDataInstrumented
   public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked){
      if(isChecked) {
         this.activity.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      } else {
         this.activity.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
      }

      // Puts the cursor after the last character, so typing goes on at the end after the switch.
      this.activity.passwordEdit.setSelection(this.activity.passwordEdit.getText().length());
      SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
   }
}
