/*
 * Paging callback for the host's list that loads nothing: each load-more request is answered at
 * once with onFinishLoading(false, null).
 */
package cn.dorvebex.android.goldcoin.activity;

import com.galvovik.listview.PagingListView;

class LoadMoreListener implements PagingListView.Pagingable {

    final GoldCoinTaskListActivity hostActivity;

    LoadMoreListener(GoldCoinTaskListActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public void onLoadMoreItems() {
        hostActivity.listView.onFinishLoading(false, null);
    }

}
