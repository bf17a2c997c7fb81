/*
 * Opens the detail screen for a tapped news search result. The screen is chosen by the article's
 * newsType, and the article's content id, the fragment's category and the tapped entry's index are
 * passed to it.
 */
package cn.dorvebex.android.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.activity.NewsPPTDetailActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * AdapterView.OnItemClickListener - 项目点击事件
 */
class NewsItemClickListener2 implements AdapterView.OnItemClickListener {

    final NewsListFragment fragment;

    NewsItemClickListener2(NewsListFragment course) {
        this.fragment = course;
    }

    /**
     * ListView positions count header rows, so these are subtracted: with two headers, position 2
     * maps to index 0. Taps outside the items only record the click, and the tracking call runs on
     * every exit path so each tap is recorded once.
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
        Article selectedItem = fragment.items.get(realPos);

        Bundle data = new Bundle();
        data.putLong("content_id", selectedItem.contentId);
        data.putString("cat", fragment.cat);
        data.putString("from", "search_list");
        // The index passed here has the header rows removed, so it matches the entry's place in
        // the fragment's items.
        data.putInt("from_list_pos", realPos);
        // 跳转到详细页
        Intent intent;
        if (selectedItem.newsType == 2) {
            intent = new Intent(fragment.activity, NewsPPTDetailActivity.class);
        } else {
            intent = new Intent(fragment.activity, NewsDetailActivity.class);
        }
        intent.putExtras(data);
        fragment.startActivity(intent);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);

    }

}
