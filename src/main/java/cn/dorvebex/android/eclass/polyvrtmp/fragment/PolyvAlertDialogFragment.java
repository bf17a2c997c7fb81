/*
 * Shows a confirmation dialog asking whether to end the live broadcast and reports the choice
 * through ConfirmListener. showDialog stores the listener before showing, so the button handlers
 * can reach it. With no listener, a button press only dismisses the dialog. The other overrides
 * forward fragment lifecycle and visibility changes to SensorsDataAutoTrackHelper.
 */
package cn.dorvebex.android.eclass.polyvrtmp.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;
import android.view.LayoutInflater;
import android.view.View;

import cn.dorvebex.android.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PolyvAlertDialogFragment extends DialogFragment {
	
	/**
	 * Null unless it is set through showDialog, which is why both button handlers check it first.
	 */
	ConfirmListener listener;

	public interface ConfirmListener {
		public void onConfirm();
		
		public void onCancel();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Builder build = new Builder(getActivity());
		build.setCustomTitle(LayoutInflater.from(getActivity()).inflate(R.layout.polyv_rtmp_fragment_dialog_title, null));
		build.setMessage("你确定要结束直播吗?");
		build.setPositiveButton(android.R.string.ok ,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if(listener != null){
					listener.onConfirm();
				}
			}
		});
		build.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if(listener != null){
					listener.onCancel();
				}
			}
		});
		AlertDialog dialog = build.create();
		// The dialog is shown here because getButton returns null until an AlertDialog has been
		// shown. The colour changes below need the created buttons.
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
				.setTextColor(getResources().getColor(R.color.polyv_rtmp_gray_main_d));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE)
				.setTextColor(getResources().getColor(R.color.polyv_rtmp_color_custom));
		return dialog;
	}
	
	public void showDialog(FragmentManager fragmentManager, String tag, ConfirmListener listener) {
		// The listener is assigned before show so that it is already in place when the dialog is
		// created.
		this.listener = listener;
		this.show(fragmentManager, tag);
	}

	@Override
	@SensorsDataInstrumented
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each analytics hook below runs after the framework's own handling of the same event.
		SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
	}

	@Override
	@SensorsDataInstrumented
	public void onResume() {
		super.onResume();
		SensorsDataAutoTrackHelper.trackFragmentResume(this);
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
