/*
 * Waits for a layout pass in which the container has tabs, then records the first tab's width as
 * itemWidth and the strip's width as viewWidth, and unregisters itself. Passes with no tabs leave
 * it registered.
 */
package cn.dorvebex.android.guideline.widget;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class TabWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HorizontalScrollTabView tabView;

    TabWidthListener(HorizontalScrollTabView horizontalScrollTabView) {
        tabView = horizontalScrollTabView;
    }

    @Override
    public void onGlobalLayout() {
        if (tabView.container == null)
            tabView.container = (LinearLayout) tabView.getChildAt(0);
        if (tabView.container.getChildCount() > 0) {
            tabView.itemWidth = tabView.container.getChildAt(0).getWidth();
            tabView.viewWidth = tabView.getWidth();
            tabView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
