/*
 * On click, cancels any running QR login task, then starts a new QrLoginTask with the activity's
 * user token and unique code and stores it in loginTask.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ScanQrRefreshListener implements View.OnClickListener {
   final ScanQrLoginWebActivity activity;
   ScanQrRefreshListener(ScanQrLoginWebActivity activity){
      this.activity = activity;
   }

   @Override
   @SensorsDataInstrumented
   public void onClick(View view){
      if(this.activity.loginTask != null) {
         // The old task is cancelled so its onPostExecute doesn't run alongside the new task's
         // result.
         this.activity.loginTask.cancel(true);
      }

      this.activity.loginTask = this.activity.new QrLoginTask(this.activity.userToken, this.activity.uniqueCode);
      // An AsyncTask instance can run only once, so each click builds a fresh one.
      this.activity.loginTask.execute(new String[0]);
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
   }
}
