/*
 * Click handler for a BaseCompatActivity header back button: it sets result code 99, finishes the
 * activity, and then reports the click to Sensors analytics.
 */
package cn.dorvebex.android.base;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BaseCompatActivityBackListener implements View.OnClickListener {

	final BaseCompatActivity activity;

	BaseCompatActivityBackListener(BaseCompatActivity activity) {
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
