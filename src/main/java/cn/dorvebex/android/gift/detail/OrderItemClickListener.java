/*
 * Turns taps on an order row's buttons into fragment actions. Three buttons open a confirmation
 * dialog built by the fragment for that position, two start another screen, and one starts an
 * OrderEditTask for the order. Every case except cancel first logs its event to both StatService
 * and Sensors Data.
 */
package cn.dorvebex.android.gift.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.gift.activity.GiftLogisticDetailActivity;
import cn.dorvebex.android.gift.activity.GiftOrderCommentActivity;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * One listener serves every order button and dispatches on view id. Each button must carry its
 * order position as a tag under R.id.group_position. A missing tag unboxes null and throws.
 */
class OrderItemClickListener implements View.OnClickListener {
    final OrderListFragment fragment;

    OrderItemClickListener(OrderListFragment orderListFragment){
        fragment=orderListFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int position;
        Intent intent;
        Bundle bundle;
        // Ids without a case do nothing here, but the tracking call after the switch still runs
        // for them.
        switch (view.getId()) {
            case R.id.tv_cancel:
                position = (int) view.getTag(R.id.group_position);
                // Each tap builds a new dialog for this position and keeps it on the fragment.
                fragment.cancelDialog = fragment.createCancelDialog(position);
                fragment.cancelDialog.show();
                break;
            case R.id.tv_reminder:
                StatService.onEvent(fragment.activity, AnalyticsEvents.giftOrderBuyAgainClick, "gift", 1);
                SensorsDataAPI.sharedInstance(fragment.activity).track(AnalyticsEvents.giftOrderBuyAgainClick, null);
                position = (int) view.getTag(R.id.group_position);
                // A previous edit task is cancelled before the new one starts, so only the newest
                // task's onPostExecute runs.
                if(fragment.orderEditTask!=null){
                    fragment.orderEditTask.cancel(true);
                }
                fragment.orderEditTask = fragment.new OrderEditTask(fragment.orders.get(position));
                fragment.orderEditTask.execute();
                break;
            case R.id.tv_review:
                StatService.onEvent(fragment.activity, AnalyticsEvents.giftOrderLogisticClick, "gift", 1);
                SensorsDataAPI.sharedInstance(fragment.activity).track(AnalyticsEvents.giftOrderLogisticClick, null);
                position = (int) view.getTag(R.id.group_position);
                intent = new Intent(fragment.activity, GiftLogisticDetailActivity.class);
                // The tagged position indexes fragment.orders, so the tag must match that list's
                // current order.
                intent.putExtra("orderid", fragment.orders.get(position).orderId);
                fragment.startActivity(intent);
                break;
            case R.id.tv_receipt:
                StatService.onEvent(fragment.activity, AnalyticsEvents.giftOrderConfirmReceiveClick, "gift", 1);
                SensorsDataAPI.sharedInstance(fragment.activity).track(AnalyticsEvents.giftOrderConfirmReceiveClick, null);
                position = (int) view.getTag(R.id.group_position);
                // receiveDialog is stored on the fragment; RetryClickListener and
                // HidePagingClickListener later hide it.
                fragment.receiveDialog = fragment.createReceiveDialog(position);
                fragment.receiveDialog.show();
                break;
            case R.id.tv_comment:
                StatService.onEvent(fragment.activity, AnalyticsEvents.giftOrderCommentClick, "gift", 1);
                SensorsDataAPI.sharedInstance(fragment.activity).track(AnalyticsEvents.giftOrderCommentClick, null);
                position = (int) view.getTag(R.id.group_position);
                intent = new Intent(fragment.activity,GiftOrderCommentActivity.class);
                intent.putExtra("orderid", fragment.orders.get(position).orderId);
                bundle=new Bundle();
                // putSerializable requires the item list type to implement Serializable.
                bundle.putSerializable("order_item_list", fragment.orders.get(position).items);
                intent.putExtras(bundle);
                // Request code 1 is used for the comment screen; the group click uses 2 for the
                // detail screen.
                fragment.startActivityForResult(intent,1);
                break;
            case R.id.tv_delete:
                StatService.onEvent(fragment.activity, AnalyticsEvents.giftOrderDelClick, "gift", 1);
                SensorsDataAPI.sharedInstance(fragment.activity).track(AnalyticsEvents.giftOrderDelClick, null);
                position = (int) view.getTag(R.id.group_position);
                fragment.deleteDialog = fragment.createDeleteDialog(position);
                fragment.deleteDialog.show();
                break;
        }
        // Tracked after the switch, so every click is reported, including ids that have no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
