/*
 * When a follow request succeeds, re-enables followView and flips the activity's isFollowing flag,
 * updating the button text and selected state to match the new state.
 */
package cn.dorvebex.android.caseCommunication.activity;

import org.json.JSONObject;

import cn.dorvebex.android.R;
import cn.dorvebex.android.async.TaskSuccessListener;

class FollowTaskListener implements TaskSuccessListener {
    final CaseDetailActivity activity;

    FollowTaskListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject respObj) {
        activity.followView.setEnabled(true);
        // The flag still holds the state from before the request, so false means the request just
        // followed and true means it just unfollowed.
        if (!activity.isFollowing) {
            // 关注成功
            activity.isFollowing = true;
            activity.followView.setText(activity.getString(R.string.has_followed));
            activity.followView.setSelected(true);
        } else {
            // 取消关注成功
            activity.isFollowing = false;
            activity.followView.setText("+关注");
            activity.followView.setSelected(false);
        }
    }
}
