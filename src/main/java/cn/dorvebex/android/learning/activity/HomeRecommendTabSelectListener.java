/*
 * On a tab tap, moves the view pager to that tab with smooth scrolling. It then asks the fragment
 * at the activity's currentPage index to reload, using whichever refresh method that fragment's
 * type offers. A null slot, or a fragment of any other type, is left untouched.
 */
package cn.dorvebex.android.learning.activity;

import androidx.fragment.app.Fragment;

import cn.dorvebex.android.caselist.CaseListFragment;
import cn.dorvebex.android.caselist.ResearchListFragment;
import cn.dorvebex.android.branch2.GuideListFragment;
import cn.dorvebex.android.home.RecommendListFragment;
import cn.dorvebex.android.widget.FixedTabsWithTipView;

/**
 * 主页推荐列表 Tab 点击监听器
 */
class HomeRecommendTabSelectListener implements FixedTabsWithTipView.TabClickCallback {

    final HomeRecommendOldActivity activity;

    HomeRecommendTabSelectListener(HomeRecommendOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        activity.viewPager.setCurrentItem(position, true);
        // The fragment is picked by currentPage rather than by the tapped position, so the refresh
        // goes to whatever page currentPage names when setCurrentItem returns.
        Fragment frag = activity.pagerAdapter.getFragments().get(activity.currentPage);
        if (frag == null) {
            return;
        }
        if (frag instanceof RecommendListFragment) {
            RecommendListFragment recommendListFragment = (RecommendListFragment) frag;
            // The recommend list is the only type that receives arguments: the activity's ids and
            // pageMode.
            recommendListFragment.refreshList(activity.ids, activity.pageMode);
        } else if (frag instanceof ResearchListFragment) {
            ((ResearchListFragment) frag).reloadFirstPage();
        } else if (frag instanceof GuideListFragment) {
            ((GuideListFragment) frag).reloadData();
        } else if (frag instanceof CaseListFragment) {
            ((CaseListFragment) frag).refresh();
        }
    }
}
