/*
 * Loads the next page of guidelines into MyGuidelineListFragment when the paging list asks for
 * more. It advances pageIndex, picks a loader based on which filter is set, appends the result to
 * the shared guidelines list and redraws the adapter. It also tells the list view whether another
 * page may follow.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.article.model.Guideline;

import com.galvovik.listview.PagingListView;

import java.util.ArrayList;

class LoadMoreListener2 implements PagingListView.Pagingable {
    final MyGuidelineListFragment fragment;

    LoadMoreListener2(MyGuidelineListFragment myGuidelineListFragment) {
        this.fragment = myGuidelineListFragment;
    }

    // 加载下一页
    @Override
    public void onLoadMoreItems() {
        // pageIndex is advanced before the load and stays advanced even if the page comes back
        // empty.
        this.fragment.pageIndex = this.fragment.pageIndex + 1;
        ArrayList<Guideline> list;
        // userFilter takes precedence over downloadFilter when both are set.
        if (this.fragment.userFilter != null) {
            list = this.fragment.loadFilteredPage();
        } else if (this.fragment.downloadFilter != null) {
            list = this.fragment.loadDownloadedPage();
        } else {
            list = this.fragment.loadPage();
        }
        this.fragment.listView.onRefreshComplete();
        if (list == null || list.size() <= 0) {
            this.fragment.listView.loadComplete(false, null);
            return;
        }
        // guidelines may still be null here, so it is created to give addAll a target.
        if (this.fragment.guidelines == null) {
            this.fragment.guidelines = new ArrayList();
        }
        this.fragment.guidelines.addAll(list);
        // A full page of 50 means more rows may exist. For example, 50 rows keep paging on, while
        // 37 rows end it.
        if (list.size() == 50) {
            this.fragment.listView.setHasMoreItems(true);
            this.fragment.listView.loadComplete(true, list);
        } else {
            this.fragment.listView.loadComplete(false, list);
        }
        if (this.fragment.downloadFilter != null) {
            this.fragment.adapter.updateItems(this.fragment.guidelines, false, this.fragment.downloadFilter);
        } else {
            this.fragment.adapter.updateItems(this.fragment.guidelines, false, null);
        }
        this.fragment.adapter.notifyDataSetChanged();
    }
}
