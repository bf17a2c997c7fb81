/*
 * Forwards each global layout pass of the observed view tree to its SoftKeyboardResizer, which
 * then decides whether the content height has to change.
 */
package cn.dorvebex.android.intent;

import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final SoftKeyboardResizer resizer;

    KeyboardLayoutListener(SoftKeyboardResizer resizer) {
        this.resizer = resizer;
    }

    @Override
    public void onGlobalLayout() {
        resizer.adjustLayout();
    }
}
