/*
 * Opens a multi-photo picker from the release screen; the chosen photos come back to the
 * activity's onActivityResult with request code 1004.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PickPhotoClickListener implements View.OnClickListener {

    final ReleaseActivity activity;

    PickPhotoClickListener(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // configure and open the photo picker
        me.iwf.photopicker.PhotoPicker.PhotoPickerBuilder builder = me.iwf.photopicker.PhotoPicker.builder();
        // Allows up to 9 photos, gallery only: the camera, GIFs and the in-picker preview are all
        // turned off.
        builder.setPhotoCount(9);
        builder.setShowCamera(false);
        builder.setShowGif(false);
        builder.setPreviewEnabled(false);
        // The activity itself is the result target, with request code 1004.
        builder.start(activity, 1004);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
