/*
 * Click handler that closes the reward dialog and opens LotteryDrawActivity for a given message,
 * waiting for that screen's result.
 */
package cn.dorvebex.android.mr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LotteryStartListener implements View.OnClickListener {
    final MessageDetailActivity activity;
    final long msgId;

    LotteryStartListener(MessageDetailActivity activity, long msgId) {
        this.activity = activity;
        this.msgId = msgId;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.activity.rewardDialog.dismiss();
        Bundle bundle = new Bundle();
        // The id captured at construction is passed as the "msgid" extra.
        bundle.putLong("msgid", this.msgId);
        Intent intent = new Intent(this.activity.context, LotteryDrawActivity.class);
        intent.putExtras(bundle);
        // Request code 2 lets the detail activity match the reply in onActivityResult, such as the
        // 102 result that LotteryCloseListener sets.
        this.activity.startActivityForResult(intent, 2);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
