package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Opens the photo picker from ReleaseActivity. The builder values are the same on every click, and
 * 1004 is handed over together with the activity.
 */
class PickPhotoClickListener implements View.OnClickListener {

    final ReleaseActivity activity;

    PickPhotoClickListener(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // configure and open the photo picker
        me.iwf.photopicker.e_2.a_2 builder = me.iwf.photopicker.e_2.a();
        builder.a(9);
        builder.b(false);
        builder.c(false);
        builder.a(false);
        builder.a(activity, 1004);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
