/*
 * Pull-to-refresh callback for NewsSearchFragment: it cancels any running LoadNewsTask and starts
 * a load_pull_refresh one from the owner's current category, keyword and sort order.
 */
package cn.dorvebex.android.search;

import cn.dorvebex.android.widget.PullToRefreshListView;

class NewsRefreshListener implements PullToRefreshListView.OnRefreshListener {
	final NewsSearchFragment owner;

	NewsRefreshListener(NewsSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		if (owner.loadTask != null) {
			owner.loadTask.cancel(true);
		}
		owner.loadTask = owner.new LoadNewsTask("load_pull_refresh", owner.category, owner.keyword, owner.sortOrder);
		owner.loadTask.execute();
	}
}
