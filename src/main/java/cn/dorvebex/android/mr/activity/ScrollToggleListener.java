/*
 * Scroll listener that switches the detail header between two modes as the page scrolls past a
 * threshold, but only when the message has a header image.
 */
package cn.dorvebex.android.mr.activity;

import android.text.TextUtils;

import androidx.core.widget.NestedScrollView;

class ScrollToggleListener implements NestedScrollView.OnScrollChangeListener {
    final MessageDetailActivity activity;
    final int scrollThreshold;

    ScrollToggleListener(MessageDetailActivity activity, int scrollThreshold) {
        this.activity = activity;
        this.scrollThreshold = scrollThreshold;
    }

    @Override
    public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (TextUtils.isEmpty(this.activity.detail.headerImage)) {
            return;
        }

        // A scrollY at or below the threshold gives mode 1 and anything beyond it gives mode 0.
        // updateHeaderMode is called only on a change: with a threshold of 200, scrolling from 0
        // to 300 flips 1 to 0 once.
        if (scrollY <= this.scrollThreshold) {
            if (this.activity.statusBarMode == 0) {
                this.activity.statusBarMode = 1;
                this.activity.updateHeaderMode(this.activity.statusBarMode);
            }
        } else if (this.activity.statusBarMode == 1) {
            this.activity.statusBarMode = 0;
            this.activity.updateHeaderMode(this.activity.statusBarMode);
        }
    }
}
