package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.branch.model.Category;

import com.torberia.bubblepicker.BubblePickerListener;
import com.torberia.bubblepicker.model.PickerItem;

/**
 * 专科订阅气泡列表选中状态变更监听器
 */
class BranchSubscribeBubbleSelectListener implements BubblePickerListener {

    final BranchSubscribeBubbleActivity activity;

    BranchSubscribeBubbleSelectListener(BranchSubscribeBubbleActivity activity) {
        this.activity = activity;
    }

    // 气泡取消选中
    @Override
    public void onBubbleDeselected(PickerItem item) {
        // Every bubble's key from item.getTitle() must be present in branchMap, or tempItem is null.
        Category tempItem = activity.branchMap.get(item.getTitle());
        if (tempItem.subscribed == 0) {
            tempItem.subscribed = 1;
        } else {
            tempItem.subscribed = 0;
        }
        activity.branchMap.put(item.getTitle(), tempItem);
        // selectedCount is floored at zero here, while onBubbleSelected raises it without a limit.
        if (activity.selectedCount > 0) {
            activity.selectedCount--;
        }
    }

    // 气泡选中
    @Override
    public void onBubbleSelected(PickerItem item) {
        Category tempItem = activity.branchMap.get(item.getTitle());
        if (tempItem.subscribed == 0) {
            tempItem.subscribed = 1;
        } else {
            tempItem.subscribed = 0;
        }
        activity.branchMap.put(item.getTitle(), tempItem);
        activity.selectedCount++;
    }
}
