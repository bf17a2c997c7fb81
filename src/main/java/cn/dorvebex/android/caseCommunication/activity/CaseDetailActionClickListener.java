/*
 * Handles clicks on the case detail screen's action views: favourite, share to a WeChat mini
 * program, praise, opening the reply sort popup, and picking one of three comment sort orders. One
 * listener serves all these views and chooses the action by view id. It reads and writes the
 * shared state of the owning CaseDetailActivity: the loaded detail, the login flag, the running
 * tasks, and the sort and filter settings. Each action that starts background work first cancels
 * the task of the same kind still held by the activity, then stores and runs the new one. Every
 * path, including early returns and ids matching no case, ends in one trackViewOnClick call for
 * the view.
 */
package cn.dorvebex.android.caseCommunication.activity;

import cn.dorvebex.android.R;
import android.content.Intent;
import android.view.View;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.community.task.FetchDataTask;
import cn.dorvebex.android.share.model.ShareContent;
import cn.dorvebex.android.share.ShareHelper;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class CaseDetailActionClickListener implements View.OnClickListener {
    /**
     * Owning screen. This listener reads and replaces its fields directly, and
     * CaseDetailPraiseTaskListener also reaches the activity through this field.
     */
    final CaseDetailActivity activity;

    CaseDetailActionClickListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Intent intent;
        // A new map and object are made for each click. The map carries the tab label for the
        // Baidu event and the JSON object carries the same label for the Sensors event, so the two
        // analytics calls in a case stay in step.
        HashMap<String, String> sensorsTab = new HashMap<String, String>();
        JSONObject properties = new JSONObject();
        // Three ids run the favourite flow: the essence icon, the bottom share view and the
        // collect entry. Two ids run the share flow: the post view and the share entry.
        switch (view.getId()) {
            case R.id.essence_icon:
            case R.id.detail_share_view:
            case R.id.collect_option_text:
                // With no detail loaded there is nothing to favourite, so the click is only
                // tracked. This check comes before the login check, so a logged-out user gets no
                // login prompt until the detail exists.
                if (activity.caseDetail == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                if (!activity.isLoggedIn) {
                    // A logged-out user is sent to login, and the result returns to the activity
                    // under request code 1004. A null intent launches nothing, and no favourite
                    // task starts in either case.
                    intent = LoginHelper.loginIntent(activity.activity, "CaseDetailActivity", "病例交流-详情页", null);
                    if (intent != null) {
                        activity.startActivityForResult(intent, 1004);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // A favourite request still running is cancelled, so the activity holds at most
                // one.
                if (activity.favoriteTask != null) {
                    activity.favoriteTask.cancel(true);
                }
                activity.favoriteTask = activity.new FavoriteCaseTask("qa");
                activity.favoriteTask.execute();
                // Only the collect entry dismisses morePopup; the other two ids in this case leave
                // it as it is.
                if (view.getId() == R.id.collect_option_text) {
                    activity.morePopup.dismiss();
                }
                // Favourite clicks are logged with tab 收藏 under the detail-click event, once to
                // Baidu and once to Sensors. A JSONException only prints its trace and never stops
                // the click.
                sensorsTab.put("tab", "收藏");
                StatService.onEvent(activity.activity, AnalyticsEvents.caseexchangeDetailClick, "CaseDetailActivity", 1, sensorsTab);
                try {
                    properties.put("tab", "收藏");
                    SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.caseexchangeDetailClick, properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.topic_post_click_listener_view:
            case R.id.share_option_text:
                // Sharing needs no login, only a loaded detail, because the title, link and
                // mini-program path all come from it.
                if (activity.caseDetail == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                ShareContent shareContent = new ShareContent();
                shareContent.title = activity.caseDetail.qaTitle;
                shareContent.titleUrl = activity.caseDetail.hUrl;
                shareContent.imageUrl = "http://webres.example/app/caseshare.jpg";
                shareContent.wxUserName = "YOUR_MINI_PROGRAM_ID";
                // The mini-program path ends with the case id; for example, qaId 42 gives a path
                // ending in id=42.
                shareContent.wxPath = "/pages/topic/topic?source=topicQaDetail&id=" + activity.caseDetail.qaId;
                ShareHelper.shareToWechatMiniProgram(shareContent, activity.shareListener);
                if (view.getId() == R.id.share_option_text) {
                    activity.morePopup.dismiss();
                }
                // The share event carries no tab. Baidu gets a fixed label and Sensors gets null
                // properties.
                StatService.onEvent(activity.activity.getApplicationContext(), AnalyticsEvents.caseexchangeShareClick, "病例交流详情页-分享", 1);
                SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.caseexchangeShareClick, null);
                break;
            case R.id.detail_praise_view:
                // Unlike the favourite flow, login is checked before the detail, so a logged-out
                // user is prompted even while the detail is still loading.
                if (!activity.isLoggedIn) {
                    intent = LoginHelper.loginIntent(activity.activity, "CaseDetailActivity", "病例交流-详情页", null);
                    if (intent != null) {
                        activity.startActivityForResult(intent, 1004);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Ignored until the detail has loaded, as the favourite flow is.
                if (activity.caseDetail == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The callback holds this listener and reaches the activity through it to flip the
                // like state once the request succeeds.
                CaseDetailPraiseTaskListener praiseCallback = new CaseDetailPraiseTaskListener(this);
                // The replyTask field is the slot for the praise request. Any earlier task is
                // cancelled, then the new FetchDataTask is stored and run. It is built from
                // praiseView, the user id, type qa and the case id.
                if (activity.replyTask != null) activity.replyTask.cancel(true);
                activity.replyTask = new FetchDataTask(activity.activity, activity.praiseView, activity.userId, "qa", activity.caseDetail.qaId, praiseCallback);
                activity.replyTask.execute();
                sensorsTab.put("tab", "点赞");
                StatService.onEvent(activity.activity, AnalyticsEvents.caseexchangeDetailClick, "CaseDetailActivity", 1, sensorsTab);
                try {
                    properties.put("tab", "点赞");
                    SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.caseexchangeDetailClick, properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.topic_post_click_listener_view_2:
                // The sort popup opens only when there are at least two replies. This path sends
                // no analytics event of its own.
                if (activity.caseDetail.replyNum > 1) {
                    activity.showSortPopup(true);
                }
                break;
            // Each sort choice marks its own option selected and the other two unselected, sets
            // the label, closes the popup and sets sortOrder. Latest gives desc, earliest gives
            // asc and hot gives hot.
            case R.id.popup_sort_latest_text:
                activity.sortLatestOption.setSelected(true);
                activity.sortHotOption.setSelected(false);
                activity.sortTopOption.setSelected(false);
                activity.sortView.setText("最新");
                activity.sortPopup.dismiss();
                activity.sortOrder = "desc";
                activity.pendingScrollTop = true;
                // Any running comment load is cancelled. A first page is then loaded with the new
                // order and the current filterType, so only the newest load is held.
                if (activity.loadCommentsTask != null) activity.loadCommentsTask.cancel(true);
                activity.loadCommentsTask = activity.new LoadCommentsTask("load_first", activity.sortOrder, activity.filterType);
                activity.loadCommentsTask.execute();
                sensorsTab.put("tab", "最新");
                StatService.onEvent(activity.activity, AnalyticsEvents.caseexchangeCommentorderClick, "CaseDetailActivity", 1, sensorsTab);
                try {
                    properties.put("tab", "最新");
                    SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.caseexchangeCommentorderClick, properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Same steps as the latest option, with order asc and label 最早.
            case R.id.popup_sort_top_text:
                activity.sortTopOption.setSelected(true);
                activity.sortLatestOption.setSelected(false);
                activity.sortHotOption.setSelected(false);
                activity.sortView.setText("最早");
                activity.sortPopup.dismiss();
                activity.sortOrder = "asc";
                activity.pendingScrollTop = true;
                if (activity.loadCommentsTask != null) activity.loadCommentsTask.cancel(true);
                activity.loadCommentsTask = activity.new LoadCommentsTask("load_first", activity.sortOrder, activity.filterType);
                activity.loadCommentsTask.execute();
                sensorsTab.put("tab", "最早");
                StatService.onEvent(activity.activity, AnalyticsEvents.caseexchangeCommentorderClick, "CaseDetailActivity", 1, sensorsTab);
                try {
                    properties.put("tab", "最早");
                    SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.caseexchangeCommentorderClick, properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Same steps again, with order hot and label 最热.
            case R.id.popup_sort_hot_text:
                activity.sortHotOption.setSelected(true);
                activity.sortLatestOption.setSelected(false);
                activity.sortTopOption.setSelected(false);
                activity.sortView.setText("最热");
                activity.sortPopup.dismiss();
                activity.sortOrder = "hot";
                activity.pendingScrollTop = true;
                if (activity.loadCommentsTask != null) activity.loadCommentsTask.cancel(true);
                activity.loadCommentsTask = activity.new LoadCommentsTask("load_first", activity.sortOrder, activity.filterType);
                activity.loadCommentsTask.execute();
                sensorsTab.put("tab", "最热");
                StatService.onEvent(activity.activity, AnalyticsEvents.caseexchangeCommentorderClick, "CaseDetailActivity", 1, sensorsTab);
                try {
                    properties.put("tab", "最热");
                    SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.caseexchangeCommentorderClick, properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Every case that breaks reaches this call, and so does any id that matches no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
