/*
 * Loads the next page of orders when the expandable list asks for more, reusing the fragment's
 * current filter key, value and status flags.
 */
package cn.dorvebex.android.gift.detail;

import com.galvovik.listview.PagingExpandableListView;

class LoadMoreListener2 implements PagingExpandableListView.OnLoadMoreListener {
    final OrderListFragment fragment;

    LoadMoreListener2(OrderListFragment orderListFragment){
        fragment=orderListFragment;
    }

    @Override
    public void loadMore() {
        // With no further pages, it only tells the list that loading has finished and starts no
        // request.
        if (fragment.hasMore){
            if(fragment.loadTask!=null){
                // Any running load is cancelled first, so only the newest request delivers its
                // result.
                fragment.loadTask.cancel(true);
            }
            fragment.loadTask=fragment.new LoadOrdersTask("load_more",fragment.filterKey,fragment.filterValue,fragment.deliveredFlag,fragment.receivedFlag,fragment.commentedFlag,fragment.finishedFlag,fragment.canceledFlag);
            fragment.loadTask.execute();
        }else{
            fragment.listView.onFinishLoading(false,null);
        }
    }
}
