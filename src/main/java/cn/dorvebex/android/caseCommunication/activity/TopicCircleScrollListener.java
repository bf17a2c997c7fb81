/*
 * Keeps the topic title strip in step with the topic list while the user scrolls.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.widget.AbsListView;

class TopicCircleScrollListener implements AbsListView.OnScrollListener {

    /**
     * Starts at 0, the value of SCROLL_STATE_IDLE, so scroll callbacks before any scroll state
     * change are ignored.
     */
    private int scrollState;
    final TopicCircleActivity activity;

    TopicCircleScrollListener(TopicCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Callbacks that arrive while idle, including any caused by setSelection from a title tap,
        // leave the selected title alone.
        if (scrollState == SCROLL_STATE_IDLE)
            return;
        // indexList holds the first list row of each topic, so a title is chosen only when a
        // section start is the first visible row; with [0, 5, 12], row 5 gives 1 and row 7 gives
        // -1, which changes nothing.
        int index = activity.indexList.indexOf(firstVisibleItem);
        if (activity.pageIndex != index && index >= 0) {
            activity.pageIndex = index;
            activity.titleAdapter.setSelectedPosition(activity.pageIndex);
            activity.titleAdapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }
}
