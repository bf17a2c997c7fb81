/*
 * Sends the user from the gift detail loading task back to GiftHomeActivity, using the task's
 * activity as both the context and the starter.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;

class GiftReturnHomeRunnable implements Runnable {
    final GiftDetailActivity.LoadGiftDetailTask owner;

    GiftReturnHomeRunnable(GiftDetailActivity.LoadGiftDetailTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent intent = new Intent(owner.activity.context, GiftHomeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing home instance in the
        // task, so the user returns to it instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        owner.activity.startActivity(intent);
    }
}
