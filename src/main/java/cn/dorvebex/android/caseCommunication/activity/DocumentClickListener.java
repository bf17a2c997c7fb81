/*
 * Handles a tap on one PDF attachment of the case shown by CaseDetailActivity. It first tries to
 * open the local copy in the group download directory. When that gives no usable document, it
 * hands the attachment's remote path and name to DownloadLauncher; otherwise it starts
 * DorvebexPDFActivity on the local file.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.common.util.StorageDirs;
import cn.dorvebex.android.group.download.DownloadLauncher;

import com.artifex.mupdfdemo.DorvebexPDFActivity;
import com.artifex.mupdfdemo.MuPDFCore;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 按下文档
 */
class DocumentClickListener implements View.OnClickListener {
    final CaseDetailActivity activity;
    /**
     * Position in activity.caseDetail.pdfs. It must be a valid index there, because every branch
     * calls pdfs.get(index).
     */
    final int index;

    DocumentClickListener(final CaseDetailActivity activity, final int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        MuPDFCore doc = activity.openDocument(StorageDirs.getDownloadGroupDir() + "/"
                + activity.caseDetail.pdfs.get(index).pdfName);
        // A document that opens but reports zero pages is treated like one that failed to open, so
        // the attachment goes to DownloadLauncher rather than to the viewer.
        if (doc != null && doc.countPages() == 0) {
            doc = null;
        }

        if (doc == null) {
            DownloadLauncher.startDownload(activity.activity,
                    activity.caseDetail.pdfs.get(index).pdfPath,
                    activity.caseDetail.pdfs.get(index).pdfName);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("file_web_name", activity.caseDetail.pdfs.get(index).pdfName);
            bundle.putString("file_path", StorageDirs.getDownloadGroupDir() + "/" +
                    activity.caseDetail.pdfs.get(index).pdfName);
            Intent intent = new Intent(activity.activity, DorvebexPDFActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
