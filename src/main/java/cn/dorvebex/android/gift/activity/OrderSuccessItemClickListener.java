/*
 * Opens GiftDetailActivity for a tapped item and then finishes the order-success screen. The
 * element at the clicked position in orderList is passed as the Serializable extra "data".
 */
package cn.dorvebex.android.gift.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.Serializable;

import cn.dorvebex.android.base.ItemClickListener;

class OrderSuccessItemClickListener implements ItemClickListener {
    final GiftOrderSuccessActivity activity;
    OrderSuccessItemClickListener(GiftOrderSuccessActivity activity) { this.activity = activity; }

    @Override
    public void onItemClick(View view, int position, long id) {
        Intent intent = new Intent(activity.activity, GiftDetailActivity.class);
        Bundle bundle = new Bundle();
        // The cast fails at run time if the element is not Serializable.
        bundle.putSerializable("data", (Serializable) activity.orderList.get(position));
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.finish();
    }
}
