/*
 * Cancel button handler for CertifyTask's certification dialog: it dismisses whatever dialog the
 * task holds at click time, if any, then reports the click to Sensors tracking.
 */
package cn.dorvebex.android.mr.loader;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DismissClickListener implements View.OnClickListener {
    final CertifyTask owner;
    DismissClickListener(CertifyTask owner){
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // 取消认证
        if (owner.dialog!=null){
            owner.dialog.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
