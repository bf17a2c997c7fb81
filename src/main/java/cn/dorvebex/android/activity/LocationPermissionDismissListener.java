/*
 * When the dialog is dismissed, asks the system for both coarse and fine location under request
 * code 2.
 */
package cn.dorvebex.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 *定位权限设置对话框关闭
 *
 */
class LocationPermissionDismissListener implements DialogInterface.OnDismissListener {

    final MainTabActivity mainTabActivity;
    final Context context;

    LocationPermissionDismissListener(MainTabActivity activity, Context context) {
        this.mainTabActivity = activity;
        this.context = context;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        String[] permissions = {
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION
        };
        // The context must be an Activity or the cast throws; the answer comes back to that
        // activity's onRequestPermissionsResult with code 2.
        ActivityCompat.requestPermissions((Activity)context, permissions, 2);
    }
}
