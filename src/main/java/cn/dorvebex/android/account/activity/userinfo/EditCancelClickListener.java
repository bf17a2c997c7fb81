/*
 * Sets no result of its own and simply finishes the edit screen, discarding whatever was typed.
 */
package cn.dorvebex.android.account.activity.userinfo;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 编辑框页面事件
class EditCancelClickListener implements View.OnClickListener {
    final UserInfoEditActivity activity;

    EditCancelClickListener(UserInfoEditActivity userinfoeditactivity) {
        super();
        activity = userinfoeditactivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
