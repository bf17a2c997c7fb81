/*
 * Opens the detail screen for a tapped row of CircleFragment's list and records the row's index in
 * host.position. CircleFragment.onActivityResult removes that entry when the screen returns
 * RESULT_OK with request code 3.
 */
package cn.dorvebex.android.caseCommunication.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.qa.model.QaPost;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CaseItemClickListener3 implements AdapterView.OnItemClickListener {
    final CircleFragment host;

    CaseItemClickListener3(CircleFragment host) {
        this.host = host;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerViewsCount = host.listView.getHeaderViewsCount();
        // List positions count header views, so with one header a tap at position 3 maps to items
        // index 2. A negative index is a header tap and is only tracked.
        host.position = position - headerViewsCount;
        if (host.position < 0) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        QaPost item = host.items.get(host.position);
        if (item == null) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("qa_id", item.qaId);
        bundle.putInt("user_id", host.userId);
        Intent intent = new Intent(host.context, CaseDetailActivity.class);
        intent.putExtras(bundle);
        host.startActivityForResult(intent, 3);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
