package cn.dorvebex.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * Watches the layout of a scroll view's window: when the soft keyboard comes up and covers the
 * target view (by default the given button), the scroll view scrolls just far enough to show it.
 */
public class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ScrollView scrollView;
    private View targetView;
    private boolean keyboardShown;

    public LayoutWatcher(Context context, ScrollView scrollView, View button) {
        this.scrollView = scrollView;
        this.targetView = button;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        scrollView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = scrollView.getRootView().getHeight();
        // The keyboard counts as shown when it hides more than a quarter of the window.
        boolean shown = rootHeight - visible.bottom > rootHeight / 4;
        // Scrolls once per keyboard appearance, so the user can still scroll freely afterwards.
        if (shown && !keyboardShown && targetView != null) {
            int[] location = new int[2];
            targetView.getLocationInWindow(location);
            int overlap = location[1] + targetView.getHeight() - visible.bottom;
            if (overlap > 0) {
                scrollView.smoothScrollBy(0, overlap);
            }
        }
        keyboardShown = shown;
    }
}
