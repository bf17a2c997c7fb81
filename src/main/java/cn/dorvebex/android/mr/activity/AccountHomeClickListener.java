/*
 * Opens MrAccountHomeActivity for the message shown in the detail activity and reports each click
 * to the Sensors Data auto-track helper.
 */
package cn.dorvebex.android.mr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AccountHomeClickListener implements View.OnClickListener {
    final MessageDetailActivity messageActivity;

    AccountHomeClickListener(MessageDetailActivity activity) {
        messageActivity=activity;
    }

    @SensorsDataInstrumented
    public void onClick(View view) {
        Bundle localBundle = new Bundle();
        // detail.mr travels in the Intent extras under the key "mr", so it must be Serializable.
        localBundle.putSerializable("mr", messageActivity.detail.mr);
        Intent localIntent = new Intent(messageActivity.context, MrAccountHomeActivity.class);
        localIntent.putExtras(localBundle);
        messageActivity.startActivity(localIntent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
