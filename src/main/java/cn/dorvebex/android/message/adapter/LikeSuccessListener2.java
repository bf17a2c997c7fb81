/*
 * Applies a successful like to the message model and to its thumb view. The model is marked liked
 * and its count raised, a toast is shown, and the view gets the active icon, red text and the new
 * count.
 */
package cn.dorvebex.android.message.adapter;

import android.widget.TextView;
import android.widget.Toast;

import cn.dorvebex.android.R;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.mr.model.MessageData;

import org.json.JSONObject;

class LikeSuccessListener2 implements TaskSuccessListener {

    final MessageItemHolder owner;
    final MessageData message;
    final TextView countView;

    LikeSuccessListener2(MessageItemHolder owner, MessageData message,  TextView countView) {
        this.owner = owner;
        this.message = message;
        this.countView = countView;
    }
    @Override
    public void onTaskSuccessListener(JSONObject response) {
        // Changing the model, not only the view, lets the next bindPosition of this row draw it as
        // liked and disable it. For example, a count of 4 becomes 5 here.
        message.liked = 1;
        message.likeCount++;
        Toast.makeText(owner.context, R.string.btn_thumb_up_success, Toast.LENGTH_SHORT).show();
        countView.setText("" + message.likeCount);
        countView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mr_thumbup_active, 0, 0, 0);
        countView.setTextColor(owner.context.getResources().getColor(R.color.dorvebex_red));
    }
}
