/*
 * Reports advert impressions while the guide list scrolls, sending each advert at most once per
 * listener instance through an ItemShowReportTask.
 */
package cn.dorvebex.android.branch2;

import android.widget.AbsListView;

import java.util.HashSet;
import java.util.Set;

import cn.dorvebex.android.async.ItemShowReportTask;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.course.model.Advert;

class GuidelineScrollListener implements AbsListView.OnScrollListener {
    final GuideListFragment owner;
    /**
     * Adverts already reported; add returns false for one seen before, judged by Advert's equals
     * and hashCode.
     */
    private final Set<Advert> reportedAdverts = new HashSet<>();

    GuidelineScrollListener(GuideListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int itemsSize = owner.guideItems != null ? owner.guideItems.size() : 0;
        int listSize = owner.guides != null ? owner.guides.size() : 0;
        // Positions are shifted down by one, so list position 1 is merged item 0; checks run only
        // while the first visible row is past position 0 and the last lies inside the data.
        int firstVisible = owner.listView.getFirstVisiblePosition() - 1;
        int lastVisible = owner.listView.getLastVisiblePosition() - 1;
        if (firstVisible >= 0 && lastVisible < itemsSize + listSize) {
            // 找出当前页面需要曝光的指南
            for (int i = firstVisibleItem - 1; i < firstVisibleItem + visibleItemCount - 1; i++) {
                Object[] listItems = owner.adapter.getMergedItems();
                if (listItems != null && listItems.length > i) {
                    Object listItem = listItems[i];
                    if (listItem instanceof Advert) {
                        Advert advertItem = (Advert) listItem;
                        // 统计曝光事件
                        if (PrefsHolder.userPrefs.getString("user_id", null) == null) {
                            PrefsHolder.appPrefs.getString("promotion_ad_userid", null);
                        }

                        // With no cache the advert is not added, since add runs only after the
                        // null check, so it can still be reported once a cache exists.
                        if (owner.guideCache != null && reportedAdverts.add(advertItem)) {
                            // 创建新的广告曝光统计任务
                            owner.spareTask = new ItemShowReportTask(owner.activity, owner.guideCache, advertItem);
                            // 执行任务
                            owner.spareTask.execute();
                        }
                    }
                }
            }
        }
    }
}
