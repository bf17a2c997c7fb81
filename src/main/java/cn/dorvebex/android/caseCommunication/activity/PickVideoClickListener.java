/*
 * Lets the release screen pick a video from any app that serves video content, but only once
 * reading external storage is allowed.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PickVideoClickListener implements View.OnClickListener {

    final ReleaseActivity activity;

    PickVideoClickListener(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The check covers READ_EXTERNAL_STORAGE alone, while the request below asks for every
        // permission in STORAGE_PERMISSIONS.
        if (ContextCompat.checkSelfPermission(activity.appContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            activity.startActivityForResult(intent, 1005);
        } else {
            // Without the permission, nothing opens on this tap; the grant result arrives in
            // onRequestPermissionsResult with request code 12.
            ActivityCompat.requestPermissions(activity, ReleaseActivity.STORAGE_PERMISSIONS, 12);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
