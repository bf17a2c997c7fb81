/*
 * Handles the update dialog's confirm button. On Android 6.0 and later it checks write access to
 * external storage; if access is missing it asks for it with request code 3 and does not start the
 * download. With access granted, or on older versions, it calls AppUpdateTask.startDownload. The
 * click is reported to the Sensors Data helper on each path.
 */
package cn.dorvebex.android.async;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class StoragePermissionClickListener implements View.OnClickListener {
    final AppUpdateTask updateTask;

    StoragePermissionClickListener(AppUpdateTask updateTask){
        this.updateTask = updateTask;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // The array holds one permission, so the loop either asks for it or starts the
            // download, once.
            for (String str : permissions) {
                if (updateTask.activity.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    // 申请权限
                    updateTask.activity.requestPermissions(permissions, 3);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }else{
                    updateTask.startDownload();
                }
            }
        }else{
            // 开始更新新版本
            updateTask.startDownload();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
