/*
 * Keeps MrAccountHomeTabsView2 in step with its ViewPager: when a page is selected it marks that
 * tab current, restyles all tabs, scrolls the strip so the tab's centre lands in the middle of the
 * view, logs the values involved, and then notifies the page selected listener. Scroll progress
 * and scroll state changes are ignored.
 */
package cn.dorvebex.android.mr.widget;

import android.util.Log;

import androidx.viewpager.widget.ViewPager;

class TabPageChangeListener2 implements ViewPager.OnPageChangeListener {
    final MrAccountHomeTabsView2 tabs;

    TabPageChangeListener2(MrAccountHomeTabsView2 view) {
        this.tabs = view;
    }

    @Override
    public void onPageSelected(int position) {
        // On-screen centre of the selected tab. Example: tabWidth 200, position 2, scrollX 0 gives
        // 400 + 100 − 0 = 500; with viewWidth 600 the centre is 300, so the strip scrolls right by
        // 200 and the tab's centre lands mid-view.
        int rightCenterX = this.tabs.tabWidth * position + this.tabs.tabWidth / 2 - this.tabs.scrollX;

        Log.e("tag", "rightCenterX = " + (this.tabs.scrollEndX - (this.tabs.tabWidth * position + this.tabs.tabWidth / 2)));
        int center = this.tabs.viewWidth / 2;
        Log.e("tag", "center = " + center);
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
