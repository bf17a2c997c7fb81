/*
 * Shrinks an activity's content view to the part of the window left visible when the soft keyboard
 * opens, and restores it when the keyboard closes. attach registers a layout listener on the
 * content view. Each layout pass then calls adjustLayout, which acts only when the visible height
 * has changed since the last pass.
 */
package cn.dorvebex.android.intent;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {

    private int lastVisibleHeight;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;

    /**
     * The activity's content frame must already have its own view set as child 0, with FrameLayout
     * layout params. The observer keeps this object alive through the listener, so attach can
     * discard the instance.
     */
    private SoftKeyboardResizer(Activity activity) {

        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    final void adjustLayout() {

        // lastVisibleHeight starts at 0, so the first layout pass always sets a height.
        int frameVisibleHeight = visibleHeight();
        if (frameVisibleHeight != lastVisibleHeight) {

            int rootViewHeight = contentView.getRootView().getHeight();
            int keyboardHeight = rootViewHeight - frameVisibleHeight;

            // The gap counts everything outside the visible frame, including system bars, so a gap
            // of a quarter of the root or less is treated as no keyboard. For example, root 2000
            // with visible 1200 gives a gap of 800, which is more than 500, so the height becomes
            // 1200. Visible 1900 gives a gap of 100, so the height becomes 2000.
            if (keyboardHeight > rootViewHeight / 4) {

                contentParams.height = rootViewHeight - keyboardHeight;
            } else {

                contentParams.height = rootViewHeight;
            }
            contentView.requestLayout();

            lastVisibleHeight = frameVisibleHeight;
        }
    }

    public static void attach(Activity activity) {

        new SoftKeyboardResizer(activity);
    }

    private int visibleHeight() {

        Rect r = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
