/*
 * Handles the like button. On click it runs an ActionTask with the adapter's activity, the message
 * id, the count TextView and a success callback. In MrListAdapter that callback is a
 * LikeSuccessListener, which updates the item and the view once the task succeeds.
 */
package cn.dorvebex.android.message.adapter;

import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LikeClickListener implements View.OnClickListener {
    final MrListAdapter adapter;
    final cn.dorvebex.android.mr.model.MessageData item;
    final TextView countView;
    final cn.dorvebex.android.async.TaskSuccessListener callback;

    LikeClickListener(MrListAdapter adapter, cn.dorvebex.android.mr.model.MessageData item, TextView countView, cn.dorvebex.android.async.TaskSuccessListener l) {
        this.adapter = adapter;
        this.item = item;
        this.countView = countView;
        this.callback = l;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Nothing here changes the item or the view; all state updates wait for the success
        // callback.
        new cn.dorvebex.android.mr.loader.ActionTask(adapter.activity, this.item.id, countView, callback).execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
