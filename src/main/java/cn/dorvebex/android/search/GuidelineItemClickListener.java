/*
 * Opens the guideline detail screen for a tapped search result. It maps the list position to an
 * index in the fragment's items and passes the article's ids, sub type and branch name to the new
 * screen.
 */
package cn.dorvebex.android.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.article.model.ArticleDetail;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * AdapterView.OnItemClickListener - 项目点击事件
 */
class GuidelineItemClickListener implements AdapterView.OnItemClickListener {

    final GuidelineSearchFragment fragment;

    GuidelineItemClickListener(GuidelineSearchFragment search) {
        this.fragment = search;
    }

    /**
     * ListView positions count header rows, so these are subtracted: with one header, position 3
     * maps to items index 2, and a tap on the header gives -1. Taps outside the items only record
     * the click. The tracking call runs on every exit path, so each tap is recorded once.
     */
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 获取 itemClick 真实位置
        int realPos = position - fragment.listView.getHeaderViewsCount();

        // 验证真实位置
        if (realPos < 0 || realPos >= fragment.items.size()) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }

        // 获取选中项目
        if (fragment.items.size() <= realPos) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        ArticleDetail selectedItem = fragment.items.get(realPos);
        Bundle data = new Bundle();
        data.putLong("guideline_id", selectedItem.guidelineId);
        data.putLong("guideline_sub_id", selectedItem.articleId);
        data.putInt("sub_type", selectedItem.subType);
        data.putString("branch_name", selectedItem.branchName);
        // Marks the detail screen as opened from the search list.
        data.putString("from", "search_list");
        // 打开指南内容详细页
        Intent intent = new Intent(fragment.context,
                GuidelineDetailActivity.class);
        intent.putExtras(data);
        fragment.startActivity(intent);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

}
