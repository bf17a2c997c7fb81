/*
 * Handles taps on the guide list of GuideListFragment. The tapped position minus the header rows
 * indexes the adapter's merged array, whose entries are articles or adverts. An article opens the
 * detail screen and, if unread, is saved to viewed history and redrawn as read. An advert either
 * asks for login or opens its promotion and starts a click report. Every tap, in range or not, is
 * passed to the analytics helper.
 */
package cn.dorvebex.android.branch2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.article.model.ArticleDetail;
import cn.dorvebex.android.async.ItemClickReportTask;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.PromotionIntentUtil;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.guideline.activity.GuideVipActivity;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.guideline.activity.GuidelineHomeOldActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GuidelineItemClickListener implements AdapterView.OnItemClickListener {
    final GuideListFragment owner;

    GuidelineItemClickListener(GuideListFragment owner) {
        this.owner = owner;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Header rows come first in the list, so with one header a tap at position 3 is data index
        // 2.
        int headerCount = owner.listView.getHeaderViewsCount();
        int itemsSize = owner.guideItems != null ? owner.guideItems.size() : 0;
        int listSize = owner.guides != null ? owner.guides.size() : 0;
        // Taps on headers or on rows past guideItems plus guides, such as a footer, go straight to
        // the tracking call.
        if (position - headerCount >= 0
                && position - headerCount < itemsSize + listSize) {
            // 单条数据点击
            owner.clickedPosition = position - headerCount;
            Object[] listItems = owner.adapter.getMergedItems();
            ArticleDetail item = null;
            Advert advertItem = null;
            // The merged array can be null or shorter than the size sum, so its length is checked
            // again before indexing.
            if (listItems != null && listItems.length > owner.clickedPosition) {
                Object clickedItem = listItems[owner.clickedPosition];
                if (clickedItem instanceof ArticleDetail) {
                    item = (ArticleDetail) clickedItem;
                } else if (clickedItem instanceof Advert) {
                    advertItem = (Advert) clickedItem;
                }
            }
            if (item != null) { // 文章点击事件
                // Only the old home screen logs the preview event; the VIP screen is flagged
                // instead.
                if (owner.activity instanceof GuidelineHomeOldActivity) {
                    SensorsDataAPI.sharedInstance(owner.activity).track(AnalyticsEvents.guideDetailPeviewClick, null);
                } else if (owner.activity instanceof GuideVipActivity) {
                    ((GuideVipActivity) owner.activity).setResultFlag();
                }
                Bundle bundle = new Bundle();
                bundle.putLong("guideline_id", item.guidelineId);
                bundle.putLong("guideline_sub_id", item.articleId);
                bundle.putInt("sub_type", item.subType);
                bundle.putString("branch_name", item.branchName);
                // The pay flag "Z" marks the detail as opened from the VIP list; any other value,
                // null included, counts as the content list.
                if ("Z".equals(owner.payFlag)) {
                    bundle.putString("from", "guide_vip");
                } else {
                    bundle.putString("from", "content_list");
                }
                // 显示详情
                Intent intent = new Intent(owner.activity, GuidelineDetailActivity.class);
                intent.putExtras(bundle);
                owner.startActivityForResult(intent, 1);
                // selectedIndex 0 marks an unread item. The saved record uses the article id when
                // positive, else the guideline id: articleId 0 with guidelineId 42 stores "42".
                // The item is marked read only after the save, so a failing cache keeps it unread
                // and the error is only printed.
                if (item.selectedIndex == 0) {
                    // 如果未被阅读过，那么将其存入缓存
                    try {
                        FavoriteRecord record = new FavoriteRecord();
                        record.type = owner.cacheKey;
                        record.data = String.valueOf(item.articleId > 0 ? item.articleId : item.guidelineId);
                        owner.guideCache.saveViewedHistory(record);
                        item.selectedIndex = 1;
                        // Re-sets the articles and notifies so the row redraws in its read state.
                        owner.adapter.setArticles(owner.guides);
                        owner.adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (advertItem != null) { // 广告点击事件
                // An advert needing login while logged out opens login with request code 2 and
                // returns, so neither the promotion nor the click report runs; the early return
                // needs its own tracking call.
                if (advertItem.loginRequired == 1 && !owner.loggedIn) {
                    Intent intent = LoginHelper.loginIntent(owner.activity,
                            "GuidelineListFragment", "学术-临床指南", null);
                    if (intent != null) {
                        owner.startActivityForResult(intent, 2);
                    }

                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                Intent intent;
                intent = PromotionIntentUtil.createIntent(owner.activity, advertItem, "");
                // createIntent may give null, in which case nothing opens but the click is still
                // reported.
                if (intent != null) {
                    owner.startActivity(intent);
                }

                // 统计点击事件
                if (PrefsHolder.userPrefs.getString("user_id", null) == null) {
                    PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                }

                // Reporting needs the cache; the previous click report is cancelled first, so only
                // the newest one is held in pendingTask.
                if (owner.guideCache != null) {
                    // 取消上一个广告点击统计任务
                    if (owner.pendingTask != null) {
                        owner.pendingTask.cancel(true);
                    }
                    // 创建新的广告点击统计任务
                    owner.pendingTask = new ItemClickReportTask(owner.activity,
                            owner.guideCache, advertItem);
                    // 执行任务
                    owner.pendingTask.execute();
                }
            }
        }

        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
