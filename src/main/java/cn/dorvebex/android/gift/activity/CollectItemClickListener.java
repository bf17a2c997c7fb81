/*
 * Opens the detail page for a tapped favorite. The tap position is shifted by one to skip the
 * header row and checked against activity.giftList. The item's gift is then passed as the
 * serializable extra "data" to GiftDetailActivity, which is started for a result with request code
 * 1.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.model2.GiftExchange;

// 处理列表项点击事件
class CollectItemClickListener implements AdapterView.OnItemClickListener {
    // 保持外部类引用
    final GiftCollectListActivity activity;

    CollectItemClickListener(GiftCollectListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // The tap index counts the header view as row 0, so index 1 maps to giftList item 0.
        // Tapping the header gives -1, which the range check below ignores.
        int position = index - 1; // 去除listView的headerView
        if(position < 0 || position >= activity.giftList.size()) {
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, index);
            return;
        }
        GiftExchange ge = activity.giftList.get(position);
        // A null entry, or one without a gift, opens nothing, though the tap is still reported to
        // analytics.
        if (ge == null || ge.gift == null) {
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, index);
            return;
        }

        // 传递被点击的商品信息
        Bundle bData = new Bundle();
        bData.putSerializable("data", ge.gift);
        Intent intent = new Intent(activity.context, GiftDetailActivity.class);
        intent.putExtras(bData);
        activity.startActivityForResult(intent, 1);
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, index);
    }
}
