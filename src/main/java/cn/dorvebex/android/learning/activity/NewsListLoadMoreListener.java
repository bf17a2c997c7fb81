package cn.dorvebex.android.learning.activity;

import com.galvovik.listview.PagingListView;

/** Continues pagination or restores the footer when no further items exist. */
class NewsListLoadMoreListener implements PagingListView.Pagingable {

    final NewsListActivity newsListActivity;

    NewsListLoadMoreListener(NewsListActivity newsListActivity) {
        this.newsListActivity = newsListActivity;
    }

    @Override
    public void onLoadMoreItems() {
        // A new page is loaded only while hasMore is true, and any running load is cancelled
        // first. Otherwise no task starts and only listView.loadComplete(false, null) is called.
        if (newsListActivity.hasMore) {
            if (newsListActivity.loadTask != null) {
                newsListActivity.loadTask.cancel(true);
            }

            newsListActivity.loadTask = newsListActivity.new LoadNewsListTask("load_more", newsListActivity.branchId);
            newsListActivity.loadTask.execute();
        } else {
            newsListActivity.listView.loadComplete(false, null);
        }
    }
}
