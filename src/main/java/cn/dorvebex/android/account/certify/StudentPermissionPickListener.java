/*
 * Handles the gallery choice in the photo source dialog. The dialog is closed first. If
 * read-storage permission is already granted, the gallery opens immediately; otherwise the
 * permission is requested.
 */
package cn.dorvebex.android.account.certify;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class StudentPermissionPickListener implements View.OnClickListener {
    final StudentLicenceEditActivity activity;

    StudentPermissionPickListener(StudentLicenceEditActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The dialog is dismissed before either branch, so it does not stay over the system
        // permission prompt.
        activity.dialog.dismiss();
        if (ContextCompat.checkSelfPermission(activity.context,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            activity.openGallery();
        } else {
            // When permission is requested, the gallery is not opened here; the outcome arrives in
            // the activity's permission callback with request code 12.
            ActivityCompat.requestPermissions(activity,
                    StudentLicenceEditActivity.readStoragePermissions,
                    12);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
