/*
 * Captures the tab and strip widths after layout, taking the first tab's width as the width of
 * every tab.
 */
package cn.dorvebex.android.gift.widget;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class TabGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HorizontalScrollTabView tabView;

    TabGlobalLayoutListener(HorizontalScrollTabView horizontalScrollTabView) {
        tabView = horizontalScrollTabView;
    }

    @Override
    public void onGlobalLayout() {
        if(tabView.tabContainer==null) {
            tabView.tabContainer = (LinearLayout)tabView.getChildAt(0);
        }
        // The listener stays registered through layouts that have no tabs yet. Once a tab exists
        // it reads the widths once and removes itself, so later size changes are not picked up.
        if (tabView.tabContainer.getChildCount() > 0) {
            tabView.itemWidth = tabView.tabContainer.getChildAt(0).getWidth();
            tabView.viewWidth=tabView.getWidth();
            tabView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
