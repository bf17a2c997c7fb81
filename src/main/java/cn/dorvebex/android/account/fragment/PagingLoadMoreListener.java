/*
 * Loads the next page of guidelines when the paging list reaches its end, and appends the results
 * to the fragment's list before redrawing.
 */
package cn.dorvebex.android.account.fragment;

import com.galvovik.listview.PagingListView;

import cn.dorvebex.android.article.model.Guideline;

import java.util.ArrayList;

class PagingLoadMoreListener implements PagingListView.Pagingable {
    final MyGuidelineListFragment2 owner;

    PagingLoadMoreListener(MyGuidelineListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMoreItems() {
        // page is advanced before the query, so queryGuidelines reads the new page number.
        owner.page++;
        ArrayList<Guideline> items2 = owner.queryGuidelines();
        owner.listView.onRefreshComplete();
        if (items2 != null && items2.size() > 0) {
            if (owner.guidelines == null) {
                owner.guidelines = new ArrayList<Guideline>();
            }
            owner.guidelines.addAll(items2);
            // A full page of 50 means more may follow. For example, 50 rows keep paging on and 12
            // rows end it, while an empty result ends paging without touching the list.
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
