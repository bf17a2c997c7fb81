/*
 * Runs when a follow or unfollow request succeeds. It flips the user's followed flag from the
 * state captured at click time and sets the button's label, background and selected state to
 * match. It then writes the user back into the fragment's list at the same position and asks the
 * adapter to redraw.
 */
package cn.dorvebex.android.search;

import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.async.TaskSuccessListener;

import org.json.JSONObject;

/**
 * 关注 button 回调
 */
class FollowCallback implements TaskSuccessListener {
    final FollowClickListener owner;
    final TextView view;
    /**
     * The state before the request, so false means the request just followed the user.
     */
    final boolean followed;
    final UserInfo user;
    final int position;

    FollowCallback(FollowClickListener owner, TextView view, boolean followed, UserInfo user, int position) {
        this.owner = owner;
        this.view = view;
        this.followed = followed;
        this.user = user;
        this.position = position;
    }

    @Override
    public void onTaskSuccessListener(JSONObject json) {
        // The field is already typed TextView, so this check only rules out a null view.
        if (this.view instanceof TextView) {
            if (!followed) {
                this.user.followed = true;
                this.view.setText(owner.fragment.getString(R.string.btn_followed));
                this.view.setBackgroundResource(R.drawable.shape_background_rect_white_r25);

                this.view.setSelected(true);
            } else {
                this.user.followed = false;
                this.view.setText(owner.fragment.getString(R.string.btn_follow));
                this.view.setBackgroundResource(R.drawable.shape_background_rect_r18);

                this.view.setSelected(false);
            }
            // Storing the updated object at its row and notifying the adapter keeps redrawn rows
            // in step with the button just changed.
            owner.fragment.userList.set(position, user);
            owner.fragment.adapter.notifyDataSetChanged();
        }
    }
}
