/*
 * Handles a tap on a course in the branch feed: the course URL is resolved to an Intent, which is
 * started if one comes back, and on the first tap the course id is saved as viewed under the
 * fragment's cache key and the list is redrawn.
 */
package cn.dorvebex.android.home;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.feed.adapter.LearningFeedAdapter;
import cn.dorvebex.android.learning.model.LearningItem;

class BranchClickListener implements LearningFeedAdapter.OnClassClickListener {

	final BranchContentFragment fragment;

	BranchClickListener(BranchContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClassClick(LearningItem.CourseItem course) {
		if (course == null) return;
		// 通过 UrlIntentResolver 解析课程 URL
		Intent intent = UrlIntentResolver.resolveUrlIntent(fragment.activity, null, null, course.url, null, "HomeBranchActivity");
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// The resolver may return an intent with no extras, and only then is the url added;
			// the title is put in every case.
			if (bundle == null) {
				bundle = new Bundle();
				bundle.putString("url", course.url);
			}
			bundle.putString("title", course.title);
			intent.putExtras(bundle);
			fragment.startActivity(intent);
		}
		// 把该条信息标记为已读
		if (course.count == 0) {
			try {
				FavoriteRecord record = new FavoriteRecord();
				record.type = fragment.cacheKey;
				record.data = String.valueOf(course.id);
				fragment.cache.saveViewedHistory(record);
				// Setting count to 1 marks the course read so later taps skip the save; this runs
				// even when no intent was resolved.
				course.count = 1;
				fragment.adapter.setItems(fragment.items, fragment.branchId);
				fragment.adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
