/*
 * Handles taps on the category list of a DrugsCatListFragment by opening DrugsCatLevelActivity for
 * the tapped CategoryNode. It passes the fragment's category under cat and the node under data. It
 * reads the fragment's drugs, category and activity fields at click time.
 */
package cn.dorvebex.android.drugs.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.drug.model.CategoryNode;
import cn.dorvebex.android.drugs.activity.DrugsCatLevelActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 列表Item点击事件
 *
 */
class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    final DrugsCatListFragment fragment;
    CategoryItemClickListener(DrugsCatListFragment frag){

        this.fragment = frag;
    }
    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position,
                            long id) {
        // 列表带有下拉刷新头部，位置需减1
        int mPos = position - 1;
        // Tapping the header gives mPos -1, and the first data row gives 0. Positions out of range
        // open nothing, but the tracking call below still runs.
        if(mPos >= 0 && mPos < this.fragment.drugs.size()){
            CategoryNode cateNode = this.fragment.drugs.get(mPos);
            Bundle args = new Bundle();
            args.putString("cat", this.fragment.category);
            args.putSerializable("data", cateNode);
            Intent levelIntent = new Intent(this.fragment.activity, DrugsCatLevelActivity.class);
            levelIntent.putExtras(args);
            this.fragment.startActivity(levelIntent);
        }
        SensorsDataAutoTrackHelper.trackListView(parent,view,position);
    }
}
