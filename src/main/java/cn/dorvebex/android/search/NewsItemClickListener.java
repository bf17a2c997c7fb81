/*
 * Opens the detail screen for a tapped row of the owning NewsSearchFragment's article list, then
 * reports the tap through SensorsDataAutoTrackHelper. The list position is shifted by the header
 * count to index owner.newsList. The article's contentId, the owner's category and the row's own
 * index then go to the detail activity in a Bundle.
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

class NewsItemClickListener implements AdapterView.OnItemClickListener {
	final NewsSearchFragment owner;

	NewsItemClickListener(NewsSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		//listView header的个数
		int headerCount = owner.listView.getHeaderViewsCount();//获取headerView的数量
        //当前点击的是哪一个item
        int itemPosition = position - headerCount;
        // Header rows and anything past the last article fall outside 0..size-1 and open nothing.
        // For example, with one header, position 3 opens newsList index 2.
        if (itemPosition >= 0 && itemPosition < owner.newsList.size()) {
			if (owner.newsList.size() > itemPosition) {
				Article item = owner.newsList.get(itemPosition);
				Bundle bundle = new Bundle();
				bundle.putLong("content_id", item.contentId);
				bundle.putString("cat", owner.category);
				bundle.putString("from", "search_list");
				bundle.putInt("from_list_pos", itemPosition);
				Intent intent;
				// newsType 2 opens the PPT detail screen, and every other value, 0 included, opens
				// the regular one.
				if (item.newsType == 2) {
					intent = new Intent(owner.context, NewsPPTDetailActivity.class);
				} else {
					intent = new Intent(owner.context, NewsDetailActivity.class);
				}
				intent.putExtras(bundle);
				owner.startActivity(intent);
			}
		}
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
	}
}
