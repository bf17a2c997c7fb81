/*
 * Closes the feedback picker dialog, then opens the gallery if read-storage permission is already
 * granted. Otherwise it requests FeedbackActivity.readPermissions with request code 102, which the
 * activity's permission result handling must check for. The dialog closes first, so it is gone in
 * both branches.
 */
package cn.dorvebex.android.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class StoragePermissionClickListener implements View.OnClickListener {

    private final FeedbackActivity activity;

    StoragePermissionClickListener(FeedbackActivity activity){
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.pickerDialog.dismiss();

        // The check covers only READ_EXTERNAL_STORAGE, while the request asks for the whole
        // readPermissions array.
        if (ContextCompat.checkSelfPermission(activity.activityContext,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            activity.openGallery();
        } else {
            //动态申请权限
            ActivityCompat.requestPermissions(activity, FeedbackActivity.readPermissions, 102);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
