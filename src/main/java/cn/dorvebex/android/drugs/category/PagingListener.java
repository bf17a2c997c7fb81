/*
 * When the list reaches its end and the fragment's hasMore is true, this cancels any running load
 * and starts a LOAD_MORE task. Otherwise it tells the list that loading is finished with no more
 * items, so the footer stops.
 */
package cn.dorvebex.android.drugs.category;

import com.galvovik.listview.PagingListView;

/**
 * 分页加载
 *
 */
class PagingListener implements PagingListView.Pagingable {

    final DrugsListFragment fragment;
    PagingListener(DrugsListFragment frag){

        this.fragment = frag;
    }
    @Override
    public void onLoadMoreItems() {
        if (this.fragment.hasMore) {
            if (this.fragment.loadTask != null) { // 停止异步请求
                this.fragment.loadTask.cancel(true);
            }
            this.fragment.loadTask = this.fragment.new LoadTask(DrugsListFragment.LoadTask.LOAD_MORE, this.fragment.category.treeCode);
            this.fragment.loadTask.execute();

        } else {
            this.fragment.listView.onFinishLoading(false, null);
        }

    }
}
