/*
 * Back button handler for the channel selection screen that blocks leaving while editing is true.
 */
package cn.dorvebex.android.learning.activity;

import android.app.Activity;
import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 频道选择页返回按钮点击监听器：排序模式下提示先完成，否则带结果返回（首页据此重建专业导航）
 */
class UserBranchSelectBackClickListener implements View.OnClickListener {

    final UserBranchSelectActivity activity;

    UserBranchSelectBackClickListener(UserBranchSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The editing flag is only read here; this click never clears it.
        if (activity.editing) {
            ToastUtil.showToast(activity, "请先点击完成");
        } else {
            // RESULT_OK is set on every normal exit, whether or not anything changed.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
