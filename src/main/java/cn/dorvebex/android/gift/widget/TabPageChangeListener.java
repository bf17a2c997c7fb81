/*
 * Keeps the tab strip in step with the ViewPager. When a page is selected, it marks that tab,
 * scrolls the strip so the tab's center lands at half of screenWidth, and then notifies the tab
 * view's own listener.
 */
package cn.dorvebex.android.gift.widget;

import android.util.Log;

import androidx.viewpager.widget.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final HorizontalScrollTabView tabView;

    TabPageChangeListener(HorizontalScrollTabView horizontalScrollTabView) {
        tabView = horizontalScrollTabView;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Gives the selected tab's center relative to the visible left edge. For example, with
        // itemWidth 200, position 3 and scrollX 100 the value is 600; with screenWidth 1080 the
        // center is 540, so scrollBy(60) brings the tab to the middle.
        int leftCenterX = position * tabView.itemWidth + (tabView.itemWidth / 2) - tabView.scrollX;
        Log.e("tag","rightCenterX = "+(tabView.scrollRight-( position * tabView.itemWidth+(tabView.itemWidth / 2))));
        int center = tabView.screenWidth/2;
        Log.e("tag","center = "+center);
        tabView.currentIndex = position;
        tabView.updateTabStyles();
        tabView.scrollBy(leftCenterX-center, 0);
        if(tabView.pageSelectedListener!=null) tabView.pageSelectedListener.onPageSelected(position);
    }
}
