/*
 * Handles a tap on a collection-list row. Outside edit mode it opens the item and hides any
 * revealed row button. In edit mode it toggles the row's checked state and the item's read flag
 * together and rebinds the adapter. It then counts the checked rows to choose between the
 * select-all and delete layouts and to enable or disable cancelEditButton.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;
import android.view.View;

import cn.dorvebex.android.account.adapter.NewsListAdapter;
import cn.dorvebex.android.model.ResourceItem;

class UserCollectItemClickListener implements NewsListAdapter.OnItemClickListener {
    final UserCollectListActivity activity;

    UserCollectItemClickListener(UserCollectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, final int position) {
        final ResourceItem item = activity.collectItems.get(position);
        // A null entry ends the tap with no change to the selection or the view.
        if (item == null) return;
        if (activity.editMode) {
            // The ListView's checked state and item.read are flipped together so the two stay in
            // step.
            if (activity.listView.isItemChecked(position)) {
                activity.listView.setItemChecked(position, false);
                item.read = false;
            } else {
                activity.listView.setItemChecked(position, true);
                item.read = true;
            }
            // set writes back the same object, since read was already changed in place.
            activity.collectItems.set(position, item);
            activity.updateSelectedCount();
            if (activity.searchKeyword != null) {
                //搜索
                activity.adapter.setItems(activity.collectItems, activity.editMode, activity.searchKeyword);
            } else {
                activity.adapter.setItems(activity.collectItems, activity.editMode, null);
            }
            activity.adapter.notifyDataSetChanged();
            int length = 0;
            // Checked rows are counted from the ListView itself, not from the read flags.
            for (int i = 0; i < activity.collectItems.size(); i++) {
                if (activity.listView.isItemChecked(i)) {
                    length++;
                }
            }
            //设置 全选/取消删除 按钮状态
            if (length == activity.collectItems.size()) {
                activity.selectAllLayout.setVisibility(View.GONE);
                activity.deleteLayout.setVisibility(View.VISIBLE);
            } else {
                activity.selectAllLayout.setVisibility(View.VISIBLE);
                activity.deleteLayout.setVisibility(View.GONE);
            }
            // At least one checked row enables cancelEditButton in one colour. With none checked,
            // it is disabled and shown in the other colour.
            if (length > 0) {
                activity.cancelEditButton.setTextColor(activity.getResources().getColor(R.color.research_adapter_color_6));
                activity.cancelEditButton.setEnabled(true);
            } else {
                activity.cancelEditButton.setTextColor(activity.getResources().getColor(R.color.topic_like_callback_color));
                activity.cancelEditButton.setEnabled(false);
            }
        } else {
            activity.openItem(item);
            activity.listView.hideDelete();
        }
    }
}
