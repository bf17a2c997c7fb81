/*
 * On a touch of the watched view, focuses the code field and, while firstSend is set, requests a
 * verification code.
 */
package cn.dorvebex.android.account.activity;

import android.view.MotionEvent;
import android.view.View;

class BindTouchListener implements View.OnTouchListener {
    final ThirdDorvebexBindActivity activity;

    BindTouchListener(ThirdDorvebexBindActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.codeInput.requestFocus();
        if(activity.firstSend) {
            activity.requestVerifyCode();
        }
        // Returning false leaves the touch unconsumed, so the view's normal handling still runs.
        return false;
    }
}
