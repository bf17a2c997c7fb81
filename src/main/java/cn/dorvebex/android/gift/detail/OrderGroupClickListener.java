/*
 * Opens the order detail screen when an order group is tapped, passing the order id and its item
 * list, and records the group click for analytics.
 */
package cn.dorvebex.android.gift.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import cn.dorvebex.android.gift.activity.GiftOrderDetailActivity;
import cn.dorvebex.android.model2.OrderInfo;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OrderGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final OrderListFragment fragment;
    OrderGroupClickListener(OrderListFragment orderListFragment){
        fragment=orderListFragment;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        // groupPosition indexes fragment.orders directly, so the groups must be in the same order
        // as that list.
        OrderInfo orderInfo = fragment.orders.get(groupPosition);
        Intent intent = new Intent(fragment.activity, GiftOrderDetailActivity.class);
        intent.putExtra("orderid", orderInfo.orderId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order_item_list", orderInfo.items);
        intent.putExtras(bundle);
        // Request code 2, which differs from the 1 used for the comment screen in
        // OrderItemClickListener.
        fragment.startActivityForResult(intent, 2);
        SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(expandableListView, view, groupPosition);
        // Returning true consumes the click, so the group does not expand or collapse.
        return true;
    }
}
