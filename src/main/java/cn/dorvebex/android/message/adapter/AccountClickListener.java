package cn.dorvebex.android.message.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.mr.activity.MrAccountHomeActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Opens the account home for owner.doctorInfo, passed under the key "mr", the same key GroupLoadTask
 * uses. When listener is null, only the click is tracked.
 */
class AccountClickListener implements View.OnClickListener {

    final MessageChatAdapter owner;

    AccountClickListener(MessageChatAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (owner.doctorInfo != null) {
            Intent intent = new Intent(owner.context, MrAccountHomeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mr", owner.doctorInfo);
            intent.putExtras(bundle);

            owner.context.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
