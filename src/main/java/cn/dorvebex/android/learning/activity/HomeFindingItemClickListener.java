/*
 * Turns a tap on a home feed row into navigation plus analytics. The row's object is looked up by
 * position in the activity's content adapter and handled as a Course, a LearningItem or an Advert.
 * A LearningItem is routed by its type string to a native detail screen, a router path or a web
 * page. If it was unread, it is then saved to the activity's cache store and redrawn as read. All
 * state it reads or changes lives on the HomeFindingActivity passed in.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.course.model.Course;
import cn.dorvebex.android.home.adapter.HomeFeedAdapter;
import cn.dorvebex.android.learning.model.LearningItem;
import cn.dorvebex.android.meeting.activity.MeetingDetailActivity;
import cn.dorvebex.android.meeting.model.Meeting;

import com.baidu.mobstat.StatService;
import com.chenenyu.router.Router;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Handles clicks on home feed items: articles, guides, meetings, case talks and adverts. */
class HomeFindingItemClickListener implements HomeFeedAdapter.OnItemClickListener {

    final HomeFindingActivity activity;
    HomeFindingItemClickListener(HomeFindingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // A null array or a position past its end leaves all three holders null, so the tap does
        // nothing.
        Object[] items = activity.contentAdapter.getItems();
        LearningItem item = null;
        Course mrAd = null;
        Advert advert = null;
        if (items != null && items.length > position) {
            Object o = items[position];
            // The type checks run in this order, and an object of none of these three types is
            // ignored.
            if (o instanceof LearningItem) {
                item = (LearningItem) o;
            } else if (o instanceof Advert) {
                advert = (Advert) o;
            } else if (o instanceof Course) {
                mrAd = (Course) o;
            }
        }

        // A Course opens through the activity and sends the same event key to both StatService and
        // SensorsDataAPI.
        if (mrAd != null) {
            // e信使推广点击统计
            activity.openCourse(mrAd);
            StatService.onEvent(activity.hostActivity, AnalyticsEvents.homeMrAdClick, "首页-e信使推送点击", 1);
            SensorsDataAPI.sharedInstance(activity.hostActivity).track(AnalyticsEvents.homeMrAdClick, null);
        } else if (item != null) {
            // These four types share the article screens and carry the id, category, source and
            // list position as extras; newsType 2 picks NewsPPTDetailActivity, and any other value
            // picks NewsDetailActivity.
            if (item.type.equals("news")
                    || item.type.equals("case")
                    || item.type.equals("research")
                    || item.type.equals("classical")) {
                Bundle bundle = new Bundle();
                bundle.putLong("content_id", item.id);
                bundle.putString("cat", "news");
                bundle.putString("from", "content_list");
                bundle.putInt("from_list_pos", position);
                Intent intent;
                if (item.newsType == 2) {
                    intent = new Intent(activity.hostActivity, NewsPPTDetailActivity.class);
                } else {
                    intent = new Intent(activity.hostActivity, NewsDetailActivity.class);
                }
                intent.putExtras(bundle);
                activity.startActivity(intent);
            } else if (item.type.equals("guide")) {
                Router.build("guide_detail")
                        .with("guideline_id", item.id)
                        .with("guideline_sub_id", item.guidelineSubId)
                        .with("sub_type", item.subType)
                        .go(activity.hostActivity);
            } else if (item.type.equals("case_book")) {
                // When UrlIntentResolver.openUrl returns null for item.url, the row falls back to
                // QuickWebLoader, with the URL wrapped in a QuickBean under the "bean" extra.
                Intent i = UrlIntentResolver.openUrl(activity.hostActivity, item.url, null);
                if (i == null) {
                    i = new Intent(activity.hostActivity, QuickWebLoader.class);
                    QuickBean bean = new QuickBean(item.url);
                    i.putExtra("bean", bean);
                }
                activity.startActivity(i);
            } else if (item.type.equals("meeting")) {
                Intent i = null;
                // Only an unpublished meeting with isHaveReport 1 opens MeetingDetailActivity,
                // passing a Meeting that holds just the id. Every other case opens the meeting web
                // page built from the id and the current user token. For example, publish 0 with
                // isHaveReport 1 goes native, while publish 1 goes to the web page whatever the
                // report flag is.
                if (item.publish == 1) {
                    String url = "https://meetings.healthapp.example/mobilenew/detail/"
                            + item.id + ".html?token=" + activity.userToken;
                    i = UrlIntentResolver.openUrl(activity.hostActivity, url, "");
                } else {
                    if (item.isHaveReport == 1) {
                        Bundle bundle = new Bundle();
                        Meeting data = new Meeting();
                        data.meetingId = item.id;
                        bundle.putSerializable("data", data);
                        i = new Intent(activity.hostActivity, MeetingDetailActivity.class);
                        i.putExtras(bundle);
                    } else {
                        String url = "https://meetings.healthapp.example/mobilenew/detail/"
                                + item.id + ".html?token=" + activity.userToken;
                        i = UrlIntentResolver.openUrl(activity.hostActivity, url, "");
                    }
                }
                // openUrl may return null, and then no screen is started.
                if (i != null) {
                    activity.startActivity(i);
                }
            } else if (item.type.equals("case_talk")) {
                Bundle b = new Bundle();
                // The long id is narrowed to int here, so an id outside the int range loses its
                // high bits.
                b.putInt("qa_id", (int) item.id);
                Intent i = new Intent(activity.hostActivity, CaseDetailActivity.class);
                i.putExtras(b);
                activity.startActivity(i);
            }

            // Runs after any LearningItem tap, even for a type none of the branches above matched.
            // The read mark is a FavoriteRecord with the activity's contentCacheKey as its title
            // and the item id as its url. hasRead changes only if save returns normally, and the
            // adapter is then given the list again so the row redraws.
            if (item.hasRead == 0) {
                try {
                    FavoriteRecord record = new FavoriteRecord();
                    record.title = activity.contentCacheKey;
                    record.url = String.valueOf(item.id);
                    activity.cacheStore.save(record);
                    item.hasRead = 1;
                    activity.contentAdapter.setArticles(activity.contentItems);
                    activity.contentAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (advert != null) {
            activity.openAdvert(advert);
            // The advert's realUrl goes to both analytics libraries as "url"; a JSONException only
            // skips the SensorsData event, and the StatService event is already sent by then.
            Map<String, String> umAdvertData = new HashMap<>();
            umAdvertData.put("url", advert.realUrl);
            StatService.onEvent(activity.hostActivity, AnalyticsEvents.homeInfoflowAdClick,"HomeFindingActivity", 1, umAdvertData);
            try {
                JSONObject properties = new JSONObject();
                properties.put("url", advert.realUrl);
                SensorsDataAPI.sharedInstance(activity.hostActivity).track(AnalyticsEvents.homeInfoflowAdClick, properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
