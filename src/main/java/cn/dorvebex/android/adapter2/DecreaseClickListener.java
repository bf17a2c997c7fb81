/*
 * Handles a tap on a cart row's minus button. It lowers the bound item's count by one, stores the
 * item back at its position and refreshes the adapter. It then updates the shown count and
 * forwards the minus button to the adapter's itemClickListener.
 */
package cn.dorvebex.android.adapter2;

import android.view.View;

import cn.dorvebex.android.model2.OrderItem;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DecreaseClickListener implements View.OnClickListener {
    final CartAdapter adapter;
    final OrderItem item;
    final int position;
    final CartAdapter.CartViewHolder holder;

    DecreaseClickListener(CartAdapter cartAdapter, OrderItem orderItem, int i, CartAdapter.CartViewHolder cartViewHolder) {
        adapter = cartAdapter;
        item = orderItem;
        position = i;
        holder = cartViewHolder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        OrderItem orderItem = item;
        int i = orderItem.count;
        // The count never drops below 1, e.g. 3 becomes 2 but 1 stays 1 and the callback is not
        // called; the analytics call below still runs.
        if (i > 1) {
            orderItem.count = i - 1;
            adapter.items.set(position, orderItem);
            adapter.notifyDataSetChanged();
            holder.priceView.setText(String.valueOf(item.count));
            adapter.itemClickListener.onClick(holder.minusButton);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
