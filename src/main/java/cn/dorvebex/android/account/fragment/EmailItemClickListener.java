/*
 * Opens the message thread for a tapped conversation row. It clears the row's unread count,
 * redraws the adapter and starts UserEmailListActivity with the conversation's sender in the
 * extras. Each of its three return paths reports the click to the Sensors Data tracker.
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

class EmailItemClickListener implements AdapterView.OnItemClickListener {
    final UserEmailListFragment fragment;

    EmailItemClickListener(UserEmailListFragment userEmailListFragment) {
        fragment = userEmailListFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row positions run one ahead of items indexes, so position 0 gives index -1 and opens
        // nothing, while position 3 reads items.get(2).
        int index = position - 1;
        if (index < 0) {
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            return;
        }
        Conversation conversation = fragment.items.get(index);
        if (conversation == null || conversation.sender == null) {
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            return;
        }
        // newMsgCnt is zeroed before notifyDataSetChanged so the list redraws the row without its
        // unread count.
        conversation.newMsgCnt = 0;
        fragment.adapter.notifyDataSetChanged();
        Bundle args = new Bundle();
        args.putSerializable("sender", conversation.sender);
        Intent intent = new Intent(fragment.context, UserEmailListActivity.class);
        intent.putExtras(args);
        fragment.getActivity().startActivity(intent);
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }
}
