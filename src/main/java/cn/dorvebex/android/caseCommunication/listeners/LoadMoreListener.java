package cn.dorvebex.android.caseCommunication.listeners;

import com.galvovik.listview.PagingListView;

class LoadMoreListener implements PagingListView.Pagingable {
    final CaseCommunicationFragment fragment;

    LoadMoreListener(CaseCommunicationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMoreItems() {
        // Cancel any running list task so that only the newest request feeds the list.
        if (fragment.hasMoreItems) {
            if (fragment.listTask != null) {
                fragment.listTask.cancel(true);
            }
            fragment.listTask = fragment.new CaseListLoadTask("load_more", fragment.branchIds, fragment.classify, fragment.sort);
            fragment.listTask.execute();
        } else {
            // With no more pages, just end the paging indicator.
            fragment.caseListView.onFinishLoading(false, null);
        }
    }
}
