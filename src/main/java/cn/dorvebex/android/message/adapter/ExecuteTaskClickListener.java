/*
 * On click, starts a new GroupLoadTask for the stored DoctorInfo and ImageView, then records the
 * click for analytics.
 */
package cn.dorvebex.android.message.adapter;

import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ExecuteTaskClickListener implements View.OnClickListener {
    final MrGroupAdapter popup;
    final cn.dorvebex.android.mr.model.DoctorInfo item;
    final ImageView imageView;

    ExecuteTaskClickListener(MrGroupAdapter popup, cn.dorvebex.android.mr.model.DoctorInfo item, final ImageView imageView) {
        this.popup = popup;
        this.item = item;
        this.imageView = imageView;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A new task instance is built on every click. The popup.new form is needed because
        // GroupLoadTask is an inner class bound to that adapter instance.
        popup.new GroupLoadTask(item, imageView).execute();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
