/*
 * Used on the circle picker list: tapping a row returns the chosen circle to the caller as this
 * activity's result and closes the picker.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CircleSelectItemClickListener implements AdapterView.OnItemClickListener {

    final TopicCircleActivity activity;

    CircleSelectItemClickListener(TopicCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // position indexes topics directly, with no header offset, and the element is stored as a
        // Serializable under "selectedCircle" for the caller's onActivityResult.
        bundle.putSerializable("selectedCircle", activity.topics.get(position));
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // The result is set before finish so that it is delivered with RESULT_OK.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
