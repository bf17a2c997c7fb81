/*
 * Maps a tap on the guideline download list to a Guideline and hands its URL, file name and the
 * guideline itself to the fragment's download manager.
 */
package cn.dorvebex.android.account.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.article.model.Guideline;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Opens the tapped guideline, downloading it first when its file is missing; header rows open
 * nothing.
 */
class GuidelineDownloadItemClickListener implements AdapterView.OnItemClickListener {
    final GuidelineDownloadListFragment fragment;

    GuidelineDownloadItemClickListener(GuidelineDownloadListFragment fragment) {
        this.fragment = fragment;
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come first; with one header, position 1 is the first guideline.
        int index = position - fragment.listView.getHeaderViewsCount();
        // Taps on headers or past the end skip the download step but are still tracked.
        if (index >= 0 && index < fragment.downloadList.size()) {
            Guideline g = fragment.downloadList.get(index);
            // The URL is passed twice, as the first argument and again as the fifth, together with
            // the guideline object, a null and an empty string.
            fragment.downloadManager.handleDownload(g.url, g.fileName, g, null, g.url, "");
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
