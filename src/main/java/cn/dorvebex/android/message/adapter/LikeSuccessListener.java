/*
 * Success callback for a like request. It marks the MessageData as liked, increments its like
 * count and shows a toast. It then redraws the count view with the new number, the filled support
 * icon and the liked color. The item is changed in place, so MrListAdapter shows the same liked
 * state when it rebinds that row.
 */
package cn.dorvebex.android.message.adapter;

import cn.dorvebex.android.R;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import cn.dorvebex.android.common.util.ToastUtil;

import org.json.JSONObject;

class LikeSuccessListener implements cn.dorvebex.android.async.TaskSuccessListener {
    final MrListAdapter adapter;
    final cn.dorvebex.android.mr.model.MessageData item;
    final TextView countView;

    LikeSuccessListener(MrListAdapter adapter, cn.dorvebex.android.mr.model.MessageData item, TextView countView) {
        this.adapter = adapter;
        this.item = item;
        this.countView = countView;
    }

    @Override
    public void onTaskSuccessListener(JSONObject jsonObject) {
        // Because the shared item itself is updated, a likeCount of 7 becomes 8 and the view below
        // shows "8".
        this.item.liked = 1;
        cn.dorvebex.android.mr.model.MessageData messageData = this.item;
        messageData.likeCount++;
        ToastUtil.showToast(adapter.activity, adapter.activity.getString(R.string.like_success_listener_text));
        countView.setText(String.valueOf(this.item.likeCount));
        countView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mr_ic_support_s, 0, 0, 0);
        countView.setTextColor(ResourcesCompat.getColor(adapter.activity.getResources(), R.color.like_success_listener_color, null));
    }
}
