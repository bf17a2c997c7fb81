/*
 * Touch handler that switches the reply box into edit mode on the first touch, restyling it and
 * showing the submit button.
 */
package cn.dorvebex.android.mr.activity;

import cn.dorvebex.android.R;
import android.view.MotionEvent;
import android.view.View;

class InputTouchListener implements View.OnTouchListener {
    final UserQAListActivity activity;

    InputTouchListener(UserQAListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // pendingRefresh guards this block, so the restyle runs once until something resets the
        // flag.
        if (!this.activity.pendingRefresh) {
            this.activity.replyEdit.setHint("");
            this.activity.replyEdit.setBackgroundResource(R.drawable.shape_edit_white_bg);
            this.activity.replyEdit.setCompoundDrawables(null, null, null, null);
            this.activity.submitButton.setVisibility(View.VISIBLE);
            this.activity.pendingRefresh = true;
        }

        // Returning false lets the EditText still process the touch itself.
        return false;
    }
}
