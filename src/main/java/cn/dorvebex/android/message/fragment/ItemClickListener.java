/*
 * Turns a tap on a list row into opening that message in MessageListFragment. The tap is reported
 * to Sensors analytics on every path, including taps on headers.
 */
package cn.dorvebex.android.message.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.mr.model.MessageData;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

    final MessageListFragment fragment;

    ItemClickListener(MessageListFragment messagelistfragment)
    {
        fragment = messagelistfragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // List positions count header rows; with one header, position 3 maps to message index 2.
        int messageIndex = position - fragment.listView.getHeaderViewsCount();
        // A negative index means a header row was tapped, so nothing opens.
        if(messageIndex < 0)
        {
            SensorsDataAutoTrackHelper.trackListView(adapterview, view, position);
            return;
        }
        MessageData messagedata = fragment.messages.get(messageIndex);
        if(messagedata == null)
        {
            SensorsDataAutoTrackHelper.trackListView(adapterview, view, position);
            return;
        } else
        {
            // Both the stored and the passed position are the raw list position, with headers
            // included.
            fragment.selectedPosition = position;
            fragment.openMessageDetail(messagedata, position);
            SensorsDataAutoTrackHelper.trackListView(adapterview, view, position);
            return;
        }
    }
}
