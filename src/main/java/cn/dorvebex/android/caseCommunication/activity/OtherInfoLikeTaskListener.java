/*
 * Success callback for the follow toggle on another user's info screen. It flips isFollowing from
 * its current value and updates the follow button's text, background and selected state, the
 * message button's visibility and the fan count to match. The result object is not read.
 */
package cn.dorvebex.android.caseCommunication.activity;

import cn.dorvebex.android.R;
import android.view.View;

import cn.dorvebex.android.async.TaskSuccessListener;

import org.json.JSONObject;

class OtherInfoLikeTaskListener implements TaskSuccessListener {
    final OtherInfoActivity activity;

    OtherInfoLikeTaskListener(OtherInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject result) {
        if (!activity.isFollowing) {
            activity.isFollowing = true;
            activity.followButton.setText(activity.getString(R.string.follow_result_callback_text_2));
            activity.followButton.setBackgroundResource(R.drawable.shape_lightgrey_lightgrey_round2_bg);
            activity.followButton.setSelected(true);
            // The message button shows only while the user is followed.
            activity.messageButton.setVisibility(View.VISIBLE);
            activity.fansCount++;
            activity.fansCountView.setText(String.valueOf(activity.fansCount));
        } else {
            activity.isFollowing = false;
            activity.followButton.setText(activity.getString(R.string.follow_result_callback_text));
            activity.followButton.setBackgroundResource(R.drawable.shape_blue_blue_round4_bg);
            activity.followButton.setSelected(false);
            activity.messageButton.setVisibility(View.GONE);
            activity.fansCount--;
            // The count is clamped at zero. For example, 0 fans before an unfollow gives -1, which
            // is reset to 0 before it is displayed.
            if (activity.fansCount < 0) activity.fansCount = 0;
            activity.fansCountView.setText(String.valueOf(activity.fansCount));
        }
    }
}
