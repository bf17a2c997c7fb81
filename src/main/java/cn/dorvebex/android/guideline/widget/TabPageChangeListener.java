/*
 * Keeps the tab strip in step with the ViewPager. On page selection it marks the tab, restyles,
 * scrolls and forwards the index; scroll callbacks are ignored.
 */
package cn.dorvebex.android.guideline.widget;

import android.util.Log;

import androidx.viewpager.widget.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final HorizontalScrollTabView tabView;

    TabPageChangeListener(HorizontalScrollTabView horizontalScrollTabView) {
        tabView = horizontalScrollTabView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Worked case: itemWidth 100, position 3, scrollX 50 and screenWidth 400 give a tab centre
        // of 350 and an on-screen centre of 300. scrollBy(100) then moves it to x 200, and
        // HorizontalScrollView clamps the scroll to its range.
        int itemCenterX = tabView.itemWidth * position + tabView.itemWidth / 2;
        int leftCenterX = itemCenterX - tabView.scrollX;
        int rightCenterX = tabView.scrollRight - itemCenterX;


        Log.e("tag", "rightCenterX = " + rightCenterX);

        int center = tabView.screenWidth / 2;
        Log.e("tag", "center = " + center);

        tabView.currentIndex = position;
        tabView.refreshTabStyles();
        int x = leftCenterX - center;
        tabView.scrollBy(x, 0);
        if (tabView.pageSelectedListener != null)
            tabView.pageSelectedListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
