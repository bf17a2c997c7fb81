/*
 * Leaves edit mode on the collection list. It restores the toolbar buttons, clears every item's
 * read flag and the list's checked rows, and rebinds the adapter with editMode false while keeping
 * any search keyword. It then refreshes the selected count. Finally it clicks deleteLayout
 * programmatically so that layout's own click handler runs as well.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.model.ResourceItem;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserCollectCancelEditClickListener implements View.OnClickListener {
    final UserCollectListActivity activity;

    UserCollectCancelEditClickListener(UserCollectListActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        activity.editMode = false;
        activity.bottomBar.setVisibility(View.GONE);
        activity.deleteButton.setVisibility(View.VISIBLE);
        activity.selectedCountText.setVisibility(View.GONE);
        activity.cancelButton.setVisibility(View.GONE);
        activity.selectAllButton.setVisibility(View.VISIBLE);
        // read is the selection mark that the item and select-all listeners set, so it is reset
        // here for every item.
        for (int i = 0; i < activity.collectItems.size(); i++) {
            ResourceItem item = activity.collectItems.get(i);
            item.read = false;
        }
        //清除 listview item 选中状态
        activity.listView.clearChoices();
        if (activity.searchKeyword != null) {
            //搜索
            activity.adapter.setItems(activity.collectItems, activity.editMode, activity.searchKeyword);
        } else {
            activity.adapter.setItems(activity.collectItems, activity.editMode, null);
        }
        activity.adapter.notifyDataSetChanged();
        // This is called after the flags and checks are cleared, so it sees the reset state.
        activity.updateSelectedCount();
        //deleteLayout点击
        activity.deleteLayout.performClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
