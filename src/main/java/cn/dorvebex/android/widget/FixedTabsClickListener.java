/*
 * Page-change listener that copies the selected page index into the FixedTabsView's currentIndex
 * and then has the view restyle its tabs.
 */
package cn.dorvebex.android.widget;

import androidx.viewpager.widget.ViewPager;

class FixedTabsClickListener extends ViewPager.SimpleOnPageChangeListener {
    final FixedTabsView tabsView;

    FixedTabsClickListener(FixedTabsView tabsView) {
        this.tabsView = tabsView;
    }

    @Override
    public void onPageSelected(int position) {
        // The tab of the page shown is highlighted.
        tabsView.currentIndex = position;
        tabsView.updateTabColors();
    }
}
