package cn.dorvebex.android.caseCommunication.listeners;

import android.os.AsyncTask;

import com.galvovik.listview.PagingListView;

class LoadMoreListener implements PagingListView.Pagingable {
    final CaseCommunicationFragment fragment;

    LoadMoreListener(CaseCommunicationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMoreItems() {
        // Cancel a running load-more so that only the newest request feeds the list.
        if (fragment.hasMoreItems) {
            if (fragment.listTask != null) {
                // A running first load or pull refresh has reset pageIndex, so load-more waits for it.
                if (fragment.listTask.getStatus() != AsyncTask.Status.FINISHED && !"load_more".equals(fragment.listTask.taskType)) {
                    fragment.caseListView.onFinishLoading(true, null);
                    return;
                }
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
