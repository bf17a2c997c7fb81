/*
 * Base for support-library Fragments that reports resume, view creation, hidden changes and
 * visibility hints to Sensors analytics after each super call. Its header helpers search inside a
 * header view passed by the caller rather than the whole layout. Its toast helper builds a new
 * Toast on every call.
 */
package cn.dorvebex.android.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.dorvebex.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BaseFragment extends Fragment {
	public String className = this.getClass().getName();
	
	public BaseFragment() {
		
	}
	
	public void showToast(String msg) {
		// Passes 1, which matches no case, so the toast goes to the default TOP.
		showToast(msg, 1);
	}

	/**
	 * 位置。（2、CENTER。3、BOTTOM。其它、TOP。）
	 */
	public void showToast(String msg, int position) {
		// When the fragment is detached, getActivity() is null and no toast is shown.
		if (getActivity() != null) {
			Toast toast = Toast.makeText(getActivity().getApplicationContext(), msg, Toast.LENGTH_SHORT);
			switch (position) {
				case 3:
					toast.setGravity(Gravity.BOTTOM, 0, 0);
					break;
				case 2:
					toast.setGravity(Gravity.CENTER, 0, 0);
					break;
				default:
					toast.setGravity(Gravity.TOP, 0, 0);
					break;

			}
			toast.show();
		}
	}
	protected void setHeaderTitle(View layoutHeader, String title){
		// layoutHeader must be non-null, since it is searched directly.
		TextView headerTitle = layoutHeader.findViewById(R.id.tv_title);
		if(headerTitle != null){
			headerTitle.setText(title);
		}
	}
	
	protected void setHeaderBack(View layoutHeader){
		View btnBack = layoutHeader.findViewById(R.id.btn_back);
		if(btnBack != null) {
			btnBack.setVisibility(View.VISIBLE);
			// The listener sets result 99 on the host activity and finishes it.
			btnBack.setOnClickListener(new BaseFragmentBackListener(this));
		}
	}
	
	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
	}

	@Override
	public void onPause() {
		// Only calls super; pause is not reported to analytics here.
		super.onPause();
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
	}

	@Override
	@SensorsDataInstrumented
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
	}
}
