/*
 * Handles the camera option of the avatar bottom menu: the menu is closed first, then camera
 * permission is requested only when the network is available; otherwise the network message is
 * shown as a toast.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** bottomMenuDialog.dismiss，网络可用时请求相机权限，否则提示网络信息。 */
class UserInfoAvatarClickListener implements View.OnClickListener {
    final UserInfoActivity userInfoActivity;
    UserInfoAvatarClickListener(UserInfoActivity userInfoActivity) { this.userInfoActivity = userInfoActivity; }

    @Override @SensorsDataInstrumented
    public void onClick(View v) {
        // Dismissed before either branch, so the menu closes even when the network is down.
        userInfoActivity.bottomMenuDialog.dismiss();
        if (NetworkUtil.isNetworkAvailable()) {
            userInfoActivity.requestCameraPermission(userInfoActivity);
        } else {
            ToastUtil.show(userInfoActivity, NetworkUtil.getNetworkMessage());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
