/*
 * Runs when a like request for one reply succeeds and flips that reply's like state. Liking adds
 * one to the count and sets the case_ic_like_s icon; unliking subtracts one with a floor of zero
 * and sets case_ic_like_n. The count text is blank at zero, and the reply is written back into the
 * adapter's list at its position.
 */
package cn.dorvebex.android.caseCommunication.adapter;

import cn.dorvebex.android.R;
import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.qa.model.QaReply;

/**
 * 点赞按钮的响应
 */
class LikeResultListener implements TaskSuccessListener{
    final CaseListAdapter2 adapter;
    final QaReply item;
    final CaseListAdapter2.ViewHolder holder;
    final int position;

    LikeResultListener(CaseListAdapter2 caseListAdapter2, QaReply item, CaseListAdapter2.ViewHolder holder, int position) {
        adapter = caseListAdapter2;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onTaskSuccessListener(JSONObject result) {
        // 此处需要注意，点赞后按钮的样式需要修改
        if (!item.likeStatus) {
            item.likeStatus = true;
            item.replyLikeNum++;
            holder.countText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.case_ic_like_s, 0);
        } else {
            item.likeStatus = false;
            item.replyLikeNum--;
            // Keeps an unlike from going negative: a liked reply with count 0 ends at 0, not -1.
            if (item.replyLikeNum < 0) {
                item.replyLikeNum = 0;
            }
            holder.countText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.case_ic_like_n, 0);
        }

        if (item.replyLikeNum > 0) {
            holder.countText.setText(String.valueOf(item.replyLikeNum));
        } else {
            holder.countText.setText("");
        }
        adapter.items.set(position, item);
    }
}
