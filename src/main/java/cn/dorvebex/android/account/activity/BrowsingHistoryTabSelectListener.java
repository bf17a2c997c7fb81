/*
 * Handles tab selection on the browsing history screen. It records the tab index, moves the pager
 * there with animation, and asks that tab's UserHistoryListFragment to search with the current
 * token under a category chosen by index.
 */
package cn.dorvebex.android.account.activity;

import androidx.fragment.app.Fragment;

import cn.dorvebex.android.account.fragment.UserHistoryListFragment;
import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;

class BrowsingHistoryTabSelectListener implements HorizontalScrollTabView.TabClickListener {
    final UserBrowsingHistoryActivity activity;

    BrowsingHistoryTabSelectListener(UserBrowsingHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int index) {
        activity.currentTab = index;
        activity.viewPager.setCurrentItem(index, true);
        Fragment frag = activity.pagerAdapter.getFragments().get(index);
        // If the adapter holds no fragment at this index, only the pager moves and no search runs.
        if (frag == null) {
            return;
        }
        // Index 0 passes an empty category, 1 guideline, 2 classical and 3 research. Any other
        // index runs no search.
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    if (index == 3) {
                        ((UserHistoryListFragment) frag).search("research", activity.token);
                    }
                } else {
                    ((UserHistoryListFragment) frag).search("classical", activity.token);
                }
            } else {
                ((UserHistoryListFragment) frag).search("guideline", activity.token);
            }
        } else {
            ((UserHistoryListFragment) frag).search("", activity.token);
        }
    }
}
