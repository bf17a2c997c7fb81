package cn.dorvebex.android.learning.activity;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.branch.model.Category;

import com.torberia.bubblepicker.adapter.a_2;
import com.torberia.bubblepicker.model.c_2;

/**
 * 专科订阅气泡列表数据提供者
 */
class BranchSubscribeBubbleAdapter implements a_2 {

    /**
     * Builds one picker item for each entry of activity.branches.
     */
    final BranchSubscribeBubbleActivity activity;

    BranchSubscribeBubbleAdapter(BranchSubscribeBubbleActivity activity) {
        this.activity = activity;
    }

    // 气泡总数
    @Override
    public int a() {
        return activity.branches.size();
    }

    @Override
    public c_2 getItem(int position) {
        // position indexes branches directly and must stay below branches.size().
        Category category = activity.branches.get(position);
        c_2 pickerItem = new c_2();
        pickerItem.a(category.name);
        pickerItem.b(Integer.valueOf(ContextCompat.getColor(activity.context, android.R.color.white)));
        // sortOrder 1 and 2 each get their own color. Every other value, including 0, gets the
        // third. All three cases use the same drawable.
        if (category.sortOrder == 1) {
            pickerItem.a(
                    Integer.valueOf(ContextCompat.getColor(activity.context, 2131100078)));
            pickerItem.a(
                    ContextCompat.getDrawable(activity.context, 2131231586));
        } else if (category.sortOrder == 2) {
            pickerItem.a(
                    Integer.valueOf(ContextCompat.getColor(activity.context, 2131099712)));
            pickerItem.a(
                    ContextCompat.getDrawable(activity.context, 2131231586));
        } else {
            pickerItem.a(
                    Integer.valueOf(ContextCompat.getColor(activity.context, 2131100031)));
            pickerItem.a(
                    ContextCompat.getDrawable(activity.context, 2131231586));
        }
        // Only subscribed == 1 makes this call; any other value skips it.
        if (category.subscribed == 1) {
            pickerItem.a(true);
        }
        return pickerItem;
    }
}
