/*
 * Click handler for a fragment's header back button: it sets result 99 on the host activity and
 * finishes it, then reports the click. The fragment must be attached when clicked, because
 * getActivity() is dereferenced.
 */
package cn.dorvebex.android.base;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BaseFragmentBackListener implements View.OnClickListener {

	final BaseFragment fragment;

	BaseFragmentBackListener(BaseFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		fragment.getActivity().setResult(99);
		fragment.getActivity().finish();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
