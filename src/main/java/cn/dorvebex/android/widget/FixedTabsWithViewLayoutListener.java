/*
 * Fills the tab view's container field from its first child on global layout. The listener removes
 * itself from the view tree observer as soon as that container has children, and keeps running on
 * every layout while the container is empty.
 */
package cn.dorvebex.android.widget;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class FixedTabsWithViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FixedTabsWithView tabsView;

    FixedTabsWithViewLayoutListener(FixedTabsWithView fixedTabsWithView) {
        tabsView = fixedTabsWithView;
    }

    @Override
    public void onGlobalLayout() {
        if (tabsView.container == null) {
            tabsView.container = (LinearLayout) tabsView.getChildAt(0);
        }
        if (tabsView.container.getChildCount() > 0) {
            tabsView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
