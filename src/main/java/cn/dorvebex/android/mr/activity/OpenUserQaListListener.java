/*
 * Click handler that opens UserQAListActivity for the current message, passing the detail's doctor
 * object and msgId in a bundle.
 */
package cn.dorvebex.android.mr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class OpenUserQaListListener implements View.OnClickListener {
    final MessageDetailActivity activity;

    OpenUserQaListListener(MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // doctor must be Serializable for putSerializable; it travels under "mr", the same key
        // SessionItemClickListener uses when opening this screen.
        bundle.putSerializable("mr", this.activity.detail.doctor);
        bundle.putLong("msgid", this.activity.detail.msgId);
        Intent intent = new Intent(this.activity.context, UserQAListActivity.class);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
