/*
 * Loads the next page of CaseFragment's list when the paging list asks for more. With more pages,
 * any running load task is cancelled and a new ListLoadTask of type "load_more" starts, using the
 * fragment's page, ids, type, loadListener and progress view. Otherwise the list is told loading
 * is done with no items.
 */
package cn.dorvebex.android.caseCommunication.listeners;

import cn.dorvebex.android.community.task.ListLoadTask;

import com.galvovik.listview.PagingListView;

class PagingLoadMoreListener implements PagingListView.Pagingable {
    final CaseFragment fragment;

    PagingLoadMoreListener(CaseFragment $this){
        fragment=$this;
    }

    @Override
    public void onLoadMoreItems() {
        if (fragment.hasMore) {
            if (fragment.loadTask != null) {
                // Cancelling first leaves one load task writing into the list.
                fragment.loadTask.cancel(true);
            }
            fragment.loadType = "load_more";
            fragment.loadTask = new ListLoadTask(fragment.getActivity(),
                    fragment.loadType, fragment.userId, fragment.nowUserId, fragment.type,
                    fragment.page, fragment.loadListener);
            fragment.loadTask.setLoadingView(fragment.progressView);
            fragment.loadTask.execute();
        }else {
            fragment.listView.loadComplete(false,null);
        }
    }
}
