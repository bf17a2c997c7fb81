package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.branch.model.Category;

import com.torberia.bubblepicker.a_2;
import com.torberia.bubblepicker.model.c_2;

/**
 * 专科订阅气泡列表选中状态变更监听器
 */
class BranchSubscribeBubbleSelectListener implements a_2 {

    final BranchSubscribeBubbleActivity activity;

    BranchSubscribeBubbleSelectListener(BranchSubscribeBubbleActivity activity) {
        this.activity = activity;
    }

    // 气泡取消选中
    @Override
    public void a(c_2 item) {
        // Every bubble's key from item.i() must be present in branchMap, or tempItem is null.
        Category tempItem = activity.branchMap.get(item.i());
        if (tempItem.subscribed == 0) {
            tempItem.subscribed = 1;
        } else {
            tempItem.subscribed = 0;
        }
        activity.branchMap.put(item.i(), tempItem);
        // selectedCount is floored at zero here, while b raises it without a limit.
        if (activity.selectedCount > 0) {
            activity.selectedCount--;
        }
    }

    // 气泡选中
    @Override
    public void b(c_2 item) {
        Category tempItem = activity.branchMap.get(item.i());
        if (tempItem.subscribed == 0) {
            tempItem.subscribed = 1;
        } else {
            tempItem.subscribed = 0;
        }
        activity.branchMap.put(item.i(), tempItem);
        activity.selectedCount++;
    }
}
