/*
 * Handles a tap on a row of the guideline list in MyGuidelineListFragment2. In edit mode it flips
 * the row's checked state and keeps the Guideline's selected flag in step. It then switches
 * between the delete bar and the select-all bar, and enables or greys the delete button, based on
 * how many rows are checked. Outside edit mode it starts the guideline download and hides the
 * row's delete control.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.R;
import android.view.View;

import cn.dorvebex.android.account.adapter.SearchResultAdapter;
import cn.dorvebex.android.article.model.Guideline;

class CheckableItemClickListener implements SearchResultAdapter.ItemClickListener {
    final MyGuidelineListFragment2 owner;

    CheckableItemClickListener(MyGuidelineListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(View view, int position) {
        // 用户点击列表某一项后执行以下操作
        // 获得点击项
        Guideline item = owner.guidelines.get(position);
        // A null entry at this position is ignored, so nothing is toggled or downloaded.
        if (item == null) return;
        // 编辑模式
        if (owner.editMode) {
            // 如果列表中选择项被选中
            if (owner.listView.isItemChecked(position)) {
                owner.listView.setItemChecked(position, false);
                item.selected = false;
            } else {
                owner.listView.setItemChecked(position, true);
                item.selected = true;
            }
            // The flag is mirrored on the model because DeleteSelectedClickListener decides what
            // to delete from item.selected, not from the list view's checked state.
            owner.guidelines.set(position, item);
            // 列表中选择项集合
            owner.updateSelectedCount();

            owner.adapter.updateItems(owner.guidelines, owner.editMode, null);
            owner.adapter.notifyDataSetChanged();
            // Counts checked rows across the whole list. For example, 3 of 3 checked shows
            // selectAllLayout and hides deleteLayout, while 2 of 3 does the opposite.
            int checkedNum = 0;
            for (int i = 0; i < owner.guidelines.size(); i++) {
                if (owner.listView.isItemChecked(i))
                    checkedNum++;
            }
            if (checkedNum == owner.guidelines.size()) {
                owner.deleteLayout.setVisibility(View.GONE);
                owner.selectAllLayout.setVisibility(View.VISIBLE);
            } else {
                owner.deleteLayout.setVisibility(View.VISIBLE);
                owner.selectAllLayout.setVisibility(View.GONE);
            }
            // The delete button is enabled only while at least one row is checked.
            if (checkedNum > 0) {
                owner.deleteButton.setTextColor(owner.getResources().getColor(R.color.research_adapter_color_6));
                owner.deleteButton.setEnabled(true);
            } else {
                owner.deleteButton.setTextColor(owner.getResources().getColor(R.color.topic_like_callback_color));
                owner.deleteButton.setEnabled(false);
            }

        } else {
            // 下载指南文件
            owner.downloader.handleDownload(item.url, item.fileName, item, null, item.url, "");
            // Hides the row's delete control after the download is handed to the downloader.
            owner.listView.hideDelete();
        }
    }
}
