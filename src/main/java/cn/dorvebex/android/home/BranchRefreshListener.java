/*
 * Connects the recycler's pull-to-refresh and load-more gestures to the fragment: each one cancels
 * any running load task and stores a new one in the fragment's loadTask field, so only one load
 * runs at a time.
 */
package cn.dorvebex.android.home;

import com.zhouyou.recyclerview.XRecyclerView;

class BranchRefreshListener implements XRecyclerView.LoadingListener {

	final BranchContentFragment fragment;

	BranchRefreshListener(BranchContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		if (fragment.loadTask != null) {
			fragment.loadTask.cancel(true);
		}
		fragment.loadTask = fragment.new LoadBranchTask("load_pull_refresh", fragment.branchId);
		fragment.loadTask.execute();
	}

	@Override
	public void onLoadMore() {
		// 上拉加载更多
		if (fragment.hasMore) {
			if (fragment.loadTask != null) {
				fragment.loadTask.cancel(true);
			}
			// This is only reached while hasMore is true, which the last non-empty page set.
			fragment.loadTask = fragment.new LoadBranchTask("load_more", fragment.branchId);
			fragment.loadTask.execute();
		}
	}
}
