/*
 * Supplies the bubble picker with one item per entry of the activity's branches list, which is
 * read live on every call so the count and items follow that list. getItem builds a fresh
 * PickerItem each time from the category: its name as title, white text, a fill color chosen by
 * sortOrder, the same background drawable in every case, and a preselected state when the category
 * is already subscribed.
 */
package cn.dorvebex.android.learning.activity;

import cn.dorvebex.android.R;
import androidx.core.content.ContextCompat;

import cn.dorvebex.android.branch.model.Category;

import com.torberia.bubblepicker.adapter.ItemProvider;
import com.torberia.bubblepicker.model.PickerItem;

/**
 * 专科订阅气泡列表数据提供者
 */
class BranchSubscribeBubbleAdapter implements ItemProvider {

    /**
     * Owning screen; it supplies both the branches list and the context used to resolve colors and
     * drawables.
     */
    final BranchSubscribeBubbleActivity activity;

    BranchSubscribeBubbleAdapter(BranchSubscribeBubbleActivity activity) {
        this.activity = activity;
    }

    // 气泡总数
    @Override
    public int getCount() {
        return activity.branches.size();
    }

    @Override
    public PickerItem getItem(int position) {
        Category category = activity.branches.get(position);
        PickerItem pickerItem = new PickerItem();
        pickerItem.setTitle(category.name);
        pickerItem.setTextColor(Integer.valueOf(ContextCompat.getColor(activity.context, android.R.color.white)));
        // sortOrder 1 and 2 each get their own color resource, and any other value, including 0 or
        // negatives, falls to the third color; all three cases set the same background image.
        if (category.sortOrder == 1) {
            pickerItem.setColor(
                    Integer.valueOf(ContextCompat.getColor(activity.context, R.color.branch_subscribe_bubble_adapter_color_3)));
            pickerItem.setBackgroundImage(
                    ContextCompat.getDrawable(activity.context, R.drawable.learning_branch_t0));
        } else if (category.sortOrder == 2) {
            pickerItem.setColor(
                    Integer.valueOf(ContextCompat.getColor(activity.context, R.color.branch_subscribe_bubble_adapter_color)));
            pickerItem.setBackgroundImage(
                    ContextCompat.getDrawable(activity.context, R.drawable.learning_branch_t0));
        } else {
            pickerItem.setColor(
                    Integer.valueOf(ContextCompat.getColor(activity.context, R.color.branch_subscribe_bubble_adapter_color_2)));
            pickerItem.setBackgroundImage(
                    ContextCompat.getDrawable(activity.context, R.drawable.learning_branch_t0));
        }
        // Only subscribed == 1 marks the item selected; otherwise setSelected is never called and
        // the PickerItem keeps its default.
        if (category.subscribed == 1) {
            pickerItem.setSelected(true);
        }
        return pickerItem;
    }
}
