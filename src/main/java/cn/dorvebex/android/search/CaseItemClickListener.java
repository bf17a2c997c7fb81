/*
 * Opens the case behind a tapped row in the case search results. The list position is shifted past
 * header rows to index CaseSearchFragment.items, and positions outside that list open nothing. The
 * case URL is first offered to UrlIntentResolver; only when that yields no intent is the URL
 * loaded in QuickWebLoader. Every path, early return or not, ends with the SensorsData list-click
 * call.
 */
package cn.dorvebex.android.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.data.model2.CaseSet;

class CaseItemClickListener implements AdapterView.OnItemClickListener {
    final CaseSearchFragment fragment;

    CaseItemClickListener(CaseSearchFragment caseSearchFragment) {
        this.fragment = caseSearchFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Header rows take the first positions, so with one header a tap at position 3 maps to
        // items index 2, while a tap on the header gives -1 and is rejected.
        int maxIndex = position - fragment.listView.getHeaderViewsCount();
        if (maxIndex < 0 || maxIndex >= fragment.items.size()) {
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            return;
        }
        int realIndex = maxIndex;
        if (fragment.items.size() <= realIndex) {
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            return;
        }
        CaseSet caseSet = fragment.items.get(realIndex);
        Bundle bundle = new Bundle();
        bundle.putString("from", "search_list");
        Intent intent = UrlIntentResolver.buildUserCertifyIntent(fragment.context, caseSet.url, null);
        if (intent == null) {
            intent = new Intent(fragment.context, QuickWebLoader.class);
            intent.putExtra("bean", new QuickBean(caseSet.url));
        }
        fragment.startActivity(intent);

        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }
}
