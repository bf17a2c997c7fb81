/*
 * Starts a "load_more" ListLoadTask on the host when the NestedScrollView is scrolled exactly to
 * its bottom.
 */
package cn.dorvebex.android.gift.detail;

import androidx.core.widget.NestedScrollView;

/**
 * GiftHomeFragment 滚动监听——检测滚动到 NestedScrollView 底部时触发加载更多。
 */
class LoadMoreScrollListener implements NestedScrollView.OnScrollChangeListener {

    final GiftHomeFragment host;

    LoadMoreScrollListener(GiftHomeFragment host) {
        this.host = host;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                               int oldScrollX, int oldScrollY) {
        // The bottom is where scrollY equals the first child's height minus the view's height,
        // e.g. 2400 - 1800 = 600; the test needs a child at index 0.
        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
            // A load starts only while host.refreshing is true, and any running listTask is
            // cancelled before it is replaced.
            if (host.refreshing) {
                if (host.listTask != null) host.listTask.cancel(true);
                host.listTask = host.new ListLoadTask("load_more");
                host.listTask.execute();
            }
        }
    }
}
