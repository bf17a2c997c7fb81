package cn.dorvebex.android.activity;

import android.view.View;
import android.webkit.URLUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Saves the shown image to storage. Only http or https URLs can be saved, one save at a time.
 */
class ViewImageLoadClickListener implements View.OnClickListener {

    private final ViewImageActivity activity;

    ViewImageLoadClickListener(ViewImageActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (URLUtil.isNetworkUrl(activity.imageUrl)) {
            if (activity.downloadTask != null) {
                activity.downloadTask.cancel(true);
            }
            activity.downloadTask = activity.new ImageSaveTask(activity.imageUrl);
            activity.downloadTask.execute();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
