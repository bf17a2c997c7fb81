/*
 * Handles taps on an attachment row built by PostAdapter. PDF attachments start a download through
 * DownloadLauncher, other types show the adapter's shared dialog, and every tap is then reported
 * to SensorsData auto-tracking.
 */
package cn.dorvebex.android.group.adapter;

import android.view.View;
import android.widget.LinearLayout;

import cn.dorvebex.android.discuss.model.Attachment;
import cn.dorvebex.android.group.download.DownloadLauncher;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AttachmentClickListener implements View.OnClickListener {
    final PostAdapter adapter;
    final Attachment attachment;
    final LinearLayout container;

    AttachmentClickListener(PostAdapter adapter, Attachment attachment, LinearLayout container) {
        this.adapter = adapter;
        this.attachment = attachment;
        this.container = container;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (attachment.fileType.equalsIgnoreCase("pdf")) {
            // Disabling the row stops it from taking further clicks after the first PDF tap.
            container.setEnabled(false);

            String name = null;
            // The name is the raw text between "&n=" and "&k=", so "...&n=a.pdf&k=x" gives
            // "a.pdf". If either marker is missing or sits at index 0, name stays null.
            int start = attachment.downloadUrl.indexOf("&n=");
            int end = attachment.downloadUrl.indexOf("&k=");
            if (start > 0 && end > 0) {
                name = attachment.downloadUrl.substring(start + 3, end);
            }

            DownloadLauncher.startDownload(adapter.activity, attachment.downloadUrl, name);
        } else {
            adapter.dialog.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
