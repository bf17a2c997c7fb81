/*
 * Swaps the detail page's header based on scroll direction, checked on every touch of the list.
 * When the first visible row moves past the previously recorded one, the guideline title fades in
 * and titleView hides. When it moves back, the reverse happens. pageLoaded records which of the
 * two is showing, so each swap runs once per direction change.
 */
package cn.dorvebex.android.guideline.activity;

import android.view.MotionEvent;
import android.view.View;

import cn.dorvebex.android.common.util.AppUtils;

class GuidelineScrollListener implements View.OnTouchListener {
    final GuidelineDetailActivity activity;

    GuidelineScrollListener(GuidelineDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The comparison needs the previous value in reserved4. For example, with reserved4 at 0
        // and the first visible row at 2, the title is shown. A later value of 1 (1 < 2) restores
        // titleView. Equal values change nothing.
        activity.reserved3 = activity.pagingListView.getFirstVisiblePosition();
        if (activity.reserved3 > activity.reserved4) {
            if (!activity.pageLoaded) {
                // Reads activity.guideline.title, so it needs a loaded guideline before the list
                // is scrolled down.
                activity.titleTextView.setText(activity.guideline.title);
                AppUtils.showWithAnimation(activity.titleTextView, GuidelineDetailActivity.interpolator);
                AppUtils.hideWithAnimation(activity.titleView, GuidelineDetailActivity.interpolator);
                activity.pageLoaded = true;
            }
        } else if (activity.reserved3 < activity.reserved4 && activity.pageLoaded){
            AppUtils.dismissWithAnimation(activity.titleTextView, GuidelineDetailActivity.interpolator);
            AppUtils.showWithAnimation(activity.titleView, GuidelineDetailActivity.interpolator);
            activity.pageLoaded = false;
        }
        // The current position is stored so the next touch compares against it.
        activity.reserved4 = activity.reserved3;
        // Returning false leaves the touch unconsumed, so the list still scrolls normally.
        return false;
    }
}
