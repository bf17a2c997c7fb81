/*
 * Starts a download when an attachment row is tapped, but only for PDF files. Any other file type
 * shows the activity's tip dialog instead.
 */
package cn.dorvebex.android.group.activity;

import android.view.View;
import android.widget.LinearLayout;

import cn.dorvebex.android.discuss.model.Attachment;
import cn.dorvebex.android.group.download.DownloadLauncher;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DownloadClickListener implements View.OnClickListener {

    final TopicPostListActivity topicActivity;
    final Attachment resource;
    final LinearLayout layout;

    DownloadClickListener(TopicPostListActivity activity, Attachment resource, LinearLayout layout) {
        topicActivity = activity;
        this.resource = resource;
        this.layout = layout;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (resource.fileType.equalsIgnoreCase("pdf")) {
            String fileName = null;
            // The file name is the text between "&n=" and "&k=" in the download URL. For example,
            // "...?a=1&n=doc.pdf&k=9" gives "doc.pdf". It is used only when both markers sit past
            // index 0; otherwise fileName stays null.
            int keyStart = resource.downloadUrl.indexOf("&n=");
            int keyEnd = resource.downloadUrl.indexOf("&k=");
            if (keyStart > 0 && keyEnd > 0)
                fileName = resource.downloadUrl.substring(keyStart + 3, keyEnd);
            DownloadLauncher.startDownload(topicActivity.activity, resource.downloadUrl, fileName);
            // Disabling the row stops later taps from firing this listener, so the same file is
            // not queued twice.
            layout.setEnabled(false);
        } else {
            topicActivity.tipDialog.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
