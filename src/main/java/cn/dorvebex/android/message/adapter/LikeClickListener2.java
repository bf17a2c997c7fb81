/*
 * Starts a like request for one message row when its thumb view is clicked. Each click builds a
 * fresh ActionTask from the holder's context, the message's recordId, the thumb view and the
 * success callback, then runs it. The callback is the one MessageItemHolder.bindPosition created
 * for the same message.
 */
package cn.dorvebex.android.message.adapter;

import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.mr.loader.ActionTask;
import cn.dorvebex.android.mr.model.MessageData;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LikeClickListener2 implements View.OnClickListener {

    final MessageItemHolder owner;
    final MessageData message;
    final TextView view;
    final TaskSuccessListener callback;

    LikeClickListener2(MessageItemHolder owner, MessageData message, TextView view,  TaskSuccessListener callback) {
        this.owner = owner;
        this.message = message;
        this.view = view;
        this.callback = callback;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ActionTask task = new ActionTask(owner.context, message.recordId, view, callback);
        task.execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
