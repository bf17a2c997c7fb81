/*
 * Opens a goods entry from the home feed. Its URL goes to UrlIntentResolver first and falls back
 * to the QuickWebLoader web view. An entry whose sortIndex is 0 is then recorded in the fragment's
 * cache and redrawn.
 */
package cn.dorvebex.android.home;

import android.content.Intent;

import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.home.adapter.HomeFeedAdapter;
import cn.dorvebex.android.learning.model.LearningItem;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

/**
 * 首页信息流中商品条目点击监听。
 */
class HomeNewsItemClickListener implements HomeFeedAdapter.CaseBookClickListener {

    final HomeFragment home;

    HomeNewsItemClickListener(HomeFragment fragment) {
        this.home = fragment;
    }

    @Override
    public void onCaseBookClick(LearningItem.GoodsItem item) {
        // A null entry is ignored before any Intent is built.
        if (item == null) return;
        Intent intent = UrlIntentResolver.openUrl(home.activity, item.url, null);
        if (intent == null) {
            intent = new Intent(home.activity, QuickWebLoader.class);
            intent.putExtra("bean", new QuickBean(item.url));
        }
        home.startActivity(intent);

        //更新点击项样式
        if (item.sortIndex == 0) {
            // sortIndex becomes 1 only after addRecord succeeds, so each entry is recorded once;
            // an exception leaves it 0, and the next tap tries again.
            try {
                FavoriteRecord lr = new FavoriteRecord();
                lr.title = home.contentCacheKey;
                lr.url = String.valueOf(item.id);
                home.cache.addRecord(lr);
                item.sortIndex = 1;
                home.feedAdapter.setArticles(home.mItems);
                home.feedAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
