/*
 * Keeps MrAccountHomeTabsView in step with its ViewPager: when a page is selected it marks that
 * tab current, restyles all tabs, scrolls the strip so the tab's centre lands in the middle of the
 * view, and then notifies the page selected listener. Scroll progress and scroll state changes are
 * ignored.
 */
package cn.dorvebex.android.mr.widget;

import androidx.viewpager.widget.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final MrAccountHomeTabsView tabs;

    TabPageChangeListener(MrAccountHomeTabsView view) {
        this.tabs = view;
    }

    @Override
    public void onPageSelected(int position) {
        // On-screen centre of the selected tab. Example: tabWidth 200, position 3, scrollX 100
        // gives 600 + 100 − 100 = 600; with viewWidth 600 the centre is 300, so the strip scrolls
        // by 300 and the tab's centre ends up at 300 on screen.
        int rightCenterX = this.tabs.tabWidth * position + this.tabs.tabWidth / 2 - this.tabs.scrollX;
        int scrollEndX = this.tabs.scrollEndX;
        int tabX = this.tabs.tabWidth * position + this.tabs.tabWidth / 2;
        int center = this.tabs.viewWidth / 2;
        this.tabs.currentIndex = position;
        this.tabs.updateTabStyles();
        this.tabs.scrollBy(rightCenterX - center, 0);
        if (tabs.pageSelectedListener != null) {
            tabs.pageSelectedListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
