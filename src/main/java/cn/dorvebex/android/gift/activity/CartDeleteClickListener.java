/*
 * Gathers the checked cart rows when the batch-delete button is pressed, then either warns that
 * nothing is selected or builds and shows a delete confirmation dialog for their IDs. Each key in
 * the adapter's checked map is parsed with Integer.valueOf to look up an entry in
 * activity.cartItems. The resulting dialog is stored on activity.deleteDialog, so the cart dismiss
 * and checkout listeners can close it.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

// 处理批量删除按钮点击事件
class CartDeleteClickListener implements View.OnClickListener {
    // 保持外部类引用
    final GiftShoppingCartActivity activity;

    CartDeleteClickListener(GiftShoppingCartActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        /* 单选框选中情况 */
        // 获取列表选中的项目
        Map<String, Boolean> checkedMap = activity.adapter.getCheckedMap();
        // 获取选中项目的ID
        List<Long> ids = new ArrayList<>();
        Set<Map.Entry<String, Boolean>> entrySet = checkedMap.entrySet();
        for (Map.Entry<String, Boolean> aEntrySet : entrySet) {
            Map.Entry<String, Boolean> entry = aEntrySet;
            // Entries mapped to false are skipped, so a row that was checked and then unchecked
            // adds no ID. A key that is not a number makes Integer.valueOf throw
            // NumberFormatException.
            if (entry.getValue()) {
                // 获取选中的需要删除的礼品ID
                ids.add(activity.cartItems.get(Integer.valueOf(entry.getKey())).id);
            }
        }
        // With no selection the method returns before any dialog is created, leaving
        // activity.deleteDialog as it was.
        if (ids.size() == 0) {
            ToastUtil.showToast(activity, "请选择您要删除的礼品"); // 提示未选择礼品
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // 显示删除对话框
        activity.deleteDialog = activity.getDeleteDialog(ids);
        activity.deleteDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
