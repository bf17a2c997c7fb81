/*
 * Switches the history to show everything: it sets showAll, hides the more layout and reloads the
 * history. It then shows the list through the tag adapter, or hides the history layout when there
 * is nothing to show.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/** Shows the whole search history. */
class CaseSearchHistoryToggleClickListener implements View.OnClickListener {
    final CaseSearchActivity activity;

    CaseSearchHistoryToggleClickListener(CaseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.showAll = true;
        activity.moreLayout.setVisibility(View.GONE);
        ArrayList<String> arrayList = activity.loadHistory();
        // A null result and an empty list are handled the same way, and both hide the history
        // layout.
        if (null != arrayList && arrayList.size() > 0) {
            activity.historyLayout.setVisibility(View.VISIBLE);
            // hotList is replaced by the loaded list, and the hot tag listener indexes into that
            // list on later taps.
            activity.hotList = arrayList;
            activity.hotAdapter.setData(activity.hotList);
            activity.hotAdapter.refresh();
        } else {
            activity.historyLayout.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
