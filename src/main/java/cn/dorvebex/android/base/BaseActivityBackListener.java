/*
 * Click handler for the header back button: it sets result code 99 on the activity, finishes it,
 * and then reports the click to Sensors analytics.
 */
package cn.dorvebex.android.base;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BaseActivityBackListener implements View.OnClickListener {

	final BaseActivity activity;

	BaseActivityBackListener(BaseActivity activity) {
		this.activity = activity;
	}
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		activity.setResult(99);
		activity.finish();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
