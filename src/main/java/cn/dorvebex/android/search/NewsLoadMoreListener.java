/*
 * Paging callback for NewsSearchFragment's list: while owner.hasMore is set it replaces any
 * running LoadNewsTask with a load_more task, and otherwise it tells the list via
 * loadComplete(false, null) that nothing more will come.
 */
package cn.dorvebex.android.search;

import com.galvovik.listview.PagingListView;

class NewsLoadMoreListener implements PagingListView.Pagingable {
	final NewsSearchFragment owner;

	NewsLoadMoreListener(NewsSearchFragment owner) {
		this.owner = owner;
	}

	// 加载下一页
	@Override
	public void onLoadMoreItems() {
		if (owner.hasMore) {
			if (owner.loadTask != null) {
				owner.loadTask.cancel(true);
			}
			owner.loadTask = owner.new LoadNewsTask("load_more", owner.category, owner.keyword, owner.sortOrder);
			owner.loadTask.execute();
		} else {
			owner.listView.loadComplete(false, null);
		}
	}
 }
