/*
 * Routes a tap on a home feed row to the screen or action that matches the row's model type, and
 * reports course and ad taps to analytics. The item at the given position is read from
 * activity.adapter and tested against four types, so at most one local is set. If the type is
 * unmatched, nothing happens. Article taps also record the article as read through
 * activity.cacheManager and redraw the list.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.article.model.ArticleDetail;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.course.model.Course;
import cn.dorvebex.android.home.adapter.FeedAdapter;
import cn.dorvebex.android.content.model.Article;

import com.baidu.mobstat.StatService;
import com.chenenyu.router.Router;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class HomeFindingItemClickListener2 implements FeedAdapter.OnItemClickListener {

    final HomeFindingOldActivity activity;

    HomeFindingItemClickListener2(HomeFindingOldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        Advert advert = null;
        ArticleDetail articleDetail = null;
        Article article = null;
        Course course = null;

        Object[] itemArr = activity.adapter.getItems();
        // A position equal to or beyond the array length, or a null array, leaves every local
        // null, so the tap is ignored.
        if (itemArr != null && itemArr.length > position) {
            Object obj = itemArr[position] ;
            if (obj instanceof Article) {
                article = (Article) obj;
            } else if (obj instanceof ArticleDetail) {
                articleDetail = (ArticleDetail) obj;
            } else if (obj instanceof Advert) {
                advert = (Advert) obj;
            } else if (obj instanceof Course) {
                course = (Course) obj;
            }
        }
        if (course != null) {
            activity.openMessageDetail(course);
            StatService.onEvent(activity.activity, AnalyticsEvents.homeMrAdClick, "首页-e信使推送点击", 1);
            SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.homeMrAdClick, null);
        } else if (article != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("content_id", article.contentId);
            bundle.putString("cat", "news");
            bundle.putString("from", "content_list");
            bundle.putInt("from_list_pos", position);
            Intent in;
            // newsType 2 selects NewsPPTDetailActivity and any other value selects
            // NewsDetailActivity; both receive the same bundle of content id, category, source and
            // list position.
            if (article.newsType == 2) {
                in = new Intent(activity.activity, NewsPPTDetailActivity.class);
            } else {
                in = new Intent(activity.activity, NewsDetailActivity.class);
            }
            in.putExtras(bundle);
            activity.startActivity(in);
            // Only unread items (readFlag 0) are recorded. A FavoriteRecord titled with
            // activity.homeCacheKey and holding the content id as its url is saved, then readFlag
            // becomes 1 and the adapter is rebound to activity.contentItems so the row redraws. If
            // save throws, the exception is printed and readFlag stays 0, so the next tap tries
            // again.
            if (article.readFlag == 0) {
                try {
                    FavoriteRecord record = new FavoriteRecord();
                    record.title = activity.homeCacheKey;
                    record.url = String.valueOf(article.contentId);
                    activity.cacheManager.save(record);
                    article.readFlag = 1;
                    activity.adapter.setMainItems(activity.contentItems);
                    activity.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (articleDetail != null) {
            // Guide items go through the router under the "guide_detail" route name, carrying
            // guideline id, article id and sub type as extras.
            Router.build("guide_detail")
                    .with("guideline_id",articleDetail.guidelineId)
                    .with("guideline_sub_id", articleDetail.articleId)
                    .with("sub_type", articleDetail.subType)
                    .go(this.activity.activity);
        } else if (advert != null) {
            activity.openAdClick(advert);
            // Both analytics services receive the same homeInfoflowAdClick event with the ad's
            // realUrl under "url". A JSON failure only skips the Sensors event; the ad has already
            // been opened by then.
            HashMap<String, String> baiduEventMap = new HashMap<>();
            baiduEventMap.put("url", advert.realUrl);
            StatService.onEvent(activity.activity, AnalyticsEvents.homeInfoflowAdClick, "HomeFindingOldActivity", 1, baiduEventMap);
            //sensors
            try {
                JSONObject sensorsData = new JSONObject();
                sensorsData.put("url", advert.realUrl);
                SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.homeInfoflowAdClick, sensorsData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
