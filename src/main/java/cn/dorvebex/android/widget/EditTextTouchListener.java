/*
 * Touch listener that, while the given EditText can scroll either way, asks the touched view's
 * parent not to intercept until the finger lifts.
 */
package cn.dorvebex.android.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 多行输入框放在可滚动的页面里时，让输入框自己先滚动内容
 */
public class EditTextTouchListener implements View.OnTouchListener {

    private final EditText editText;

    public EditTextTouchListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (editText.canScrollVertically(1) || editText.canScrollVertically(-1)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // Released on ACTION_UP so that later gestures can be intercepted by the parent
                // again.
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false lets the event continue to the view's own touch handling.
        return false;
    }
}
