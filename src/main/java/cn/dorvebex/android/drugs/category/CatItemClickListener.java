/*
 * Handles a tap in the sub-category list of a DrugsListFragment2. It maps the row to an entry of
 * the fragment's categories and, only while the fragment is not showing drugs, sends a local
 * broadcast carrying the current level, the parent CategoryNode and the chosen child. The
 * analytics call at the end runs for every tap, including rows that fall outside the range.
 */
package cn.dorvebex.android.drugs.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.drug.model.CategoryNode;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

final class CatItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final DrugsListFragment2 fragment;

    CatItemClickListener(DrugsListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // 选中下级分类后发送广播
        int position = arg2 - 1;
        if (position >= 0 && position < fragment.categories.size()) {
            if(!fragment.showingDrugs) {
                CategoryNode data = fragment.categories.get(position);
                // 广播
                Bundle bundle = new Bundle();
                bundle.putInt("level", fragment.level);
                bundle.putSerializable("parentData", fragment.category);
                bundle.putSerializable("subData", data);
                // LocalBroadcastManager delivers this action only to receivers registered in the
                // same app process, and the extras travel as the intent's bundle.
                Intent intent = new Intent(
                        "cn.dorvebex.android.broadcase.DRUGS_CAT_LEEEVEL_SELECT_BROADCAST");
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(fragment.activity.getApplicationContext())
                        .sendBroadcast(intent);
            }
        }
        SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
    }
}
