/*
 * Handles Huawei push callbacks by storing the push token, opening a screen when a notification is
 * opened, and starting whatever intent a pass-through message builds. When a notification is
 * opened or its button clicked, the notification is cancelled and its "pushMsg" JSON array goes to
 * openPushTarget. That method reports the task id, then chooses an activity from the "type" field,
 * or LoadingActivity when AppUtils.isAppRunning returns false. Raw pass-through payloads are
 * decoded as UTF-8 and given to PushIntentFactory.
 */
package cn.dorvebex.android.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.activity.LoadingActivity;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.learning.activity.ImageologyDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.mr.model.MessageData;

import com.huawei.hms.support.api.push.PushReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuaweiPushMessageReceiver extends PushReceiver {
    public static final String TAG = "cn.dorvebex.android.receiver.HuaweiPushMessageReceiver";
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // extras must be non-null here; belongId is read only to build the log line.
        String belongId = extras.getString("belongId");
        String content = "get token and belongId successful, token = " + token + ",belongId = " + belongId;
        // 保存华为 token
        SharedPreferences.Editor edit = PrefsHolder.appPrefs.edit();
        edit.putString("hw_token", token);
        edit.apply();
        Log.d(TAG,content);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        Log.d("onEvent", event.name()+":"+event.toString());
        // Only the opened and button-click events lead to navigation; every other event is only
        // logged.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 0 is the default when the key is absent, so cancel is skipped when no id came with
            // the event.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "receive extented notification message: " + extras.getString("pushMsg");
            Log.d(TAG, content);
            // A null or empty pushMsg is still passed on, and openPushTarget then opens
            // MainTabActivity.
            openPushTarget(context,extras.getString("pushMsg"));
        } else {
            Log.d("onEvent", "onEvent: else");
        }
    }

    /** 打开推送目标页面；
     * @param context
     * @param dataJson  JSON 数组：[0] type 推送类型，
     *                     [1] task_id，
     *                     [2] id 内容 id，
     *                     [3] title 标题（讨论圈帖子）
     */
    private void openPushTarget(Context context, String dataJson) {
        // An empty payload opens the main tab directly, without the isAppRunning check the parsed
        // branches use.
        if (TextUtils.isEmpty(dataJson)) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(context, MainTabActivity.class);
            context.startActivity(intent);
            return;
        }
        try {
            // A malformed payload throws JSONException and is caught below, so nothing is started.
            // Example: [{"type":"info"},{"task_id":"7"},{"id":42}] yields NewsDetailActivity with
            // content_id 42.
            JSONArray jsonArray = new JSONArray(dataJson);
            JSONObject object = jsonArray.getJSONObject(0);
            String type = object.getString("type");
            // 根据 task_id 上报打开推送统计；
            String task_id = jsonArray.getJSONObject(1).getString("task_id");
            // The report runs before the id and title are read, so a payload that fails later in
            // parsing has still been reported.
            if (task_id != null) {
                //上报后台消息已点击
                new TaskReportTask(task_id).execute();
            }
            // When false, every branch sends the same extras to LoadingActivity instead of the
            // detail screen.
            boolean isLogin = AppUtils.isAppRunning(context);
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is needed because the context here is not an Activity;
            // CLEAR_TOP reuses an existing instance of the target.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // task_id, from and type are common to every branch that calls putExtras.
            Bundle bundle = new Bundle();
            bundle.putString("task_id", task_id);
            bundle.putString("from", "push");
            bundle.putString("type", type);
            switch (type) {
                case "guide_subguide":
                    // 指南规范
                    Long id = jsonArray.getJSONObject(2).getLong("id");
                    // guide_subguide sends guideline_sub_id with sub_type 2, while guide_guide
                    // sends guideline_id and a sub id of 0.
                    bundle.putLong("guideline_sub_id", id);
                    bundle.putInt("sub_type", 2);
                    intent.putExtras(bundle);
                    if (isLogin) {
                        intent.setClass(context, GuidelineDetailActivity.class);
                    } else {
                        intent.setClass(context, LoadingActivity.class);
                    }
                    break;
                case "guide_guide":
                    // 指南规范
                    Long id2 = jsonArray.getJSONObject(2).getLong("id");
                    bundle.putLong("guideline_id", id2);
                    bundle.putLong("guideline_sub_id", 0L);
                    intent.putExtras(bundle);
                    if (isLogin) {
                        intent.setClass(context, GuidelineDetailActivity.class);
                    } else {
                        intent.setClass(context, LoadingActivity.class);
                    }
                    break;
                case "case_imageology":
                    //影像诊断
                    Long imgId = jsonArray.getJSONObject(2).getLong("id");
                    bundle.putLong("content_id", imgId);
                    intent.putExtras(bundle);
                    if (isLogin) {
                        intent.setClass(context, ImageologyDetailActivity.class);
                    } else {
                        intent.setClass(context, LoadingActivity.class);
                    }
                    break;
                case "info":
                case "news_research":
                case "case_classical":
                    // 医学资讯、医学知识、临床病例
                    Long newId = jsonArray.getJSONObject(2).getLong("id");
                    // These three types share NewsDetailActivity and the same extras: the content
                    // id, branch_id 0 and an empty branch_name.
                    bundle.putLong("content_id", newId);
                    bundle.putInt("branch_id", 0);
                    bundle.putString("branch_name", "");
                    intent.putExtras(bundle);
                    if (isLogin) {
                        intent.setClass(context, NewsDetailActivity.class);
                    } else {
                        intent.setClass(context, LoadingActivity.class);
                    }
                    break;
                case "group_topic":
                    //讨论圈帖子
                    if (isLogin) {
                        intent.setClass(context, TopicPostListActivity.class);
                    } else {
                        intent.setClass(context, LoadingActivity.class);
                    }
                    // group_topic needs a fourth element carrying "title"; an empty title leaves
                    // topic.title unset.
                    Long topicId = jsonArray.getJSONObject(2).getLong("id");
                    String title = jsonArray.getJSONObject(3).getString("title");
                    Topic topic = new Topic();
                    topic.topicId = topicId;
                    if (!TextUtils.isEmpty(title)) {
                        topic.title = title;
                    }
                    // putExtras copies the bundle's entries when called, so the topic must be put
                    // in the bundle first or it would be missing from the intent.
                    bundle.putSerializable("topic", topic);
                    intent.putExtras(bundle);
                    break;
                case "emr_msg":
                    //工作台消息
                    Long emrMessageId = jsonArray.getJSONObject(2).getLong("id");
                    if (isLogin) {
                        intent.setClass(context, MessageDetailActivity.class);
                    } else {
                        intent.setClass(context, LoadingActivity.class);
                    }
                    // Only the id is set on the MessageData passed to the detail screen.
                    MessageData emrMessage = new MessageData();
                    emrMessage.id = emrMessageId;
                    bundle.putSerializable("data", emrMessage);
                    intent.putExtras(bundle);
                    break;
                // These types attach no bundle and open the main screen.
                case "activity_normal":
                default:
                    // 未处理的类型打开首页
                    if (isLogin) {
                        // The default branch never calls putExtras, so the bundle built above is
                        // not sent.
                        intent.setClass(context, MainTabActivity.class);
                    } else {
                        intent.setClass(context, LoadingActivity.class);
                    }
                    break;
            }
            // One startActivity call serves all branches; the target class and extras were set in
            // the switch.
            context.startActivity(intent);
        } catch (Exception e) {
            // Errors are only printed; no fallback screen is opened.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            //CP可以自己解析消息内容，然后做相应的处理
            String content = "Receive a Push pass-by message： " + new String(msg, "UTF-8");
            Log.d(TAG, content);
            String data = new String(msg, "UTF-8");
            // An empty payload returns early without building an intent.
            if (TextUtils.isEmpty(data)) {
                return false;
            }

            // 解析透传消息；
            Intent intent = PushIntentFactory.buildPushIntent(context, data, null);
            // buildPushIntent may return null, and then no activity starts.
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both the success path and the exception path end here, so this method returns false in
        // every case.
        return false;
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            // The connection state is only logged; nothing else reacts to it.
            String content = "The current push status： " + (pushState ? "Connected" : "Disconnected");
            Log.d(TAG, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
