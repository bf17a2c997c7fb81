/*
 * Enables or disables the tag, video, photo and PDF buttons together as the watched view's focus
 * changes.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

/** Disables the editor toolbar buttons while the watched view has focus. */
class ReleaseFocusChangeListener implements View.OnFocusChangeListener {
    final ReleaseActivity activity;

    ReleaseFocusChangeListener(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 获得焦点禁用相关按钮
        if (hasFocus) {
            // All four buttons change together, so any new toolbar button that should follow focus
            // needs a line in both branches.
            activity.tagButton.setEnabled(false);
            activity.videoButton.setEnabled(false);
            activity.photoButton.setEnabled(false);
            activity.pdfButton.setEnabled(false);
        }
        // 失去焦点启用相关按钮
        else {
            activity.tagButton.setEnabled(true);
            activity.videoButton.setEnabled(true);
            activity.photoButton.setEnabled(true);
            activity.pdfButton.setEnabled(true);
        }
    }
}
