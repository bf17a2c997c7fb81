/*
 * Handles the user-info page's choose-from-gallery menu item. It closes the bottom menu, then
 * opens the gallery at once if read-storage permission is already held, or asks for it otherwise.
 */
package cn.dorvebex.android.account.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/*
 * 用户信息页面的点击从图库选择图片的监听器
 */
class StoragePermissionClickListener implements View.OnClickListener {
    final UserInfoActivity userInfoActivity;
    StoragePermissionClickListener(UserInfoActivity userInfoActivity){
        this.userInfoActivity = userInfoActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        userInfoActivity.bottomMenuDialog.dismiss();
        // 读取文件权限
        if (ContextCompat.checkSelfPermission(userInfoActivity.hostActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The gallery is not opened on this path; the user's answer arrives in the host
            // activity's onRequestPermissionsResult with request code 12.
            ActivityCompat.requestPermissions(
                    userInfoActivity.hostActivity,
                    UserInfoActivity.readStoragePermissions,
                    12);
        } else {
            userInfoActivity.openGallery();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
