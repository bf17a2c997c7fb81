package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import cn.dorvebex.android.async.TaskSuccessListener;

import org.json.JSONObject;

/**
 * Success callback of the follow toggle. It flips the local follow state and updates the button,
 * the message button and the fan count without refetching.
 */
class OtherInfoLikeTaskListener implements TaskSuccessListener {
    final OtherInfoActivity activity;

    OtherInfoLikeTaskListener(OtherInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject result) {
        if (!activity.isFollowing) {
            activity.isFollowing = true;
            activity.followButton.setText(activity.getString(2131820617));
            activity.followButton.setBackgroundResource(2131232097);
            activity.followButton.setSelected(true);
            activity.messageButton.setVisibility(View.VISIBLE);
            // Example: 10 fans become 11 on follow, and back to 10 on unfollow.
            activity.fansCount++;
            activity.fansCountView.setText(String.valueOf(activity.fansCount));
        } else {
            activity.isFollowing = false;
            activity.followButton.setText(activity.getString(2131820613));
            activity.followButton.setBackgroundResource(2131232006);
            activity.followButton.setSelected(false);
            activity.messageButton.setVisibility(View.GONE);
            activity.fansCount--;
            // Clamp so the view never shows a negative fan count.
            if (activity.fansCount < 0) activity.fansCount = 0;
            activity.fansCountView.setText(String.valueOf(activity.fansCount));
        }
    }
}
