/*
 * Opens GiftDetailActivity for a tapped order item, passing the item's gift as the serializable
 * extra "data". Taps on the header or footer views open nothing and are only reported to
 * analytics.
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

// 处理列表项点击事件
class OrderDetailItemClickListener implements AdapterView.OnItemClickListener {
    // 持有外部类对象引用
    final GiftOrderDetailActivity activity;

    OrderDetailItemClickListener(GiftOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        if (view == activity.headerView || view == activity.footerView) {
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, index);
            return;
        }
        Intent intent = new Intent(activity.context, GiftDetailActivity.class);
        Bundle bData = new Bundle();
        // The list index counts two leading rows before the first order item, so index 2 maps to
        // orderItems item 0 and index 3 to item 1.
        bData.putSerializable("data", activity.orderItems.get(index - 2).gift); // 减去列表头部占用的位置
        intent.putExtras(bData);
        activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, index);
    }
}
