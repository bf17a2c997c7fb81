/*
 * Opens the tapped article from the news list and marks it as read. The tapped position is shifted
 * by itemPosition to index the adapter's items. An Article with newsType 2 opens
 * NewsPPTDetailActivity; any other newsType opens NewsDetailActivity. An unread article is then
 * saved to the activity's cache under cacheKey and redrawn as read.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.content.model.Article;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Marks the selected list item as read and opens either a PPT or article detail. */
class NewsListItemClickListener implements AdapterView.OnItemClickListener {

    final NewsListActivity newsListActivity;

    /**
     * Offset subtracted from each tapped list position to get an index into the adapter's items.
     */
    final int itemPosition;

    NewsListItemClickListener(NewsListActivity newsListActivity, int itemPosition) {
        this.newsListActivity = newsListActivity;
        this.itemPosition = itemPosition;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
        // entryMode is set before any article checks, so NewsListFinishClickListener reports
        // success even when the tapped row is not an Article.
        if ("quick".equals(newsListActivity.fromSource)) {
            // 快速学习流程
            newsListActivity.entryMode = 1;
        }
        // With itemPosition 1, tapping position 3 reads items[2]. Position 0 gives -1, which opens
        // nothing.
        int pos = position - itemPosition;
        Object[] items = newsListActivity.adapter.getItems();
        Article obj = null;
        // Out-of-range positions, a null items array and non-Article entries all leave obj null,
        // so nothing opens or changes.
        if (items != null && pos >= 0 && items.length > pos) {
            Object childObj = items[pos];
            if (childObj instanceof Article) {
                obj = (Article) childObj;
            }
        }
        if (obj != null) {
            Bundle args = new Bundle();
            args.putLong("content_id", obj.contentId);
            args.putString("cat", newsListActivity.category);
            args.putString("from", "content_list");
            args.putInt("from_list_pos", pos);
            Intent intent;
            if (obj.newsType == 2) {
                // ppt类型
                intent = new Intent(newsListActivity.context, NewsPPTDetailActivity.class);
            } else {
                intent = new Intent(newsListActivity.context, NewsDetailActivity.class);
            }
            intent.putExtras(args);
            newsListActivity.startActivity(intent);
            // 标记为已读
            if (obj.readFlag == 0) {
                // 标记为已读状态
                try {
                    // Only unread articles (readFlag 0) get a record. Its title holds the list's
                    // cacheKey and its url holds the content id as text, so 1024 becomes "1024".
                    FavoriteRecord fr = new FavoriteRecord();
                    fr.title = newsListActivity.cacheKey;
                    fr.url = String.valueOf(obj.contentId);
                    newsListActivity.cache.save(fr);
                    // 更新界面
                    obj.readFlag = 1;
                    // setArticles hands newsList back to the adapter, and notifyDataSetChanged
                    // redraws the rows. If save throws, readFlag stays 0 because the assignment
                    // comes after the save.
                    newsListActivity.adapter.setArticles(newsListActivity.newsList);
                    newsListActivity.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        SensorsDataAutoTrackHelper.trackListView(arg0, v, position);
    }
}
