/*
 * Closes the feedback picker dialog and opens the camera only when a network connection is
 * available. Without a connection it shows the network error message as a toast. The dialog is
 * dismissed first, so it closes in either case.
 */
package cn.dorvebex.android.activity;

import android.view.View;

import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LoginCheckClickListener implements View.OnClickListener {

    private final FeedbackActivity activity;

    LoginCheckClickListener(FeedbackActivity activity){
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.pickerDialog.dismiss();

        if(NetworkUtil.isNetworkAvailable()){
            activity.openCamera(activity);
        } else {
            ToastUtil.showToast(activity, NetworkUtil.getNetworkErrorMessage());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
