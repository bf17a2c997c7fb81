package cn.dorvebex.android.caseCommunication.listeners;

import android.os.AsyncTask;

import com.galvovik.listview.PagingListView;

/**
 * Paging callback. It loads the next page while hasMore is true, otherwise it calls
 * listView.loadComplete(false, null) with no items.
 */
class CirclePagingListener implements PagingListView.Pagingable {
    final CircleFragment host;

    CirclePagingListener(CircleFragment host) {
        this.host = host;
    }

    @Override
    public void onLoadMoreItems() {
        if (host.hasMore) {
            // A running load-more is cancelled so that only one request moves page at a time.
            if (host.loadTask != null) {
                // A running first load or pull refresh has reset page, so load-more waits for it.
                if (host.loadTask.getStatus() != AsyncTask.Status.FINISHED && !"load_more".equals(host.loadTask.loadType)) {
                    host.listView.loadComplete(true, null);
                    return;
                }
                host.loadTask.cancel(true);
            }
            host.loadTask = host.new LoadTask("load_more");
            host.loadTask.execute();
        } else {
            host.listView.loadComplete(false, null);
        }
    }
}
