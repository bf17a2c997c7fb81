/*
 * Runs after a follow or unfollow request succeeds. It flips the user's followed flag, writes the
 * item back into fansList at its position and hands the list to the follow adapter again. It then
 * relabels, reselects and re-enables the button. The response JSON is not read.
 */
package cn.dorvebex.android.group.activity;

import cn.dorvebex.android.R;
import android.widget.TextView;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.model.UserInfo;

class FollowResultCallback implements TaskSuccessListener {
    private final FollowClickListener adapter;
    private final UserInfo item;
    private final int position;
    private final TextView view;

    FollowResultCallback(FollowClickListener adapter, UserInfo item, int position,
                         TextView view) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.view = view;
    }

    @Override
    public void onTaskSuccessListener(JSONObject jsonObject) {
        // 更改内存
        item.followed = !item.followed;
        // position must still be a valid index into fansList, or set throws.
        adapter.activity.fansList.set(position, item);
        adapter.activity.followAdapter
                .setTopics(adapter.activity.fansList);
        // A null view only skips the button update; the list is still changed.
        if (view != null) {
            if (item.followed) {
                view.setText(adapter.activity.context
                        .getText(R.string.follow_result_callback_text_2));
                view.setSelected(true);
            } else {
                view.setText(adapter.activity.context
                        .getText(R.string.follow_result_callback_text));
                view.setSelected(false);
            }
            // 视图恢复可操作
            view.setEnabled(true);
        }
    }
}
