/*
 * Handles a tap on a NewsListActivity feed row: it finds the Article at that position, opens its
 * detail screen, and marks it read the first time it is opened. The row is read from listAdapter's
 * item array, but the refresh after marking hands the activity's items list back to the adapter. A
 * position therefore means the same row in both only while they hold the same articles in the same
 * order.
 */
package cn.dorvebex.android.cms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.home.adapter.FeedAdapter2;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.activity.NewsPPTDetailActivity;

class ItemClickListener implements FeedAdapter2.ItemClickListener {

    final NewsListActivity activity;
    ItemClickListener(NewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Coming from the quick entry switches the activity to mode 1 before anything else, even
        // when the tap then opens nothing.
        if ("quick".equals(activity.from)) {
            activity.mode = 1;
        }
        Article article = null;
        Object[] list = activity.listAdapter.getItems();
        // A position past the end, or a row that is not an Article, leaves article null, and the
        // tap does nothing further.
        if (list != null && list.length > position) {
            Object clickedItem = list[position];
            if (clickedItem instanceof Article) {
                article = (Article) clickedItem;
            }
        }
        if (article != null) {
            // 打开文章详情页，新闻、研究性文章
            Bundle args = new Bundle();
            args.putLong("content_id", article.contentId);
            args.putString("cat", activity.category);
            args.putString("from", "content_list");
            args.putInt("from_list_pos", position);
            Intent detailIntent;
            // newsType 2 opens the PPT layout, and every other value, including 0, opens the
            // ordinary detail screen.
            if (article.newsType == 2) {
                // PPT新闻/研究
                detailIntent = new Intent(activity.context, NewsPPTDetailActivity.class);
            } else {
                detailIntent = new Intent(activity.context, NewsDetailActivity.class);
            }
            detailIntent.putExtras(args);
            activity.startActivity(detailIntent);
            // 标记为已读
            if (article.readFlag == 0) {
                // The detail screen has already started, so a failure here only leaves the row
                // unread, because readFlag is set only after the save succeeds.
                try {
                    FavoriteRecord record = new FavoriteRecord();
                    record.title = activity.cacheKey;
                    record.url = String.valueOf(article.contentId);
                    activity.cacheStore.save(record);
                    article.readFlag = 1;
                    activity.listAdapter.setArticles(activity.items);
                    activity.listAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
