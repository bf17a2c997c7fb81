// Stand-in for the Page library (com.ysnows.page): only what this app calls.
package com.ysnows.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows the first of its two child pages, or the second. backToTop() shows the first page,
 * scrollToBottom() the second. The listener hears toTop() when the
 * first page comes into view and toBottom() when the second does.
 */
public class PageContainer extends FrameLayout {
    private PageBehavior.OnPageChanged listener;
    private boolean second;

    public PageContainer(Context context) {
        super(context);
    }

    public PageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChanged(PageBehavior.OnPageChanged listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        show(false);
    }

    public void backToTop() {
        show(false);
    }

    public void scrollToBottom() {
        show(true);
    }

    private void show(boolean secondPage) {
        if (getChildCount() < 2) {
            return;
        }
        getChildAt(0).setVisibility(secondPage ? View.GONE : View.VISIBLE);
        getChildAt(1).setVisibility(secondPage ? View.VISIBLE : View.GONE);
        if (secondPage != second) {
            second = secondPage;
            if (listener != null) {
                if (secondPage) {
                    listener.toBottom();
                } else {
                    listener.toTop();
                }
            }
        }
    }
}
