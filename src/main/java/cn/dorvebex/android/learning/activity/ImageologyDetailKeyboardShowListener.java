/*
 * Shows the soft keyboard for the reply input as soon as the comment dialog appears, using the
 * activity's shared input method manager with no extra flags.
 */
package cn.dorvebex.android.learning.activity;

import android.content.DialogInterface;

/**
 * 影像学习详情页 评论弹窗显示监听器
 */
class ImageologyDetailKeyboardShowListener implements DialogInterface.OnShowListener {

    final ImageologyDetailActivity activity;

    ImageologyDetailKeyboardShowListener(ImageologyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        activity.imm.showSoftInput(activity.replyInput, 0);
    }
}
