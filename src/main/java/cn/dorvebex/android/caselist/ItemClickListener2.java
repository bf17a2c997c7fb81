/*
 * Handles row taps in ResearchListFragment's list. The tapped position, less the header rows,
 * indexes the adapter's items. An Article opens a detail screen and is marked read. An Advert
 * opens its promotion target, after a login when required, and has the click reported. Every exit
 * path calls SensorsDataAutoTrackHelper.trackListView, so each tap is tracked.
 */
package cn.dorvebex.android.caselist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.async.ItemClickReportTask;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.PromotionIntentUtil;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.activity.NewsPPTDetailActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ItemClickListener2 implements AdapterView.OnItemClickListener {

    final ResearchListFragment owner;
    final int headerCount;

    ItemClickListener2(ResearchListFragment owner, int headerCount) {
        this.owner = owner;
        this.headerCount = headerCount;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int recommendCount;
        int researchCount;
        if (owner.recommendItems != null) {
            recommendCount = owner.recommendItems.size();
        }
        else {
            recommendCount = 0;
        }
        if (owner.items != null) {
            researchCount = owner.items.size();
        }
        else {
            researchCount = 0;
        }
        // Header and footer rows are tracked but otherwise ignored.
        if (position - headerCount < 0 || position - headerCount >= recommendCount + researchCount) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        int itemPos = position - headerCount;
        Article article = null;
        Advert advert = null;
        Object[] items = owner.adapter.getItems();
        if (items != null && items.length > itemPos) {
            if (items[itemPos] instanceof Article) {
                article = (Article) items[itemPos];
            }
            else if (items[itemPos] instanceof Advert) {
                advert = (Advert) items[itemPos];
            }
        }
        if (article != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("content_id", article.contentId);
            bundle.putString("cat", owner.category);
            bundle.putString("from", "content_list");
            bundle.putInt("from_list_pos", itemPos);
            Intent intent;
            if (article.newsType == 2) {
                intent = new Intent(owner.context, NewsPPTDetailActivity.class);
            }
            else {
                intent = new Intent(owner.context, NewsDetailActivity.class);
            }
            intent.putExtras(bundle);
            owner.startActivity(intent);
            // The read mark is a FavoriteRecord with the owner's cacheKey as title and the content
            // id as url, the same pair CaseListFragment passes to getViewedHistory. readFlag
            // changes only after save succeeds, so a failed save leaves the row unread.
            if (0 == article.readFlag) {
                try {
                    FavoriteRecord record = new FavoriteRecord();
                    record.title = owner.cacheKey;
                    record.url = String.valueOf(article.contentId);
                    owner.cacheStore.save(record);
                    article.readFlag = 1;
                    owner.adapter.setArticles(owner.items);
                    owner.adapter.notifyDataSetChanged();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        else if (advert != null) {
            // A signed-out user tapping a login-only advert goes to login with request code 1, and
            // the method returns without opening the advert or reporting the click.
            if (1 == advert.loginRequired && !owner.loggedIn) {
                Intent loginIntent = LoginHelper.loginIntent(owner.context, "NewsListFragment", "学术-最新进展", null);
                if (loginIntent != null) {
                    owner.startActivityForResult(loginIntent, 1);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                return;
            }
            Intent intent = PromotionIntentUtil.createIntent(owner.context, advert, "");
            if (intent != null) {
                owner.startActivity(intent);
            }
            String curUserId = PrefsHolder.userPrefs.getString("user_id", null);
            if (null == curUserId) {
                curUserId = PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
            }
            if (null != owner.cacheStore) {
                // Only the latest click report is kept; an earlier one still running is cancelled.
                if (owner.prefetchTask != null) {
                    owner.prefetchTask.cancel(true);
                }
                owner.prefetchTask = new ItemClickReportTask(owner.context,
                        owner.cacheStore,
                        advert
                );
                owner.prefetchTask.execute();
            }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

}
