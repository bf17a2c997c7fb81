/*
 * Gathers the checked collect items, hands them to the adapter's shareItems, clears the list
 * selection and refreshes the selected count. It then simulates a click on the delete layout. When
 * nothing was checked, a toast asks the user to pick a collection to cancel.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;

import cn.dorvebex.android.common.util.ToastUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

class UserCollectCancelClickListener implements View.OnClickListener {
    final UserCollectListActivity activity;

    UserCollectCancelClickListener(UserCollectListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ArrayList items = new ArrayList();
        for (int i = 0; i < this.activity.collectItems.size(); i++) {
            if (this.activity.listView.isItemChecked(i)) {
                // selectAll serves here as an any-item-checked flag; it is reset after the toast
                // check below, so it starts false on the next click.
                this.activity.selectAll = true;
                items.add(this.activity.collectItems.get(i));
            }
        }
        this.activity.adapter.shareItems(items, null);
        this.activity.listView.clearChoices();
        this.activity.updateSelectedCount();
        // This runs even when items is empty, so the delete layout's own listener fires either
        // way.
        this.activity.deleteLayout.performClick();
        if (this.activity.selectAll) {
            this.activity.selectAll = false;
        } else {
            ToastUtil.showToast(this.activity, "请选择要取消的收藏");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
