/*
 * Selects every row of the collection list. Each row is checked in the ListView and its item is
 * marked read. The adapter is then rebound with the current search keyword and refreshed. Finally
 * the bottom bar switches from the select-all layout to the delete layout, with cancelEditButton
 * enabled.
 */
package cn.dorvebex.android.account.activity;

import cn.dorvebex.android.R;
import android.view.View;

import cn.dorvebex.android.model.ResourceItem;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserCollectSelectAllClickListener2 implements View.OnClickListener {
    final UserCollectListActivity activity;

    UserCollectSelectAllClickListener2(UserCollectListActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // A null or empty list leaves the bar unchanged, so the delete layout is never shown with
        // nothing selected.
        if (activity.collectItems == null || activity.collectItems.size() == 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        for (int i = 0; i < activity.collectItems.size(); i++) {
            activity.listView.setItemChecked(i, true);
            ResourceItem item = activity.collectItems.get(i);
            item.read = true;
            // set writes back the same object, since read has already been changed in place.
            activity.collectItems.set(i, item);
        }
        if (activity.searchKeyword != null) {
            //搜索
            activity.adapter.setItems(activity.collectItems, activity.editMode, activity.searchKeyword);
        } else {
            activity.adapter.setItems(activity.collectItems, activity.editMode, null);
        }
        activity.adapter.notifyDataSetChanged();
        // The count is refreshed after every row is checked, so it reflects the full selection.
        activity.updateSelectedCount();
        activity.selectAllLayout.setVisibility(View.GONE);
        activity.deleteLayout.setVisibility(View.VISIBLE);
        // These settings match the state UserCollectItemClickListener sets when at least one row
        // is checked.
        activity.cancelEditButton.setTextColor(activity.getResources().getColor(R.color.research_adapter_color_6));
        activity.cancelEditButton.setEnabled(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
