/*
 * Success callback for a like request on a DebateComment. It flips the comment's like flag and
 * count locally, swaps the icon on the row's likeCount view, and refreshes the ReplyAdapter.
 */
package cn.dorvebex.android.group.adapter;

import cn.dorvebex.android.R;
import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.discuss.model.DebateComment;

class LikeTaskListener implements TaskSuccessListener {
    final ReplyAdapter adapter;
    final DebateComment item;
    final ReplyAdapter.ReplyViewHolder holder;

    LikeTaskListener(ReplyAdapter adapter, DebateComment item, ReplyAdapter.ReplyViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onTaskSuccessListener(JSONObject result) {
        // Only the exact flag "N" counts as not liked; any other value, null included, is treated
        // as liked and gets undone.
        if ("N".equals(item.zanFlg)) {
            item.zanCount++;
            item.zanFlg = "Y";
            holder.likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_support_s, 0, 0, 0);
        } else {
            item.zanCount--;
            // The floor keeps the count at zero: flag "Y" with count 0 gives -1, which is reset to
            // 0.
            if (item.zanCount < 0) {
                item.zanCount = 0;
            }
            item.zanFlg = "N";
            holder.likeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_support,
                    0, 0, 0);
        }

        holder.likeCount.setText(String.valueOf(item.zanCount));
        adapter.notifyDataSetChanged();
    }
}
