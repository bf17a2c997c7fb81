/*
 * Handles a vote on one debate entry. It records the tapped position on the activity and refuses a
 * second opinion on an entry that already has an agree flag. A logged-out user is sent to login;
 * otherwise the comment editor opens, carrying the entry and the chosen flag.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.group.adapter.VoteAdapter;
import cn.dorvebex.android.discuss.model.DebateInfo;
import cn.dorvebex.android.intent.LoginHelper;

class ArgueReplyClickListener implements VoteAdapter.OnVoteListener {
    private final ArgueListActivity activity;

    ArgueReplyClickListener(ArgueListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVote(int position, String likeFlg) {
        // This is stored on the activity even when the method returns early below.
        activity.position = position;
        DebateInfo debateInfo = activity.argueList.get(position);

        // Any non-empty agreeFlg counts as already voted.
        if (!TextUtils.isEmpty(debateInfo.agreeFlg)) {
            // 发表过观点，就不让再继续了
            ToastUtil.showToast(activity, "您已发表过看法");
            return;
        }

        activity.userToken = PrefsHolder.userPrefs.getString("user_token",
                "");
        if (TextUtils.isEmpty(activity.userToken)) {
            Intent intent = LoginHelper.loginIntent(activity.context, activity.TAG, null, null);
            if (intent != null) {
                // Request code 1 is used for the login screen; the comment editor below uses 3.
                activity.startActivityForResult(intent, 1);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", debateInfo);
            bundle.putString("user_agree_flg", likeFlg);

            // 发表评论
            Intent intent = new Intent(activity.context, ArgueCommentEditActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 3);

        }
    }
}
