/*
 * Detects soft-keyboard show and hide by watching global layouts of the activity's decor view and
 * comparing its height with the visible frame's bottom. The listener hears only changes of state,
 * not every layout.
 */
package util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出与收起：可见区域比窗口矮出屏幕高度的 1/4 以上即视为键盘弹出
 */
public class KeyboardUtil {

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    public static void register(Activity activity, final KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Holds the last reported state, starting as hidden, so repeated layouts never fire
            // the same callback twice.
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                // This is the height of the covered strip at the bottom. For example, a 2000 px
                // decor view with its visible bottom at 1200 gives 800, which is above 2000/4 =
                // 500, so the keyboard counts as shown; a 100 px gap stays below the threshold.
                int height = root.getHeight() - rect.bottom;
                boolean nowShown = height > root.getHeight() / 4;
                if (nowShown != shown) {
                    shown = nowShown;
                    if (shown) {
                        listener.onKeyboardShown(height);
                    } else {
                        listener.onKeyboardHidden(height);
                    }
                }
            }
        });
    }
}
