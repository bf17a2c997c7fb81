/*
 * Reloads the first page of guidelines on pull to refresh, replaces the fragment's list with it
 * and redraws the adapter.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.widget.PullToRefreshListView;

import java.util.ArrayList;

class PullRefreshListener2 implements PullToRefreshListView.OnRefreshListener {
    final MyGuidelineListFragment2 owner;

    PullRefreshListener2(MyGuidelineListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        // page is reset before the query so queryGuidelines returns the first page.
        owner.page = 0;
        ArrayList<Guideline> items2 = owner.queryGuidelines();
        owner.listView.onRefreshComplete();
        // When the query returns nothing, the old rows are kept and only paging is turned off. A
        // full page of 50 turns paging back on, and fewer rows end it.
        if (items2 != null && items2.size() > 0) {
            if (owner.guidelines != null) {
                owner.guidelines.clear();
            } else {
                owner.guidelines = new ArrayList<Guideline>();
            }
            owner.guidelines.addAll(items2);
            if (items2.size() == 50) {
                owner.listView.setHasMoreItems(true);
                owner.listView.loadComplete(true, items2);
            } else {
                owner.listView.loadComplete(false, items2);
            }
            owner.adapter.updateItems(owner.guidelines, owner.editMode, null);
            owner.adapter.notifyDataSetChanged();
        } else {
            owner.listView.loadComplete(false, null);
        }

    }
}
