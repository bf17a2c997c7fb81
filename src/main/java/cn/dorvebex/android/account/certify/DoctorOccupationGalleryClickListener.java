/*
 * Handles the gallery choice of the photo-picker dialog in DoctorOccupationLicenceEditActivity. It
 * first closes the dialog. If read-storage permission is already held, it opens the gallery;
 * otherwise it requests that permission under request code 12. Each click is then reported to
 * Sensors Data analytics.
 */
package cn.dorvebex.android.account.certify;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DoctorOccupationGalleryClickListener implements View.OnClickListener {
    final DoctorOccupationLicenceEditActivity activity;

    DoctorOccupationGalleryClickListener(DoctorOccupationLicenceEditActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.pickerDialog.dismiss();
        if (ContextCompat.checkSelfPermission(activity.context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            activity.openGallery();
        } else {
            // The gallery is not opened on this path; the permission outcome arrives in the
            // activity's onRequestPermissionsResult under code 12.
            ActivityCompat.requestPermissions(activity, DoctorOccupationLicenceEditActivity.readStoragePermissions, 12);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
