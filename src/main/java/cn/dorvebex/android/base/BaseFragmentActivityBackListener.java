/*
 * Click handler for a BaseFragmentActivity header back button: it sets result code 99, finishes
 * the activity, and then reports the click to Sensors analytics.
 */
package cn.dorvebex.android.base;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BaseFragmentActivityBackListener implements View.OnClickListener {

	final BaseFragmentActivity activity;

	BaseFragmentActivityBackListener(BaseFragmentActivity activity) {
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
