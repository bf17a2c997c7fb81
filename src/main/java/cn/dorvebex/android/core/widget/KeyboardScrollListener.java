/*
 * Global-layout listener that scrolls the ScrollView to the anchor's bottom edge once each time
 * the keyboard appears.
 */
package cn.dorvebex.android.core.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * 软键盘弹出（根布局比滚动区高出 100px 以上）时把滚动区滚到底部，使 anchor（如提交按钮）可见
 */
public class KeyboardScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ScrollView scrollView;
    private final View anchor;
    private boolean keyboardShown;

    public KeyboardScrollListener(Context context, ScrollView scrollView, View anchor) {
        this.scrollView = scrollView;
        this.anchor = anchor;
    }

    @Override
    public void onGlobalLayout() {
        // The keyboard counts as shown when the root is over 100px taller than the scroll view,
        // e.g. 2000 - 1200 = 800. Scrolling happens only on the change from false to true, so
        // repeated layouts do not scroll again.
        boolean shown = scrollView.getRootView().getHeight() - scrollView.getHeight() > 100;
        if (shown && !keyboardShown) {
            scrollView.smoothScrollTo(0, anchor.getBottom());
        }
        keyboardShown = shown;
    }
}
