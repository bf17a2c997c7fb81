/*
 * Row click handler that puts the message's account into a Bundle under "mr", starts
 * MrAccountHomeActivity for result with request code 1, and records the click.
 */
package cn.dorvebex.android.message.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.mr.activity.MrAccountHomeActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MrAccountClickListener implements View.OnClickListener {
    final MrListAdapter adapter;
    final cn.dorvebex.android.mr.model.MessageData item;

    MrAccountClickListener(MrListAdapter adapter, cn.dorvebex.android.mr.model.MessageData item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // putSerializable requires item.account to implement Serializable.
        bundle.putSerializable("mr", item.account);
        Intent intent = new Intent(adapter.activity, MrAccountHomeActivity.class);
        intent.putExtras(bundle);
        // The call goes through the adapter's activity, so any result returns to that activity and
        // not to this adapter.
        adapter.activity.startActivityForResult(intent, 1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
