/*
 * Item click handler for the session list that opens UserQAListActivity for the tapped session's
 * doctor. Two seconds later it clears that session's unread count through a ResetItemStateRunnable
 * posted on the activity's handler.
 */
package cn.dorvebex.android.mr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import cn.dorvebex.android.mr.model.ChatSession;

class SessionItemClickListener implements AdapterView.OnItemClickListener {
    final QASessionListActivity activity;

    SessionItemClickListener(QASessionListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 and the footer view map to no session. Other list positions are offset by
        // one, so position 3 reads sessions index 2.
        if (position == 0 || view == this.activity.footerView) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }

        ArrayList chatSessions = this.activity.sessions;
        int dataIndex = position - 1;
        ChatSession chatSession = (ChatSession) chatSessions.get(dataIndex);
        if (chatSession == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("mr", chatSession.doctor);
        Intent intent = new Intent(this.activity.context, UserQAListActivity.class);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
        // The reset runs 2000 ms after the new activity is started, and it is given dataIndex
        // rather than position for the write-back.
        this.activity.handler.postDelayed(new ResetItemStateRunnable(this, chatSession, dataIndex), 2000L);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
