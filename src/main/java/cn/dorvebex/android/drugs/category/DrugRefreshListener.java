/*
 * Reloads whichever list a DrugsListFragment2 is showing on pull-to-refresh, both in
 * load_pull_refresh mode for the current treeCode. The drug list goes through a new LoadMoreTask,
 * which then asks for page 1, and the sub-category list goes through a new LoadFirstTask. The
 * running task of the same kind is cancelled first and replaced in the fragment's field.
 */
package cn.dorvebex.android.drugs.category;

import cn.dorvebex.android.widget.PullToRefreshListView;

final class DrugRefreshListener implements PullToRefreshListView.OnRefreshListener {

    final DrugsListFragment2 fragment;

    DrugRefreshListener(DrugsListFragment2 fragment) {
        this.fragment = fragment;
    }

    /**
     * 下拉刷新：按当前显示的列表重新加载
     */
    @Override
    public void onRefresh() {
        if(fragment.showingDrugs) {
            if (fragment.moreTask != null) {
                fragment.moreTask.cancel(true);
            }
            fragment.moreTask = fragment.new LoadMoreTask("load_pull_refresh", fragment.category.treeCode);
            fragment.moreTask.execute();
        } else {
            if (fragment.firstTask != null) {
                fragment.firstTask.cancel(true);
            }
            fragment.firstTask = fragment.new LoadFirstTask("load_pull_refresh", fragment.category.treeCode);
            fragment.firstTask.execute();
        }
    }
}
