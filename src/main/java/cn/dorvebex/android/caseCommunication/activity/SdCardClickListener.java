/*
 * Starts camera capture on the post-comment screen only if an SD card is present, otherwise shows
 * a toast; in both cases the click is then recorded for Sensors Data.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SdCardClickListener implements View.OnClickListener {

    final PostCommentActivity activity;

    SdCardClickListener(PostCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (NetworkUtil.hasSdCard()) {
            // takePhoto receives the screen's activity field rather than the listener's own
            // reference.
            activity.takePhoto(activity.activity);
        } else {
            ToastUtil.show(activity, "没有SD卡");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
