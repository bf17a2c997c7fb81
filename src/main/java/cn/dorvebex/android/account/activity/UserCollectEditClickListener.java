/*
 * Enters edit mode on the collection list. It shows the bottom bar and cancel button, hides the
 * delete and select-all buttons, and clears each item's read flag and the list's checked rows. It
 * rebinds the adapter with editMode true and the current search keyword, then refreshes the
 * selected count. Last, it logs each row's checked state and records an edit event with both Baidu
 * Mobile Stats and Sensors analytics.
 */
package cn.dorvebex.android.account.activity;

import android.util.Log;
import android.view.View;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.model.ResourceItem;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class UserCollectEditClickListener implements View.OnClickListener {
    final UserCollectListActivity activity;

    UserCollectEditClickListener(UserCollectListActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // With no items list, the tap only reports itself to Sensors. Edit mode stays off and no
        // event is recorded.
        if (activity.collectItems == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        activity.editMode = true;
        activity.bottomBar.setVisibility(View.VISIBLE);
        activity.deleteButton.setVisibility(View.GONE);
        activity.cancelButton.setVisibility(View.VISIBLE);
        activity.selectedCountText.setVisibility(View.VISIBLE);
        activity.selectAllButton.setVisibility(View.GONE);
        // Every item starts edit mode unselected, because read is the selection mark that the item
        // and select-all listeners later set.
        for (int i = 0; i < activity.collectItems.size(); i++) {
            ResourceItem item = activity.collectItems.get(i);
            item.read = false;
        }
        //清除 listview item 选中状态
        activity.listView.clearChoices();
        // The adapter is rebound after the flags are cleared, so it redraws every row unselected
        // and in edit layout.
        if (activity.searchKeyword != null) {
            //搜索
            activity.adapter.setItems(activity.collectItems, activity.editMode, activity.searchKeyword);
        } else {
            activity.adapter.setItems(activity.collectItems, activity.editMode, null);
        }
        activity.adapter.notifyDataSetChanged();
        activity.updateSelectedCount();
        // This loop is debug logging only. After clearChoices every row logs false.
        for (int i = 0; i < activity.collectItems.size(); i++) {
            Log.d("del", "Item" + i + "的状态：" + activity.listView.isItemChecked(i));
        }
        //点击了编辑按钮
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("action", "edit");
        // The Baidu event is sent first, so it is recorded even if building the Sensors properties
        // fails below.
        StatService.onEvent(activity.activity,
                AnalyticsEvents.accountHomeCollectClick,
                "userCollect", 1, hashMap);
        // A JSONException while filling the properties is printed, and the Sensors event is
        // skipped.
        try {
            JSONObject properties = new JSONObject();
            properties.put("action","edit");
            SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.accountHomeCollectClick , properties);
        } catch (JSONException e){
            e.printStackTrace();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
