/*
 * Starts the camera from the post editor when clicked, but only if NetworkUtil.hasSdCard reports
 * storage. Otherwise a toast says there is no SD card. The click is reported to Sensors Analytics
 * on both paths.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PostImagePickListener implements View.OnClickListener {

    final PostEditActivity activity;

    PostImagePickListener(PostEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // 启动相机
        if (NetworkUtil.hasSdCard()) {
            activity.openCamera(activity.activity);
        } else {
            ToastUtil.showToast(activity, "没有SD卡");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
