/*
 * Opens GiftOrderDetailActivity when a child row of the order list is tapped. It passes the tapped
 * group's order id and item list, and the result comes back to the owning fragment under request
 * code 2.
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

class OrderItemClickListener2 implements ExpandableListView.OnChildClickListener {
    final OrderListFragment owner;

    OrderItemClickListener2(OrderListFragment owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        // Only groupPosition picks the order, so every child row under one group opens the same
        // order.
        OrderInfo order = this.owner.orders.get(groupPosition);
        Intent intent = new Intent(this.owner.activity, GiftOrderDetailActivity.class);
        intent.putExtra("orderid", order.orderId);
        Bundle bundle = new Bundle();
        // Because order.items is added with putSerializable, its value must be Serializable;
        // "orderid" and "order_item_list" are the keys the receiving screen has to use.
        bundle.putSerializable("order_item_list", order.items);
        intent.putExtras(bundle);
        this.owner.startActivityForResult(intent, 2);
        SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, view, groupPosition, childPosition);
        // Returning true marks the child click as handled here.
        return true;
    }
}
