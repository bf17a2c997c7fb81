/*
 * Handles taps on the hot news list. It maps the tapped position to an entry in the fragment
 * adapter's item array, then opens a screen chosen by that entry's runtime type: push message
 * detail, promotion ad intent, or article detail. It reads the fragment's adapter, context and
 * startActivity directly, so the adapter must exist before any tap arrives. Every tap, whether it
 * opens something or not, is passed to the Sensors Data list tracker.
 */
package cn.dorvebex.android.learning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.common.util.PromotionIntentUtil;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.activity.NewsPPTDetailActivity;
import cn.dorvebex.android.message.PushMessageItem;
import cn.dorvebex.android.model.PromotionAd;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 热点列表点击：推送消息打开消息详情，推广打开广告，资讯打开详情（图集打开图集页）。
 */
class NewsItemClickListener implements AdapterView.OnItemClickListener {
    final HotNewsListFragment fragment;
    final int headerViewsCount;

    NewsItemClickListener(HotNewsListFragment fragment, int headerViewsCount) {
        this.fragment = fragment;
        this.headerViewsCount = headerViewsCount;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object[] items = fragment.adapter.getItems();
        // Header rows come before the data. With one header, tapped position 3 maps to items[2].
        // Taps on header rows, or past the end of the array, open nothing.
        int index = position - headerViewsCount;
        if (index >= 0 && index < items.length) {
            Object item = items[index];
            if (item instanceof PushMessageItem) {
                fragment.openMessageDetail((PushMessageItem) item);
            } else if (item instanceof PromotionAd) {
                // Nothing opens when the builder gives null. "home_hot" is the source tag sent
                // with the ad.
                Intent intent = PromotionIntentUtil.buildAdIntent(fragment.context, (PromotionAd) item, "home_hot");
                if (intent != null) {
                    fragment.startActivity(intent);
                }
            } else {
                // Every entry that is neither a push message nor an ad is cast to Article, so the
                // array must hold only these three kinds.
                Article article = (Article) item;
                Bundle bundle = new Bundle();
                bundle.putLong("content_id", article.contentId);
                bundle.putString("cat", "news");
                bundle.putString("from", "content_list");
                // The index without headers is passed on as the row's place in the content list.
                bundle.putInt("from_list_pos", index);
                // newsType 2 opens the picture gallery page. Any other value opens the normal
                // detail page.
                Intent intent = new Intent(fragment.context, article.newsType == 2 ? NewsPPTDetailActivity.class : NewsDetailActivity.class);
                intent.putExtras(bundle);
                fragment.startActivity(intent);
            }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
