/*
 * Starts PDF selection for ReleaseActivity once read-storage permission is held. With the
 * permission granted it opens a GET_CONTENT picker limited to openable application/pdf documents,
 * whose result reaches ReleaseActivity.onActivityResult under request 1006. Otherwise it asks for
 * ReleaseActivity.STORAGE_PERMISSIONS with request code 13, and
 * ReleaseActivity.onRequestPermissionsResult opens the same picker if the grant succeeds.
 */
package cn.dorvebex.android.caseCommunication.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PdfPickClickListener implements View.OnClickListener {
    final ReleaseActivity releaseActivity;

    PdfPickClickListener(ReleaseActivity releaseActivity) {
        this.releaseActivity = releaseActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(releaseActivity.appContext, READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/pdf");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            releaseActivity.startActivityForResult(intent, 1006);
        } else {
            ActivityCompat.requestPermissions(releaseActivity, ReleaseActivity.STORAGE_PERMISSIONS, 13);
        }
        // The auto-track call runs on both branches, whether the picker opened or permission was
        // requested.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
