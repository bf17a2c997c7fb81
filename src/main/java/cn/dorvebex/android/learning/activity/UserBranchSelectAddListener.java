/*
 * Moves a channel from the other list into the user's fixed list. It marks the channel subscribed,
 * flags the selection as changed, updates both adapters, and hides the other section once that
 * list is empty. Outside edit mode the change is saved right away; in edit mode saving waits for
 * the done button.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.R;
import android.view.View;

import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.feed.adapter.KeywordListAdapter;

/**
 * 频道选择页添加频道回调监听器：从"其他频道"列表点击添加到"我的频道"
 */
class UserBranchSelectAddListener implements KeywordListAdapter.ActionCallback {

    final UserBranchSelectActivity activity;

    UserBranchSelectAddListener(UserBranchSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(Category item) {
        // selectedPosition = 1 is the changed marker that the done button checks before it saves.
        activity.selectedPosition = 1;
        item.subscribed = 1;
        activity.fixedBranches.add(item);
        activity.otherBranches.remove(item);
        // The recycler and its title hide together when the last channel leaves the other list.
        if (activity.otherBranches.size() == 0) {
            activity.otherRecycler.setVisibility(View.GONE);
            activity.otherTitleLayout.setVisibility(View.GONE);
        } else {
            activity.otherRecycler.setVisibility(View.VISIBLE);
            activity.otherTitleLayout.setVisibility(View.VISIBLE);
            activity.otherAdapter.update(activity.otherBranches, null, false, false);
        }
        activity.fixedAdapter.update(activity.fixedBranches, activity.fixedList, activity.editing, false);
        if (!activity.editing) {
            if (activity.fixedBranches.size() < 1) {
                ToastUtil.showToast(activity, activity.getString(R.string.branch_subscribe_submit_click_listener_text));
                return;
            }
            // The save runs only outside edit mode.
            activity.saveItems();
        }
    }
}
