package cn.dorvebex.android.caseCommunication.listeners;

import com.galvovik.listview.PagingListView;

/**
 * Paging callback. It loads the next page while hasMore is true, otherwise it calls
 * listView.a(false, null) with no items.
 */
class CirclePagingListener implements PagingListView.a_2 {
    final CircleFragment host;

    CirclePagingListener(CircleFragment host) {
        this.host = host;
    }

    @Override
    public void a() {
        if (host.hasMore) {
            // Any running task is cancelled so that only one request moves page at a time.
            if (host.loadTask != null) {
                host.loadTask.cancel(true);
            }
            host.loadTask = host.new LoadTask("load_more");
            host.loadTask.execute();
        } else {
            host.listView.a(false, null);
        }
    }
}
