/*
 * Success callback for a follow or unfollow request made from another user's home page. It flips
 * the activity's following flag and restyles the follow button. The message button is shown only
 * while following, and fansCount moves by one, with its label kept in step.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;
import org.json.JSONObject;

import cn.dorvebex.android.R;
import cn.dorvebex.android.async.TaskSuccessListener;

class AccountHomeFollowCallback implements TaskSuccessListener {
    final AccountHomeOtherActivity activity;

    AccountHomeFollowCallback(AccountHomeOtherActivity activity) {
        this.activity = activity;
    }

    // Toggles the follow state and updates the fans count
    @Override
    public void onTaskSuccessListener(JSONObject jsonObject) {
        // The user was following, so this request unfollowed; for example, fansCount 1 becomes 0,
        // while a stale 0 would become -1 and is clamped back to 0.
        if (this.activity.following) {
            this.activity.following = false;
            this.activity.followButton.setText(this.activity.getString(R.string.account_follow_cancel_title));
            this.activity.followButton.setBackgroundResource(R.drawable.controls_style_login);
            this.activity.followButton.setSelected(false);
            this.activity.messageButton.setVisibility(View.GONE);
            this.activity.fansCount = this.activity.fansCount - 1;
            if (this.activity.fansCount < 0) {
                this.activity.fansCount = 0;
            }
            this.activity.fansCountText.setText(String.valueOf(this.activity.fansCount));
            return;
        }
        this.activity.following = true;
        this.activity.followButton.setText(this.activity.getString(R.string.account_follow_title));
        this.activity.followButton.setBackgroundResource(R.drawable.controls_style_default);
        this.activity.followButton.setSelected(true);
        this.activity.messageButton.setVisibility(View.VISIBLE);
        // There is no clamp on this side; the count simply rises by one, so 4 becomes 5.
        this.activity.fansCount = this.activity.fansCount + 1;
        this.activity.fansCountText.setText(String.valueOf(this.activity.fansCount));
    }
}
