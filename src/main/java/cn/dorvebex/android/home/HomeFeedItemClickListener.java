/*
 * Dispatches a tap on a home feed row by the runtime type of the adapter element at that position.
 * A Course opens a message detail and is reported. A LearningItem opens a screen chosen by its
 * type string and is then marked as read. An Advert goes to the fragment's ad handler and is
 * reported. The first two branches return, so at most one branch runs per tap. The read mark is
 * written to the fragment's cache, and the adapter is rebound to the fragment's item list so the
 * row redraws.
 */
package cn.dorvebex.android.home;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.course.model.Course;
import cn.dorvebex.android.home.adapter.HomeFeedAdapter;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.activity.NewsPPTDetailActivity;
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

/**
 * 首页信息流 item 点击监听。
 * 根据点击位置分派到课程 / 学习内容 / 广告处理逻辑。
 */
class HomeFeedItemClickListener implements HomeFeedAdapter.OnItemClickListener {

    final HomeFragment host;

    HomeFeedItemClickListener(HomeFragment request) {
        this.host = request;
    }

    @Override
    public void onItemClick(int position) {
        LearningItem learningItem = null;
        Advert advert = null;
        Course course = null;
        Object[] articles = host.feedAdapter.getItems();
        // A null array, a position at or past its length, or an element of another type leaves all
        // three references null, so the tap does nothing.
        if ((articles != null) && (articles.length > position)) {
            if (articles[position] instanceof LearningItem) {
                learningItem = (LearningItem) articles[position];
            } else if (articles[position] instanceof Advert) {
                advert = (Advert) articles[position];
            } else if (articles[position] instanceof Course) {
                course = (Course) articles[position];
            }
        }
        if (course != null) {
            host.openMessageDetail(course);
            StatService.onEvent(
                    host.activity,
                    AnalyticsEvents.homeMrAdClick,
                    "首页-e信使推送点击",
                    1);
            SensorsDataAPI.sharedInstance(host.activity).track(AnalyticsEvents.homeMrAdClick, null);
            return;
        }
        if (learningItem != null) {
            // All four type strings open the same news detail flow, each with cat set to "news".
            if (learningItem.type.equals("news")
                    || learningItem.type.equals("case")
                    || learningItem.type.equals("research")
                    || learningItem.type.equals("classical")) {
                Bundle bundle = new Bundle();
                bundle.putLong("content_id", learningItem.id);
                bundle.putString("cat", "news");//"news" 入口
                bundle.putString("from", "content_list");
                bundle.putInt("from_list_pos", position);
                // newsType 2 selects the PPT detail screen; any other value uses the ordinary news
                // detail screen.
                Intent intent = learningItem.newsType == 2
                        ? new Intent(host.activity, NewsPPTDetailActivity.class)
                        : new Intent(host.activity, NewsDetailActivity.class);
                intent.putExtras(bundle);
                host.startActivity(intent);
            } else if (learningItem.type.equals("guide")) {
                Router.build("guide_detail")
                        .with("guideline_id", learningItem.id)
                        .with("guideline_sub_id", learningItem.guidelineSubId)
                        .with("sub_type", learningItem.subType)
                        .go(host.activity);
            } else if (learningItem.type.equals("case_book")) {
                // UrlIntentResolver gets the first chance to map the URL to an Intent; when it
                // returns null, the URL is opened in the QuickWebLoader web view instead.
                Intent intent = UrlIntentResolver.openUrl(host.activity, learningItem.url, null);
                if (intent == null) {
                    intent = new Intent(host.activity, QuickWebLoader.class);
                    intent.putExtra("bean", new QuickBean(learningItem.url));
                }
                host.startActivity(intent);
            } else if (learningItem.type.equals("meeting")) {
                Intent intent = null;
                // Three cases are checked in order. publish 1 opens the web page; otherwise
                // isHaveReport 1 opens the native meeting detail; otherwise the same web page
                // opens. The page URL is built from the item id and the fragment's current user
                // token.
                if (learningItem.publish == 1) {//会议已发布，跳转网页
                    String web_url = "https://meetings.clinic.example/mobilenew/detail/" + learningItem.id
                            + ".html?token=" + host.userToken;
                    intent = UrlIntentResolver.openUrl(host.activity, web_url, "");
                } else if (learningItem.isHaveReport == 1) {//有回顾信息
                    Bundle bundle = new Bundle();
                    Meeting meeting = new Meeting();
                    meeting.meetingId = learningItem.id;
                    bundle.putSerializable("data", meeting);
                    intent = new Intent(host.activity, MeetingDetailActivity.class);
                    intent.putExtras(bundle);
                } else {//没有回顾信息，跳转网页
                    String web_url = "https://meetings.clinic.example/mobilenew/detail/" + learningItem.id
                            + ".html?token=" + host.userToken;
                    intent = UrlIntentResolver.openUrl(host.activity, web_url, "");
                }
                // openUrl may return null for the web page, in which case nothing is started.
                if (intent != null) host.startActivity(intent);
            } else if (learningItem.type.equals("case_talk")) {
                Bundle bundle = new Bundle();
                // The long id is narrowed to int, so only ids within int range arrive unchanged.
                bundle.putInt("qa_id", (int) learningItem.id);
                Intent intent = new Intent(host.activity, CaseDetailActivity.class);
                intent.putExtras(bundle);
                host.startActivity(intent);
            }
            //更新点击项样式
            if (learningItem.hasRead == 0) {
                // This block runs for every learning item type, including one that matched no
                // branch above. The record stores the fragment's cache key as its title and the
                // item id as text. hasRead becomes 1 only after addRecord returns, so if it
                // throws, the row stays unread and the next tap tries again.
                try {
                    FavoriteRecord lr = new FavoriteRecord();
                    lr.title = host.contentCacheKey;
                    lr.url = String.valueOf(learningItem.id);
                    host.cache.addRecord(lr);
                    learningItem.hasRead = 1;
                    host.feedAdapter.setArticles(host.mItems);
                    host.feedAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        if (advert != null) {
            // Navigation for adverts is left to the fragment; only the advert's realUrl is sent as
            // an analytics parameter.
            host.handleAdClick(advert);
            Map<String, String> params = new HashMap<String, String>();
            params.put("url", advert.realUrl);
            StatService.onEvent(
                    host.activity,
                    AnalyticsEvents.homeInfoflowAdClick,
                    "HomeFindingActivity",
                    1,
                    params);
            JSONObject properties = null;
            try {
                properties = new JSONObject();
                properties.put("url", advert.realUrl);
                // The Sensors event is sent inside the try, so a JSONException from put skips it,
                // while the Baidu event above has already been sent.
                SensorsDataAPI.sharedInstance(host.activity).track(AnalyticsEvents.homeInfoflowAdClick, properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
