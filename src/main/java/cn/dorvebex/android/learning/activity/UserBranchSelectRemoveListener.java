/*
 * Moves a channel from the fixed list back to the other list as long as at least two fixed
 * channels remain, so this path never empties the fixed list. With one channel left it shows a
 * toast and changes nothing. Unlike adding, removing never saves right away, even outside edit
 * mode.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.R;
import android.view.View;

import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.feed.adapter.KeywordListAdapter;

/**
 * 频道选择页移除频道回调监听器：将频道从"我的频道"移回"其他频道"
 */
class UserBranchSelectRemoveListener implements KeywordListAdapter.CollectCallback {

    final UserBranchSelectActivity activity;

    UserBranchSelectRemoveListener(UserBranchSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCollect(Category item) {
        // Example: with two fixed channels, removing one leaves one, and a further removal only
        // shows the toast.
        if (activity.fixedBranches.size() > 1) {
            // Marks the selection as changed so the done button will save it.
            activity.selectedPosition = 1;
            item.subscribed = 0;
            activity.fixedBranches.remove(item);
            activity.otherBranches.add(item);
            if (activity.otherBranches.size() == 0) {
                activity.otherRecycler.setVisibility(View.GONE);
                activity.otherTitleLayout.setVisibility(View.GONE);
            } else {
                activity.otherRecycler.setVisibility(View.VISIBLE);
                activity.otherTitleLayout.setVisibility(View.VISIBLE);
                activity.otherAdapter.update(activity.otherBranches, null, false, false);
            }
            activity.fixedAdapter.update(activity.fixedBranches, activity.fixedList, activity.editing, false);
        } else {
            ToastUtil.showToast(activity, activity.getString(R.string.branch_subscribe_submit_click_listener_text));
        }
    }
}
