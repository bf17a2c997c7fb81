/*
 * Connects the pull-to-refresh layout to the order list. A pull restarts loading from the first
 * page with the fragment's current filter key, value and status flags.
 */
package cn.dorvebex.android.gift.detail;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class PullRefreshHandler implements PtrHandler {
    final OrderListFragment fragment;

    PullRefreshHandler(OrderListFragment orderListFragment){
        fragment=orderListFragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Cancelling the running task first means a pending load-more cannot deliver its result
        // after the refresh starts.
        if(fragment.loadTask!=null){
            fragment.loadTask.cancel(true);
        }
        fragment.loadTask=fragment.new LoadOrdersTask("load_pull_refresh",fragment.filterKey,fragment.filterValue,fragment.deliveredFlag,fragment.receivedFlag,fragment.commentedFlag,fragment.finishedFlag,fragment.canceledFlag);
        fragment.loadTask.execute();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // A refresh may begin only when the content is scrolled to its top, using the library's
        // default check.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout,content,header);
    }
}
