/*
 * Page-change listener that copies the selected page index into the FixedTabsWithView's
 * currentIndex and then has the view restyle its tabs.
 */
package cn.dorvebex.android.widget;

import androidx.viewpager.widget.ViewPager;

class ViewTabsPageListener extends ViewPager.SimpleOnPageChangeListener {
    final FixedTabsWithView tabsView;

    ViewTabsPageListener(FixedTabsWithView tabsView) {
        this.tabsView = tabsView;
    }

    @Override
    public void onPageSelected(int position) {
        // The tab of the page shown is highlighted.
        tabsView.currentIndex = position;
        tabsView.updateTabStyles();
    }
}
