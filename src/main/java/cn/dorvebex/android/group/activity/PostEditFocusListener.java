/*
 * Focus listener on the post title field: while the title has focus, the camera and gallery
 * buttons are disabled, and they are enabled again as soon as the title loses focus.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;

class PostEditFocusListener implements View.OnFocusChangeListener {

    final PostEditActivity activity;

    PostEditFocusListener(PostEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.photoButton.setEnabled(false);
            activity.albumButton.setEnabled(false);
        } else {
            activity.photoButton.setEnabled(true);
            activity.albumButton.setEnabled(true);
        }
    }
}
