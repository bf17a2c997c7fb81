/*
 * Reloads the first page of guidelines when its view is clicked. It uses the same filter-based
 * choice of loader and the same 50-row page rule as pull-to-refresh, then reports the click to
 * analytics.
 */
package cn.dorvebex.android.account.fragment;

import android.view.View;

import cn.dorvebex.android.article.model.Guideline;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

class ReloadClickListener implements View.OnClickListener {
    final MyGuidelineListFragment fragment;

    ReloadClickListener(MyGuidelineListFragment myGuidelineListFragment) {
        this.fragment = myGuidelineListFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.fragment.pageIndex = 0;
        ArrayList<Guideline> list;
        if (this.fragment.userFilter != null) {
            list = this.fragment.loadFilteredPage();
        } else if (this.fragment.downloadFilter != null) {
            list = this.fragment.loadDownloadedPage();
        } else {
            list = this.fragment.loadPage();
        }
        this.fragment.listView.onRefreshComplete();
        // This path does not return early, so the analytics call at the end runs whether or not
        // any rows were found.
        if (list == null || list.size() <= 0) {
            this.fragment.listView.loadComplete(false, null);
        } else {
            if (this.fragment.guidelines != null) {
                this.fragment.guidelines.clear();
            } else {
                this.fragment.guidelines = new ArrayList();
            }
            this.fragment.guidelines.addAll(list);
            // Exactly 50 rows means more may follow; for example, 20 rows mark the last page.
            if (list.size() == 50) {
                this.fragment.listView.setHasMoreItems(true);
                this.fragment.listView.loadComplete(true, list);
            } else {
                this.fragment.listView.loadComplete(false, list);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
