/*
 * Handles a tap in the contact list by opening the message list for that sender. Before opening
 * it, the contact's new-message count is cleared in memory.
 */
package cn.dorvebex.android.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.account.activity.UserEmailListActivity;
import cn.dorvebex.android.model.Conversation;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LinkmanItemClickListener implements AdapterView.OnItemClickListener {
    final UserEmailLinkmanListFragment fragment;

    LinkmanItemClickListener(UserEmailLinkmanListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the list header.
        int index = position - 1;
        // Rows whose conversation has no sender are ignored, as are the header and positions past
        // the end.
        if (index >= 0 && index < fragment.linkmanList.size() && fragment.linkmanList.get(index).sender != null) {
            Conversation linkman = fragment.linkmanList.get(index);
            // The count is cleared and the list redrawn before the new screen starts, so the row's
            // badge is already gone on return; nothing here writes it back to a server.
            linkman.newMsgCnt = 0;
            fragment.adapter.notifyDataSetChanged();
            Bundle args = new Bundle();
            // The sender is passed as a Serializable extra under the key "sender".
            args.putSerializable("sender", linkman.sender);
            Intent intent = new Intent(fragment.activity, UserEmailListActivity.class);
            intent.putExtras(args);
            fragment.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }
}
