/*
 * Scrolls the news search list back to its first row; it is posted through a Handler once a first
 * load has filled the list.
 */
package cn.dorvebex.android.search;

class NewsScrollToTopRunnable implements Runnable {
    final NewsSearchFragment.LoadNewsTask task;

    NewsScrollToTopRunnable(NewsSearchFragment.LoadNewsTask loadNewsTask) {
        this.task = loadNewsTask;
    }

    @Override
    public void run() {
        this.task.fragment.listView.setSelection(0);
    }
}
