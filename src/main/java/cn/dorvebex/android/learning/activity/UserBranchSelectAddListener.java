package cn.dorvebex.android.learning.activity;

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
        // fixedCount = 1 marks a change that the done button will later save.
        activity.fixedCount = 1;
        item.subscribed = 1;
        activity.fixedItems.add(item);
        activity.otherItems.remove(item);
        // The other-channels section is hidden when it becomes empty; otherwise it is shown with
        // fresh data.
        if (activity.otherItems.size() == 0) {
            activity.otherRecycler.setVisibility(View.GONE);
            activity.otherContainer.setVisibility(View.GONE);
        } else {
            activity.otherRecycler.setVisibility(View.VISIBLE);
            activity.otherContainer.setVisibility(View.VISIBLE);
            activity.otherAdapter.update(activity.otherItems, null, false, false);
        }
        activity.fixedAdapter.update(activity.fixedItems, activity.fixedList, activity.dragEnabled, false);
        // Outside sort mode the change is saved at once. In sort mode saving waits for the done
        // button.
        if (!activity.dragEnabled) {
            if (activity.fixedItems.size() < 1) {
                ToastUtil.showToast(activity, activity.getString(2131820767));
                return;
            }
            activity.saveItems();
        }
    }
}
