/*
 * Disables the image-pick and camera buttons while the observed view holds focus and re-enables
 * them when focus leaves, so both buttons always mirror the focus flag.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

class EditFocusListener implements View.OnFocusChangeListener {

    final PostCommentActivity activity;

    EditFocusListener(PostCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        if (focus) {
            //弹出键盘，禁用相关功能
            activity.pickImageButton.setEnabled(false);
            activity.cameraButton.setEnabled(false);
        } else {
            //收起键盘，启用相关功能
            activity.pickImageButton.setEnabled(true);
            activity.cameraButton.setEnabled(true);
        }
    }
}
