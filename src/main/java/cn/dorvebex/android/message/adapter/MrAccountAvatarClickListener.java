/*
 * Opens MrAccountHomeActivity for the message's account when the avatar is clicked. The account
 * goes into a Bundle under the key "mr", and the adapter's activity starts the screen for result
 * with request code 1. The click is then tracked.
 */
package cn.dorvebex.android.message.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.mr.activity.MrAccountHomeActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MrAccountAvatarClickListener implements View.OnClickListener {
    final MrListAdapter adapter;
    final cn.dorvebex.android.mr.model.MessageData item;

    MrAccountAvatarClickListener(MrListAdapter adapter, cn.dorvebex.android.mr.model.MessageData item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("mr", item.account);
        Intent intent = new Intent(adapter.activity, MrAccountHomeActivity.class);
        intent.putExtras(bundle);
        // Request code 1 is the value the adapter's activity receives in onActivityResult when
        // this screen returns.
        adapter.activity.startActivityForResult(intent, 1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
