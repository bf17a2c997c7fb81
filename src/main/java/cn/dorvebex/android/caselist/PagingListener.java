/*
 * Loads the next page when the paging list asks for more. Research paging leads: only while
 * owner.hasMore is true does a load_more ResearchLoadTask start, with a RecommendLoadTask
 * alongside when more recommendations remain. A running task of the same kind is cancelled first.
 * Otherwise onFinishLoading(false, null) is called.
 */
package cn.dorvebex.android.caselist;

import com.galvovik.listview.PagingListView;

class PagingListener implements PagingListView.Pagingable {

    final ResearchListFragment owner;

    PagingListener(ResearchListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMoreItems() {
        if (owner.hasMore) {
            if (owner.researchTask != null) {
                owner.researchTask.cancel(true);
            }
            owner.researchTask = owner.new ResearchLoadTask("load_more", owner.branchIds);
            owner.researchTask.execute();
            if (owner.recommendHasMore) {
                if (owner.recommendTask != null) {
                    owner.recommendTask.cancel(true);
                }
                owner.recommendTask = owner.new RecommendLoadTask("load_more", owner.branchIds);
                owner.recommendTask.execute();
            }
        }
        else {
            owner.listView.onFinishLoading(false, null);
        }
    }

}
