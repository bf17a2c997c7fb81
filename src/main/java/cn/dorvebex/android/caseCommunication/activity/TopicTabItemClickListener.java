/*
 * Scrolls the topic list to the section of a tapped title and marks that title selected.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TopicTabItemClickListener implements AdapterView.OnItemClickListener {

    final TopicCircleActivity activity;

    TopicTabItemClickListener(TopicCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The title is highlighted directly, and the activity's pageIndex is left as it was.
        activity.titleAdapter.setSelectedPosition(position);
        activity.titleAdapter.notifyDataSetInvalidated();
        // indexList maps a title position to the first list row of its section; position 1 with
        // [0, 5, 12] scrolls to row 5.
        activity.topicListView.setSelection(activity.indexList.get(position));
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
