/*
 * Cancel action of the avatar bottom menu: it only dismisses bottomMenuDialog, so no permission
 * request or network check happens.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** bottomMenuDialog 取消按钮。直接 dismiss，不恢复其他数据。 */
class UserInfoDialogDismissListener implements View.OnClickListener {
    final UserInfoActivity userInfoActivity;
    UserInfoDialogDismissListener(UserInfoActivity userInfoActivity) { this.userInfoActivity = userInfoActivity; }

    @Override @SensorsDataInstrumented
    public void onClick(View v) {
        userInfoActivity.bottomMenuDialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
