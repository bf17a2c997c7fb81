/*
 * Reloads the first page of guidelines when a refresh view is tapped, refills the fragment's list
 * in place and reports the click to analytics.
 */
package cn.dorvebex.android.account.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.article.model.Guideline;

import java.util.ArrayList;

class RefreshClickListener implements View.OnClickListener {
    final MyGuidelineListFragment2 owner;

    RefreshClickListener(MyGuidelineListFragment2 owner) {
        this.owner = owner;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // page is reset first so queryGuidelines returns the first page.
        owner.page = 0;
        ArrayList<Guideline> items = owner.queryGuidelines();
        owner.listView.onRefreshComplete();
        // An empty result keeps the old list and stops paging. 50 rows turn paging on, and fewer
        // rows end it.
        if (items != null && items.size() > 0) {
            if (owner.guidelines != null) {
                owner.guidelines.clear();
            } else {
                owner.guidelines = new ArrayList<>();
            }
            owner.guidelines.addAll(items);
            if (items.size() == 50) {
                owner.listView.setHasMoreItems(true);
                owner.listView.loadComplete(true, items);
            } else {
                owner.listView.loadComplete(false, items);
            }
        } else {
            owner.listView.loadComplete(false, null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
