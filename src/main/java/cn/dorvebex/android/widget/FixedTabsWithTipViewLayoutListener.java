/*
 * On each global layout of the tab view, caches its first child as the LinearLayout container.
 * Once that container holds at least one child, the listener unregisters itself, so later layouts
 * no longer call it.
 */
package cn.dorvebex.android.widget;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class FixedTabsWithTipViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FixedTabsWithTipView tabsView;

    FixedTabsWithTipViewLayoutListener(FixedTabsWithTipView fixedTabsWithTipView) {
        tabsView = fixedTabsWithTipView;
    }

    @Override
    public void onGlobalLayout() {
        if (tabsView.container == null) {
            // The first child must be a LinearLayout, or this cast throws.
            tabsView.container = (LinearLayout) tabsView.getChildAt(0);
        }
        if (tabsView.container.getChildCount() > 0) {
            tabsView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
