/*
 * Handles a tap in the drug list of a DrugsListFragment2 while it is showing drugs. For a row that
 * maps to an entry of drugs, it first broadcasts the level, detail id and a display name locally.
 * It then opens DrugsDetailActivity with its own set of extras. Finally it marks the chosen id as
 * selected in drugAdapter and redraws the list, and the analytics call runs for every tap.
 */
package cn.dorvebex.android.drugs.category;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.drugs.model.DrugsDetail;
import cn.dorvebex.android.drugs.activity.DrugsDetailActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

final class DrugItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final DrugsListFragment2 fragment;

    DrugItemClickListener(DrugsListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int rowPosition, long id) {
        // item被点击后跳转到详情页面
        int position = rowPosition - 1;
        if (position >= 0 && position < fragment.drugs.size()) {
            if(fragment.showingDrugs) {
                DrugsDetail detail = fragment.drugs.get(position);
                // 广播
                Bundle bundle = new Bundle();
                bundle.putInt("level", fragment.level);
                bundle.putString("detailId", detail.detailId);
                // The broadcast name prefers cnName and falls back to enName, and when both are
                // empty no name extra is put at all.
                if(!TextUtils.isEmpty(detail.cnName)) {
                    bundle.putString("name", detail.cnName);
                } else if(!TextUtils.isEmpty(detail.enName)) {
                    bundle.putString("name", detail.enName);
                }
                Intent intent = new Intent(
                        "cn.dorvebex.android.broadcase.DRUGS_CAT_LAST_SELECT_BROADCAST");
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(fragment.activity.getApplicationContext())
                        .sendBroadcast(intent);
                // 跳转页面
                Bundle aBundle = new Bundle();
                aBundle.putString("detailId", detail.detailId);
                // For the detail page, name always carries enName, while collect_name is built
                // separately below.
                aBundle.putString("name", detail.enName);
                // collect_name is cnName, or enName when cnName is empty, followed by an em dash
                // and spec when spec is present. For example, cnName A with spec 10mg gives
                // A—10mg, and without spec it is just A.
                StringBuilder cName = new StringBuilder();
                if(!TextUtils.isEmpty(detail.cnName)) {
                    cName.append(detail.cnName);
                } else {
                    cName.append(detail.enName);
                }
                if(!TextUtils.isEmpty(detail.spec)) {
                    cName.append("\u2014");
                    cName.append(detail.spec);
                }
                aBundle.putString("collect_name", cName.toString());
                Intent detailIntent = new Intent(fragment.activity, DrugsDetailActivity.class);
                detailIntent.putExtras(aBundle);
                fragment.startActivity(detailIntent);
                // Setting the selected id and notifying the adapter redraws the list with this row
                // marked as selected.
                fragment.drugAdapter.setSelectedId(String.valueOf(detail.detailId));
                fragment.drugAdapter.notifyDataSetChanged();
            }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, rowPosition);
    }
}
