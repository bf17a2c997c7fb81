/*
 * Handles clicks on the controls of an address row, telling them apart by view id and finding the
 * row from the position stored as the view's tag. Editing goes through startActivityForResult.
 * Setting a default updates the local list at once and then syncs it with a task. Deleting goes
 * through a confirmation dialog, and picking an address hands it back to the caller. The click is
 * tracked after the switch on every path, including those that break early.
 */
package cn.dorvebex.android.gift.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model2.UserAddress;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Map;

class AddressListItemClickListener implements View.OnClickListener {
    final GiftAddressListActivity activity;

    AddressListItemClickListener(GiftAddressListActivity activity) {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int buttonId = v.getId();
        switch (buttonId) {
            // 跳转到编辑页面
            case R.id.modify_info:
                // The tag must hold the row's list position as an Integer; it indexes
                // activity.addresses directly.
                int editIndex = (int) v.getTag();
                Intent editIntent = new Intent(activity.context, GiftAddressEditActivity.class);
                UserAddress address = activity.addresses.get(editIndex);
                Bundle editBundle = new Bundle();
                editBundle.putSerializable("gift_address", address);
                editIntent.putExtras(editBundle);
                // Request code 3 separates editing an existing address from adding one, which uses
                // code 2.
                activity.startActivityForResult(editIntent, 3);
                break;
            // 选中当前item时在该参数列表填入1，否则填入0
            // 将当前item设为默认
            case R.id.rb_set_default:
            case R.id.rb_set_default_text:
                // 网络可用判断
                boolean netAvailable = NetworkUtil.getNetworkType(activity.context) != 0;
                if (!netAvailable) {
                    ToastUtil.showToast(activity, "网络连接不可用，请稍后再试", MessageType.NET);
                    break;
                }
                Map<String,Boolean> selected = activity.adapter.getCheckedStates();
                int index = (int) v.getTag();
                // Clicking the row that is already checked does nothing, so the same default is
                // not sent again.
                if (selected.get(String.valueOf(index))) {
                    break;
                }
                // Exactly one address ends up with isDefault 1; for three rows and index 1 the
                // flags become 0, 1, 0.
                for (int i = 0; i < activity.addresses.size(); i++) {
                    UserAddress item = activity.addresses.get(i);
                    if (i == index) {
                        item.isDefault = 1;
                    } else {
                        item.isDefault = 0;
                    }
                }
                // 设置选择按钮默认选中
                selected.clear();
                selected.put(String.valueOf(index), true);
                // The list is redrawn before the server request, so the new default shows while
                // the task is still running.
                activity.adapter.setItems(activity.addresses);
                activity.adapter.notifyDataSetChanged();
                if (activity.setDefaultTask != null) {
                    activity.setDefaultTask.cancel(true);
                }
                activity.setDefaultTask = activity.new SetDefaultAddressTask(
                        activity.addresses.get(index).addressId);
                activity.setDefaultTask.execute();
                break;
            // 删除item
            case R.id.delete:
                int deleteIndex = (int) v.getTag();
                activity.deleteDialog = activity.showDeleteDialog(
                        activity.addresses.get(deleteIndex).addressId);
                activity.deleteDialog.show();
                break;
            // 选择地址按钮
            case R.id.layout_bottom:
                int pickIndex = (int) v.getTag();
                UserAddress pickedAddress = activity.addresses.get(pickIndex);
                // Only an address whose type equals the list's addressType can be picked; any
                // other is ignored and the screen stays open.
                if (!activity.addressType.equals(pickedAddress.addressType)) {
                    break;
                }

                // 返回选择结果
                Intent resultIntent = new Intent();
                Bundle resultBundle = new Bundle();
                resultBundle.putSerializable("gift_address", pickedAddress);
                resultIntent.putExtras(resultBundle);
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
