package cn.dorvebex.android.learning.activity;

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
        // At least one channel must stay. Removal happens only while more than one is fixed;
        // otherwise the toast is shown.
        if (activity.fixedItems.size() > 1) {
            // Marks a change for the done button to save. Unlike adding, removal never saves
            // immediately.
            activity.fixedCount = 1;
            item.subscribed = 0;
            activity.fixedItems.remove(item);
            activity.otherItems.add(item);
            if (activity.otherItems.size() == 0) {
                activity.otherRecycler.setVisibility(View.GONE);
                activity.otherContainer.setVisibility(View.GONE);
            } else {
                activity.otherRecycler.setVisibility(View.VISIBLE);
                activity.otherContainer.setVisibility(View.VISIBLE);
                activity.otherAdapter.update(activity.otherItems, null, false, false);
            }
            activity.fixedAdapter.update(activity.fixedItems, activity.fixedList, activity.dragEnabled, false);
        } else {
            ToastUtil.showToast(activity, activity.getString(2131820767));
        }
    }
}
