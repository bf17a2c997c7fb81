/*
 * Hide-key handler that makes the keypad invisible while keeping its layout space, then reports
 * the click to the Sensors Data click tracker.
 */
package cn.dorvebex.android.gift.widget;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PwdHideClickListener implements View.OnClickListener {
    final PwdInputMethodView pwdView;

    PwdHideClickListener(PwdInputMethodView pwdview) {
        pwdView = pwdview;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        pwdView.setVisibility(View.INVISIBLE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
