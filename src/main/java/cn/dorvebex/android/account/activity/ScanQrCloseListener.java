/*
 * Closes ScanQrLoginWebActivity on click and records the click with Sensors Data tracking.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ScanQrCloseListener implements View.OnClickListener {
   final ScanQrLoginWebActivity activity;
   ScanQrCloseListener(ScanQrLoginWebActivity activity){
      this.activity = activity;
   }

   @Override
   @SensorsDataInstrumented
   public void onClick(View view){
      // finish only schedules the close, so the tracking call below still runs.
      this.activity.finish();
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
   }
}
