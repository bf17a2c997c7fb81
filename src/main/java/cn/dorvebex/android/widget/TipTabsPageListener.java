/*
 * Page-change listener that copies the selected page index into the FixedTabsWithTipView's
 * currentIndex and then has the view restyle its tabs.
 */
package cn.dorvebex.android.widget;

import androidx.viewpager.widget.ViewPager;

class TipTabsPageListener extends ViewPager.SimpleOnPageChangeListener {
    final FixedTabsWithTipView tabsView;

    TipTabsPageListener(FixedTabsWithTipView tabsView) {
        this.tabsView = tabsView;
    }

    @Override
    public void onPageSelected(int position) {
        // The tab of the page shown is highlighted.
        tabsView.currentIndex = position;
        tabsView.updateTabStyles();
    }
}
