/*
 * Handles the detail screen's paging request. When GoldCoinDetailActivity reports more items, it
 * cancels any running list load and starts a new "load_more" task in its place. Otherwise it ends
 * the list's loading state through loadComplete, passing no items.
 */
package cn.dorvebex.android.goldcoin.activity;

import com.galvovik.listview.PagingListView;

class DetailLoadMoreListener implements PagingListView.Pagingable {

    final GoldCoinDetailActivity detailActivity;

    DetailLoadMoreListener(GoldCoinDetailActivity activity) {
        detailActivity = activity;
    }

    @Override
    public void onLoadMoreItems() {
        if (detailActivity.hasMoreItems) {
            if (detailActivity.listLoadTask != null) {
                detailActivity.listLoadTask.cancel(true);
            }

            detailActivity.listLoadTask = detailActivity.new ListLoadTask("load_more");
            detailActivity.listLoadTask.execute();
        } else {
            detailActivity.listView.loadComplete(false, null);
        }
    }
}
