/*
 * Clears every selection in the collect list. It unchecks each row and sets each item's read flag
 * to false. It then rebinds the adapter with the current edit mode and search keyword. Finally it
 * resets the bottom bar: select-all shown, delete hidden, and the cancel-edit button greyed out
 * and disabled.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model.ResourceItem;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserCollectSelectAllClickListener implements View.OnClickListener {
    final UserCollectListActivity activity;

    UserCollectSelectAllClickListener(UserCollectListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A null or empty list leaves all UI untouched apart from the click tracking.
        if (this.activity.collectItems == null || this.activity.collectItems.size() == 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Clear the checked state of every item
        for (int i = 0; i < this.activity.collectItems.size(); i++) {
            this.activity.listView.setItemChecked(i, false);
            ResourceItem item = this.activity.collectItems.get(i);
            // read is cleared together with the row's list check, and the item is written back at
            // the same index.
            item.read = false;
            this.activity.collectItems.set(i, item);
        }
        if (this.activity.searchKeyword != null) {
            this.activity.adapter.setItems(this.activity.collectItems, this.activity.editMode, this.activity.searchKeyword);
        } else {
            this.activity.adapter.setItems(this.activity.collectItems, this.activity.editMode, null);
        }
        this.activity.adapter.notifyDataSetChanged();
        this.activity.updateSelectedCount();
        this.activity.selectAllLayout.setVisibility(View.VISIBLE);
        this.activity.deleteLayout.setVisibility(View.GONE);
        // The grey text colour and setEnabled(false) together show that cancelling is unavailable
        // while nothing is checked.
        this.activity.cancelEditButton.setTextColor(this.activity.getResources().getColor(R.color.text_gray_disable));
        this.activity.cancelEditButton.setEnabled(false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
