/*
 * Opens MyCollectListActivity for the tapped business tab, passing the tab's name under the
 * tab_Name extra, then reports the tap to Sensors analytics.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class BusinessTabItemClickListener implements AdapterView.OnItemClickListener {
    final BusinessTabActivity activity;

    BusinessTabItemClickListener(BusinessTabActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keys of tabCounts are copied in the map's own iteration order. position must
        // therefore follow the order in which the list shows the tabs; for example, position 2
        // picks the third key iterated.
        List list = new LinkedList<>();
        Iterator it = activity.tabCounts.keySet().iterator();
        while (it.hasNext()) {
            list.add(it.next());
        }
        Bundle bundle = new Bundle();
        bundle.putString("tab_Name", (String) list.get(position));
        //跳转到子tab页
        Intent intent = new Intent(activity, MyCollectListActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // The list tap is reported to Sensors with its position after the new activity has been
        // started.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
