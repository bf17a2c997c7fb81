/*
 * Touch listener on the topic post list that slides the title bar in or out. It compares the first
 * visible row with the one stored on the previous touch. loadedCount keeps that previous position,
 * and isTitleVisible guards each animation so it runs once per change.
 */
package cn.dorvebex.android.group.activity;

import android.view.MotionEvent;
import android.view.View;

import cn.dorvebex.android.common.util.AppUtils;

class TopicPostListScrollListener implements View.OnTouchListener {
    final TopicPostListActivity activity;

    TopicPostListScrollListener(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // pageIndex is the first visible row as of this touch.
        this.activity.pageIndex = this.activity.listView.getFirstVisiblePosition();

        // Moving to a later row (above 0) shows the title, and returning to row 0 from a later row
        // hides it. Staying on the same nonzero row shows it if it is hidden. For example,
        // previous 3 and current 0 hides it, while 0 then 2 shows it.
        if (this.activity.pageIndex > this.activity.loadedCount &&
                this.activity.pageIndex > 0) {
            if (!this.activity.isTitleVisible) {
                AppUtils.slideInView(this.activity.titleView, this.activity.interpolator);
                this.activity.isTitleVisible = true;
            }
        } else if (this.activity.pageIndex < this.activity.loadedCount &&
                this.activity.pageIndex < 1) {
            if (this.activity.isTitleVisible) {
                AppUtils.slideOutInvisible(this.activity.titleView, this.activity.interpolator);
                this.activity.isTitleVisible = false;
            }
        } else if (this.activity.pageIndex == this.activity.loadedCount &&
                this.activity.pageIndex > 0) {
            if (!this.activity.isTitleVisible) {
                AppUtils.slideInView(this.activity.titleView, this.activity.interpolator);
                this.activity.isTitleVisible = true;
            }
        }
        // The current row becomes the baseline for the next touch.
        this.activity.loadedCount = this.activity.pageIndex;
        // Returning false leaves the event unconsumed, so the list still handles it and scrolls.
        return false;
    }
}
