/*
 * Reloads the first page of guideline downloads when the empty view is tapped, and hides that view
 * once the list has rows.
 */
package cn.dorvebex.android.account.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Tapping the empty view loads the first page again and hides it when downloads exist.
 */
class GuidelineEmptyClickListener implements View.OnClickListener {
    final GuidelineDownloadListFragment fragment;

    GuidelineEmptyClickListener(GuidelineDownloadListFragment fragment) {
        this.fragment = fragment;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The page index is reset before loading, so loadDownloads reads the first page again.
        fragment.pageIndex = 0;
        // The list is cleared in place because the adapter holds this same list.
        fragment.downloadList.clear();
        fragment.downloadList.addAll(fragment.loadDownloads());
        fragment.adapter.notifyDataSetChanged();
        // When the reload is still empty the view stays visible, so the user can tap again.
        if (fragment.downloadList.size() > 0) {
            v.setVisibility(View.GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
