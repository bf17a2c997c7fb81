/*
 * Scrolls the news search list back to its first row. It is posted to the fragment's main-thread
 * handler after a first load, so it runs once the adapter has been notified.
 */
package cn.dorvebex.android.search;

/**
 * 首次进入页面，需要滚动回到第一条
 */
class ListScrollTopRunnable implements Runnable {
    final NewsListFragment.LoadNewsTask task;

    ListScrollTopRunnable(NewsListFragment.LoadNewsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.fragment.listView.setSelection(0);
    }
}
