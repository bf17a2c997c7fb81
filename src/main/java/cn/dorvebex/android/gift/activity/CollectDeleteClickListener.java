/*
 * Collects the checked favorites when the batch-delete button is pressed, then either shows a
 * toast asking for a selection or shows a confirmation dialog built from their IDs. Keys of the
 * adapter's checked-state map are parsed with Integer.valueOf to look up entries in
 * activity.giftList. The dialog is kept on activity.confirmDialog, where
 * CollectCheckoutClickListener and CollectDismissClickListener dismiss it.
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

// 处理收藏夹界面批量删除按钮点击事件
class CollectDeleteClickListener implements View.OnClickListener {
    // 保持外部类引用
    final GiftCollectListActivity activity;

    CollectDeleteClickListener(GiftCollectListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // 获取列表选中的项目
        Map<String, Boolean> checkedMap = activity.adapter.getCheckedStates();
        // 获取选中项目的ID
        List<Long> ids = new ArrayList<>();
        Set<Map.Entry<String, Boolean>> entrySet = checkedMap.entrySet();
        for (Map.Entry<String, Boolean> aEntrySet : entrySet) {
            Map.Entry<String, Boolean> entry = aEntrySet;
            // Only entries whose value is true add an ID. For example, with the map {"0"=true,
            // "2"=false}, only the id of giftList entry 0 is collected.
            if (entry.getValue()) {
                ids.add(activity.giftList.get(Integer.valueOf(entry.getKey())).id); // 获取选中的收藏ID
            }
        }
        // An empty selection returns early, so no dialog is built and confirmDialog is left
        // untouched.
        if (ids.size() == 0) {
            ToastUtil.showToast(activity, "请选择您要删除的商品");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // 显示确认删除对话框
        activity.confirmDialog = activity.showConfirmDialog(ids);
        activity.confirmDialog.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
