/*
 * On the first touch of the message input, clears its hint and drawables and shows the send
 * button, using the activity's hasMore flag so this happens once.
 */
package cn.dorvebex.android.account.activity;

import android.view.MotionEvent;
import android.view.View;

class EmailTouchListener implements View.OnTouchListener {
    final UserEmailListActivity activity;

    EmailTouchListener(UserEmailListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!this.activity.hasMore) {
            this.activity.messageInput.setHint("");
            this.activity.messageInput.setCompoundDrawables(null, null, null, null);
            this.activity.sendButton.setVisibility(View.VISIBLE);
            this.activity.hasMore = true;
        }
        // Returning false leaves the event unconsumed, so the input's own touch handling still
        // runs.
        return false;
    }
}
