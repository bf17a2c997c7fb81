/*
 * Handles a tap on a cart row's plus button. It raises the bound item's count by one, writes the
 * item back and refreshes the list and the shown count. It then forwards the plus button to the
 * adapter's itemClickListener.
 */
package cn.dorvebex.android.adapter2;

import android.view.View;

import cn.dorvebex.android.model2.OrderItem;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class IncreaseClickListener implements View.OnClickListener {
    final CartAdapter adapter;
    final OrderItem item;
    final int position;
    final CartAdapter.CartViewHolder holder;

    IncreaseClickListener(CartAdapter cartAdapter, OrderItem orderItem, int position, CartAdapter.CartViewHolder cartViewHolder) {
        adapter = cartAdapter;
        item = orderItem;
        this.position = position;
        holder = cartViewHolder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        OrderItem orderItem = item;
        // No upper limit is checked; every tap adds one, e.g. 5 becomes 6.
        orderItem.count++;
        adapter.items.set(position, orderItem);
        adapter.notifyDataSetChanged();
        holder.priceView.setText(String.valueOf(item.count));
        // Passing the plus button lets the shared callback tell this change from a decrease by the
        // view it receives.
        adapter.itemClickListener.onClick(holder.plusButton);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
