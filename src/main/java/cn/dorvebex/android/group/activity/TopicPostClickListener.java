/*
 * Single click handler for the topic post screen, dispatching on the clicked view id. It opens the
 * sort popup, reloads page one in a chosen sort order, toggles the topic's collected state through
 * one of two tasks, and builds the share content once before showing a share dialog. Each exit
 * path reports the click to the analytics helper exactly once, so the early returns call it
 * themselves.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.huawei.updatesdk.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.discuss.task.CommentVoteTask;
import cn.dorvebex.android.discuss.task.DebateSubmitTask;
import cn.dorvebex.android.share.model.ShareContent;
import cn.dorvebex.android.share.ShareHelper;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.ResourceItem;
import cn.dorvebex.android.widget.ShareDialog;

class TopicPostClickListener implements View.OnClickListener {
    /**
     * This field is package-visible so the share dialog listeners built below can reach the
     * activity.
     */
    final TopicPostListActivity activity;

    TopicPostClickListener(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_post_click_listener_view_2:
                // 显示排序
                if (activity.topic.replyCount > 1) {
                    // With one reply or none there is nothing to reorder, so the popup stays
                    // closed.
                    activity.showSortPopup();
                }
                break;
            // Each sort choice selects one of the three popup views, clears the other two, sets
            // the label and closes the popup. It then stores the order string that is passed to
            // the load task.
            case R.id.popup_sort_latest_text:
                // 最新
                activity.sortDescView.setSelected(true);
                activity.sortLatestView.setSelected(false);
                activity.sortAscView.setSelected(false);
                activity.sortLabel.setText("最新");
                activity.sortPopup.dismiss();
                activity.sortOrder = "desc";
                // keepPosition is set before the new task is created, so it is already in place
                // for the reload.
                activity.keepPosition = true;
                if (activity.loadTask != null) {
                    activity.loadTask.cancel(true);
                }
                // Sorting always reloads page 1 in "load_first" mode, after the previous load is
                // cancelled, so only one load is held in loadTask.
                activity.loadTask = activity.new TopicLoadTask("load_first", activity.topicId,
                        1, activity.sortOrder);
                activity.loadTask.execute();
                break;
            case R.id.popup_sort_hot_text:
                // 最热
                activity.sortLatestView.setSelected(true);
                activity.sortDescView.setSelected(false);
                activity.sortAscView.setSelected(false);
                activity.sortLabel.setText("最热");
                activity.sortPopup.dismiss();
                activity.sortOrder = "hot";
                activity.keepPosition = true;
                if (activity.loadTask != null) {
                    activity.loadTask.cancel(true);
                }
                activity.loadTask = activity.new TopicLoadTask("load_first", activity.topicId,
                        1, activity.sortOrder);
                activity.loadTask.execute();
                break;
            case R.id.popup_sort_top_text:
                // 最早
                activity.sortDescView.setSelected(false);
                activity.sortLatestView.setSelected(false);
                activity.sortAscView.setSelected(true);
                activity.sortLabel.setText("最早");
                activity.sortPopup.dismiss();
                activity.sortOrder = "asc";
                activity.keepPosition = true;
                if (activity.loadTask != null) {
                    activity.loadTask.cancel(true);
                }
                activity.loadTask = activity.new TopicLoadTask("load_first", activity.topicId,
                        1, activity.sortOrder);
                activity.loadTask.execute();
                break;
            // The essence icon and the collect item in the more popup share this path; only the
            // popup close at the end differs between them.
            case R.id.essence_icon:
            case R.id.collect_option_text:
                // Without a loaded topic there is nothing to collect.
                if (activity.topic == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                activity.userToken = PrefsHolder.userPrefs.getString("user_token", "");
                // A logged-out user is sent to login with request code 1, and this collect is
                // dropped.
                if (TextUtils.isEmpty(activity.userToken)) {
                    Intent intent = LoginHelper.loginIntent(activity.activity,
                            "group_topic_post_list", null, null);
                    if (intent != null) {
                        activity.startActivityForResult(intent, 1);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    // isCollected above 0 means the topic is already collected, so this path
                    // removes it. The 4 and 1 passed here match the resource type values used when
                    // adding below.
                    if (activity.topic.isCollected > 0) {
                        if (activity.voteTask != null) {
                            activity.voteTask.cancel(true);
                        }
                        // The previous vote task is cancelled first so only one is held.
                        activity.voteTask = new CommentVoteTask(activity.activity,
                                activity.essenceIcon, 4, 1, activity.topic.topicId, activity.deleteCallback);
                        activity.voteTask.execute();
                    } else {
                        ResourceItem resourceItem = new ResourceItem();
                        resourceItem.resourceMainType = 4;
                        resourceItem.resourceSubType = 1;
                        resourceItem.resourceId = activity.topic.topicId;
                        resourceItem.title = activity.topic.title;
                        if (activity.topic.group != null) {
                            // The description is the group name and id joined by '#', for example
                            // "Nursing#12"; it stays unset when the topic has no group.
                            resourceItem.description = activity.topic.group.name + "#" + activity.topic.group.groupId;
                        }

                        if (activity.debateTask != null) {
                            activity.debateTask.cancel(true);
                        }
                        activity.debateTask = new DebateSubmitTask(activity.activity,
                                activity.essenceIcon, resourceItem,
                                activity.userCache, activity.deleteCallback);
                        activity.debateTask.execute();

                        // Analytics are sent only when collecting, not when removing.
                        StatService.onEvent(activity.activity, AnalyticsEvents.groupTopicCollect, "group", 1);
                        try {
                            JSONObject _params = new JSONObject();
                            _params.put("biz_id", activity.topic.topicId);
                            if (activity.topic.branch != null) {
                                _params.put("branch_id", activity.topic.branch.categoryId);
                                _params.put("branch_name", activity.topic.branch.name);
                            }
                            SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.groupTopicCollect, _params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The popup needs closing only when the click came from its item.
                    if (v.getId() == R.id.collect_option_text) {
                        activity.morePopup.dismiss();
                    }
                }
                break;
            case R.id.topic_post_click_listener_view:
            case R.id.share_option_text:
                if (activity.topic == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The share content is built once per screen and then reused; later clicks only
                // make a new dialog.
                if (activity.shareContent == null) {
                    String shareUrl = "http://m.clinicnews.example/group/topic/"
                            + activity.topic.topicId;
                    // The base path has no '?', so "?share_from=..." is appended, and the user id
                    // follows with '&'. For example, topicId 42 and userId 7 give
                    // ".../42?share_from=<appName>&userid=7" before the backflow step.
                    if (shareUrl.contains("?")) {
                        shareUrl += "&";
                    } else {
                        shareUrl += "?";
                    }
                    shareUrl += "share_from=" + AppConstants.appName;
                    // A userId of 0 or below leaves userid out.
                    if (activity.userId > 0) {
                        shareUrl = shareUrl + "&userid=" + activity.userId;
                    }
                    // buildBackflowUrl receives the group type, key, topic id and action type
                    // together with the built URL, and its result replaces that URL.
                    shareUrl = ShareHelper.buildBackflowUrl(
                            activity.groupType, activity.groupKey,
                            activity.topic.topicId,
                            activity.actionType, shareUrl);
                    activity.shareContent = new ShareContent();
                    activity.shareContent.title = activity.topic.title;
                    activity.shareContent.text = activity.topic.title;
                    activity.shareContent.titleUrl = shareUrl;
                    activity.shareContent.imageUrl = activity.getString(R.string.share_api_text);
                    activity.shareContent.site = activity.getString(R.string.app_name);
                    activity.shareContent.siteUrl = activity.getString(R.string.gift_detail_activity_text_4);
                }
                // A new dialog is made on each click; both listeners receive this listener so they
                // can reach the activity.
                activity.progressView = new ShareDialog(activity.activity, activity.marginPx);
                activity.progressView.setCancelListener(
                        new TopicPostRefreshListener(this));
                activity.progressView.setItemClickListener(
                        new TopicShareItemListener(this));
                if (v.getId() == R.id.share_option_text) {
                    activity.morePopup.dismiss();
                }
                break;
            default:
                break;
        }
        // Every case that ends with break reaches this single tracking call.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
