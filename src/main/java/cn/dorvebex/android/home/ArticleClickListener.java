package cn.dorvebex.android.home;

import android.content.Intent;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.feed.adapter.LearningFeedAdapter;
import cn.dorvebex.android.learning.model.LearningItem;

/**
 * Opens a case-book goods item and records it as read on its first click. A sortIndex of 0 counts
 * as unread.
 */
class ArticleClickListener implements LearningFeedAdapter.OnCaseBookClickListener {

	final BranchContentFragment fragment;

	ArticleClickListener(BranchContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCaseBookClick(LearningItem.GoodsItem item) {
		if (item == null) return;
		// When the URL resolves to no intent, the in-app web loader opens it instead, with the URL
		// wrapped in a QuickBean.
		Intent intent = UrlIntentResolver.openUrl(fragment.activity, item.url, null);
		if (intent == null) {
			// 无法解析时用 QuickWebLoader 打开
			intent = new Intent(fragment.activity, QuickWebLoader.class);
			intent.putExtra("bean", new QuickBean(item.url));
		}
		fragment.startActivity(intent);
		// 把该条信息标记为已读
		if (item.sortIndex == 0) {
			try {
				// The read record pairs the fragment's cache key with the item id as text: id 42
				// is saved as data "42". sortIndex becomes 1 so later clicks skip saving.
				FavoriteRecord record = new FavoriteRecord();
				record.type = fragment.cacheKey;
				record.data = String.valueOf(item.id);
				fragment.cache.saveViewedHistory(record);
				item.sortIndex = 1;
				fragment.adapter.setItems(fragment.items, fragment.branchId);
				fragment.adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
