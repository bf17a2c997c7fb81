/*
 * Opens the conversation with a sender when a message row is tapped. The list position is shifted
 * down by one to index messageList, and rows without a conversation or sender are ignored. The
 * chosen conversation's new-message count is zeroed and the list refreshed before
 * UserEmailListActivity starts with the sender as a serializable extra.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.model.Conversation;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserMessageItemClickListener implements AdapterView.OnItemClickListener {
    final UserMessageListTwoActivity activity;

    UserMessageItemClickListener(UserMessageListTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first row is not a message item
        int adapterIndex = position - 1;
        // For example, position 0 gives -1 and returns early, while position 3 reads messageList
        // index 2.
        if (adapterIndex < 0) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        Conversation conversation = this.activity.messageList.get(adapterIndex);
        // The sender is required because it is the only data passed to the next screen.
        if (conversation == null || conversation.sender == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        // The count is cleared in the in-memory list and redrawn before the new screen opens.
        conversation.newMsgCnt = 0;
        this.activity.adapter.notifyDataSetChanged();
        Bundle args = new Bundle();
        args.putSerializable("sender", conversation.sender);
        Intent intent = new Intent(this.activity.context, UserEmailListActivity.class);
        intent.putExtras(args);
        this.activity.startActivity(intent);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
