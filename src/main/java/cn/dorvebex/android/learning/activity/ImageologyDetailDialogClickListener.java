/*
 * Closes the comment dialog: it hides the soft keyboard through the activity's input method
 * manager, then dismisses the dialog, and tracks the click.
 */
package cn.dorvebex.android.learning.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 影像学习详情页 评论弹窗按钮点击监听器：关闭弹窗
 */
class ImageologyDetailDialogClickListener implements View.OnClickListener {

    final ImageologyDetailActivity activity;

    ImageologyDetailDialogClickListener(ImageologyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.hideKeyboard(activity.imm);
        activity.dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
