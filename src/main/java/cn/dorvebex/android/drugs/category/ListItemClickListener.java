/*
 * Handles a tap on a drug row in DrugsListFragment. It broadcasts the chosen drug locally, opens
 * DrugsDetailActivity for result with request code 1, and highlights the tapped row. Request code
 * 1 is the one the fragment's onActivityResult checks before reapplying its selection.
 */
package cn.dorvebex.android.drugs.category;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.dorvebex.android.drugs.model.DrugsDetail;
import cn.dorvebex.android.drugs.activity.DrugsDetailActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Item点击事件
 *
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {

    final DrugsListFragment fragment;
    ListItemClickListener(DrugsListFragment frag){

        this.fragment = frag;
    }
    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position,
                            long id) {
        // 列表带有下拉刷新头部，位置需减1
        int mPos = position - 1;
        // The header at position 0 gives -1 and is ignored. The first drug row is position 1,
        // which is index 0.
        if(mPos >= 0 && mPos < this.fragment.items.size()){
            DrugsDetail drug_detail = this.fragment.items.get(mPos);
            Bundle args = new Bundle();

            args.putInt("level", this.fragment.level);
            args.putString("detailId",drug_detail.id);
            // 详情名称
            if(!TextUtils.isEmpty(drug_detail.name)){
                args.putString("name",drug_detail.name);
            }else if(!TextUtils.isEmpty(drug_detail.alias)) {
                args.putString("name",drug_detail.alias);
            }

            // The broadcast carries level, detailId and a name that falls back from name to alias.
            // When both are empty, no name extra is set.
            Intent i_back = new Intent("cn.dorvebex.android.broadcase.DRUGS_CAT_LAST_SELECT_BROADCAST");
            i_back.putExtras(args);
            // 发送药品最后选中分类
            LocalBroadcastManager.getInstance(this.fragment.context.getApplicationContext()).sendBroadcast(i_back);
            // 跳转药品详情
            Bundle detailArgs = new Bundle();
            detailArgs.putString("detailId", drug_detail.id);
            // The detail screen's name extra is always the alias, with no fallback to name.
            detailArgs.putString("name", drug_detail.alias);

            StringBuilder collect_name=new StringBuilder();
            if(!TextUtils.isEmpty(drug_detail.name)){
                collect_name.append(drug_detail.name);
            }else{
                collect_name.append(drug_detail.alias);
            }
            if (!TextUtils.isEmpty(drug_detail.subtitle)) {
                // collect_name is the name, or the alias when name is empty, plus an em dash and
                // the subtitle when one exists. For example, A with subtitle B gives A—B.
                collect_name.append("\u2014").append(drug_detail.subtitle);
            }
            detailArgs.putString("collect_name", collect_name.toString());
            Intent detailIntent = new Intent(fragment.context, DrugsDetailActivity.class);
            detailIntent.putExtras(detailArgs);
            fragment.startActivityForResult(detailIntent, 1);
            // 改变选中药品的id
            fragment.adapter.setSelectedId(drug_detail.id);
            fragment.adapter.notifyDataSetChanged();
        }
        SensorsDataAutoTrackHelper.trackListView(parent,view,position);
    }
}
