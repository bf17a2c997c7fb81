/*
 * Handles the back or save button of the user info screen: when the activity's hasEdits flag is 1
 * it asks whether to save through a confirm dialog, otherwise it simply closes the screen.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BackOrSaveListener implements View.OnClickListener {
    final UserInfoActivity activity;

    BackOrSaveListener(UserInfoActivity a) {
        this.activity = a;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (activity.hasEdits == 1) {
            activity.showSaveConfirmDialog("是否保存修改信息？");
        } else {
            activity.finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
