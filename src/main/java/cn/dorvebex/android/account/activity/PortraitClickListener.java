/*
 * Click listener for UserInfoActivity. It opens the edit menu only when the clicked view is the
 * portrait, and it records every click with Sensors analytics.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/*
 * 用户信息页面的点击监听器
 */
class PortraitClickListener implements View.OnClickListener {
    final UserInfoActivity userInfoActivity;

    PortraitClickListener(UserInfoActivity userInfoActivity){
        this.userInfoActivity = userInfoActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        //显示编辑菜单
        if (view.getId() == R.id.IV_portrait) {
            userInfoActivity.showEditMenu();
        }
        // Tracking runs for any view id, not just the portrait.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
