/*
 * Loads the next page of the fragment's list when the scroll view reaches its bottom and the
 * fragment reports more data.
 */
package cn.dorvebex.android.meeting.ui;

import androidx.core.widget.NestedScrollView;

class LoadMoreScrollListener implements NestedScrollView.OnScrollChangeListener {
    final MeetingDetailFragment activity;

    LoadMoreScrollListener(MeetingDetailFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Fires only when scrollY equals the content height minus the viewport height, that is, at
        // the exact bottom; a 2000-pixel child in an 800-pixel view fires at 1200.
        if (scrollY == (nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight())) {
            if (activity.hasMore) {
                // Any earlier load is cancelled before the new one is stored, so loadTask always
                // refers to the latest "load_more" request.
                if (activity.loadTask != null) {
                    activity.loadTask.cancel(true);
                }
                activity.loadTask = activity.new ListLoadTask("load_more", activity.meeting.meetingId);
                activity.loadTask.execute();
            }
        }
    }
}
