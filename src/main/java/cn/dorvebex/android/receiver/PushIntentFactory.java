/*
 * Turns a push message, a JSON string, into the Intent to launch when the user opens it. The
 * message's type selects the target, and id and task_id feed the extras. Most types share one
 * bundle of task_id, type and from=push. They open a detail screen when the app is in the
 * foreground, or LoadingActivity with the same extras otherwise. Some types build a fresh intent
 * instead (web loader, URL resolver, login, list screens), usually without the shared bundle. A
 * last check sends any intent with neither component nor action to LoadingActivity.
 */
package cn.dorvebex.android.receiver;

import cn.dorvebex.android.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.account.activity.UserMessageListOneActivity;
import cn.dorvebex.android.activity.LoadingActivity;
import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.caseCommunication.activity.CaseCommunicationActivity;
import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.goldcoin.activity.GoldCoinTaskListActivity;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.learning.activity.ImageologyDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.mr.model.MessageData;
import cn.dorvebex.android.survey.activity.ESurveyListActivity;

import com.quick.core.baseapp.theme.BaseThemeControl;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据消息内容，构造出所需的Intent
 */

public class PushIntentFactory {

    public static final String TAG = "e";

    /**
     * Returns null when the message is empty. If the message is not valid JSON, the result is the
     * flag-only intent created below, sent to LoadingActivity with no extras.
     */
    public static Intent buildPushIntent(Context context, String mStrPushMsg, String mStrTaskId) {
        // 如果消息内容空值，直接返回null
        if (TextUtils.isEmpty(mStrPushMsg)) {
            return null;
        }
        Intent mPushIntent = null;
        try {
            // Read once; every foreground/background branch below depends on it, so a detail
            // screen is targeted only when AppUtils.isAppInForeground returned true.
            boolean is_app_running = AppUtils.isAppInForeground(context);
            Log.d(TAG, "is_app_running = " + is_app_running);

            // Built before parsing, so if the JSON is invalid this flag-only intent survives the
            // catch and the final check routes it to LoadingActivity.
            mPushIntent = new Intent();
            // NEW_TASK lets the activity start from a context that is not an Activity; CLEAR_TOP
            // finishes activities above an existing instance of the target.
            mPushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            JSONObject row = new JSONObject(mStrPushMsg);
            String type = row.optString("type");
            // Falls back to 0 when id is missing or not numeric; the class case treats 0 as no
            // specific class.
            long id = row.optLong("id", 0);
            // optString returns an empty string for a missing key, so type is never null and the
            // switch cannot throw on it; an empty type takes the default branch.
            String task_id = row.optString("task_id");
            Bundle b = new Bundle();
            b.putString("task_id", task_id);
            b.putString("type", type);
            b.putString("from", "push");
            // Example: {"type":"info","id":42} with the app in the foreground gives
            // NewsDetailActivity with cat=news, content_id=42, type=info, an empty task_id and
            // from=push; in the background the same extras go to LoadingActivity.
            switch (type) {
                case "news_research":
                    b.putString("cat", "research");
                    if (is_app_running) {
                        mPushIntent.setClass(context, NewsDetailActivity.class);
                    } else {
                        mPushIntent.setClass(context, LoadingActivity.class);
                    }
                    b.putLong("content_id", id);
                    mPushIntent.putExtras(b);
                    break;
                case "info":
                    b.putString("cat", "news");
                    if (is_app_running) {
                        mPushIntent.setClass(context,
                                NewsDetailActivity.class);
                    } else {
                        mPushIntent.setClass(context, LoadingActivity.class);
                    }
                    b.putLong("content_id", id);
                    mPushIntent.putExtras(b);
                    break;
                case "case_classical":
                    b.putString("cat", "classical");
                    if (is_app_running) {
                        mPushIntent.setClass(context, NewsDetailActivity.class);
                    } else {
                        mPushIntent.setClass(context, LoadingActivity.class);
                    }
                    b.putLong("content_id", id);
                    mPushIntent.putExtras(b);
                    break;
                case "case_imageology":
                    if (is_app_running) {
                        mPushIntent.setClass(context,
                                ImageologyDetailActivity.class);
                    } else {
                        mPushIntent.setClass(context, LoadingActivity.class);
                    }
                    b.putLong("content_id", id);
                    mPushIntent.putExtras(b);
                    break;
                case "emr_msg":
                    if (is_app_running) {
                        mPushIntent.setClass(context,
                                MessageDetailActivity.class);
                    } else {
                        mPushIntent.setClass(context, LoadingActivity.class);
                    }
                    // This target takes the id wrapped in a serializable MessageData under data,
                    // not as a long extra.
                    MessageData msg_data = new MessageData();
                    msg_data.id = id;
                    b.putSerializable("data", msg_data);
                    mPushIntent.putExtras(b);
                    break;
                case "group_topic":
                    if (is_app_running) {
                        mPushIntent.setClass(context,
                                TopicPostListActivity.class);
                    } else {
                        mPushIntent.setClass(context, LoadingActivity.class);
                    }
                    // Same pattern: the id travels inside a Topic object under topic.
                    Topic topic = new Topic();
                    topic.topicId = id;
                    b.putSerializable("topic", topic);
                    mPushIntent.putExtras(b);
                    break;
                case "guide_guide":
                    // A top-level guideline sends its id as guideline_id with guideline_sub_id 0;
                    // the two sub-guide cases below send the id as guideline_sub_id with sub_type
                    // 2 or 3 and no guideline_id.
                    b.putLong("guideline_id", id);
                    b.putLong("guideline_sub_id", 0);
                    mPushIntent.putExtras(b);
                    if (is_app_running) {
                        mPushIntent.setClass(context, GuidelineDetailActivity.class);
                    } else {
                        mPushIntent.setClass(context, LoadingActivity.class);
                    }
                    break;
                case "guide_subguide":
                    b.putLong("guideline_sub_id", id);
                    b.putInt("sub_type", 2);
                    mPushIntent.putExtras(b);
                    if (is_app_running) {
                        mPushIntent.setClass(context, GuidelineDetailActivity.class);
                    } else {
                        mPushIntent.setClass(context, LoadingActivity.class);
                    }
                    break;
                case "guide_subguide_trans":
                    b.putLong("guideline_sub_id", id);
                    b.putInt("sub_type", 3);
                    mPushIntent.putExtras(b);
                    if (is_app_running) {
                        mPushIntent.setClass(context, GuidelineDetailActivity.class);
                    } else {
                        mPushIntent.setClass(context, LoadingActivity.class);
                    }
                    break;
                case "class":
                    String token = PrefsHolder.userPrefs.getString("user_token", "");
                    String class_url;
                    // An id of 0 opens the class list, and the token starts the query with ?. Any
                    // other id opens that class's detail page, and the token follows classid with
                    // &, so id 15 and token t end in classid=15&token=t. With no saved token
                    // nothing is appended.
                    if (id == 0) {
                        class_url = "https://class.learning.example/app";
                        if (!TextUtils.isEmpty(token)) {
                            class_url += "?token=" + token;
                        }
                    } else {
                        class_url = "https://class.learning.example/app/detail.php?classid=" + id;
                        if (!TextUtils.isEmpty(token)) {
                            class_url += "&token=" + token;
                        }
                    }
                    // 2131821368: theme id string resource
                    BaseThemeControl.getInstance().setThemeId(context.getString(R.string.push_intent_factory_text));
                    // Replaces the shared intent, so only the bean extra is attached here, not the
                    // task_id, type and from keys.
                    mPushIntent = new Intent(context, QuickWebLoader.class);
                    QuickBean quickBean = new QuickBean(class_url);
                    mPushIntent.putExtra("bean", quickBean);
                    break;
                case "activity_normal":
                case "medhos":
                case "gift":
                case "eqa":
                    // If the URL fails validation, the flag-only intent from above is returned,
                    // sent to LoadingActivity.
                    String url = row.optString("url");
                    if (PhoneValidator.isValidUrl(url)) {
                        mPushIntent = new Intent();
                        mPushIntent.setAction(Intent.ACTION_VIEW);
                        mPushIntent.setData(Uri.parse(url));
                        // If resolveUrlIntent returns null, the extras step and the final check
                        // are both skipped and the method returns null.
                        mPushIntent = UrlIntentResolver.resolveUrlIntent(context, null, "quick", url, "", "Push");
                        if (null != mPushIntent) {
                            // With no extras of its own, the resolved intent takes the whole push
                            // bundle. Otherwise the three push keys are written into its extras,
                            // overwriting any keys with the same names, and put back onto the
                            // intent.
                            if (mPushIntent.getExtras() == null) {
                                mPushIntent.putExtras(b);
                            } else {
                                Bundle extras = mPushIntent.getExtras();
                                extras.putString("task_id", task_id);
                                extras.putString("type", type);
                                extras.putString("from", "push");
                                mPushIntent.putExtras(extras);
                            }
                        }
                    }
                    break;
                case "dorvebex_sign":
                    // The sign-in URL comes from BaseApi without the URL check that the cases
                    // above apply, then is resolved and merged the same way.
                    String signin_url = BaseApi.signinUrl;
                    mPushIntent = new Intent();
                    mPushIntent.setAction(Intent.ACTION_VIEW);
                    mPushIntent.setData(Uri.parse(signin_url));
                    mPushIntent = UrlIntentResolver.resolveUrlIntent(context, null, "quick", signin_url, "", "Push");
                    if (null != mPushIntent) {
                        if (mPushIntent.getExtras() == null) {
                            mPushIntent.putExtras(b);
                        } else {
                            Bundle extras = mPushIntent.getExtras();
                            extras.putString("task_id", task_id);
                            extras.putString("type", type);
                            extras.putString("from", "push");
                            mPushIntent.putExtras(extras);
                        }
                    }
                    break;
                // No extras are attached here, so the target receives none of task_id, type or
                // from.
                case "case_com":
                    if (is_app_running) {
                        mPushIntent.setClass(context, CaseCommunicationActivity.class);
                    } else {
                        mPushIntent.setClass(context, LoadingActivity.class);
                    }
                    break;
                case "case_com_detail":
                    // The long id is narrowed to int; values above the int range wrap, so
                    // 4294967297 becomes 1.
                    b.putInt("qa_id", (int) id);
                    mPushIntent.putExtras(b);
                    if (is_app_running) {
                        mPushIntent.setClass(context, CaseDetailActivity.class);
                    } else {
                        mPushIntent.setClass(context, LoadingActivity.class);
                    }
                    break;
                case "notice":
                case "maili_bill":
                    // Both types depend on a saved user token. Without one, the user is sent to
                    // the login flow with no push bundle; with one, the message list opens with
                    // notice_type 1 and the push bundle.
                    String mUserToken = PrefsHolder.userPrefs.getString("user_token", "");
                    if (TextUtils.isEmpty(mUserToken)) {
                        mPushIntent = LoginHelper.loginIntent(context, "Push", "Push-用户消息点击", null, null);
                    } else {
                        mPushIntent = new Intent(context, UserMessageListOneActivity.class);
                        b.putInt("notice_type", 1);
                        mPushIntent.putExtras(b);
                    }
                    break;
                // 任务中心
                case "task_center":
                    // Task center and survey list open without any extras.
                    mPushIntent = new Intent(context, GoldCoinTaskListActivity.class);
                    break;
                // eSurvey列表
                case "survey_index":
                    mPushIntent = new Intent(context, ESurveyListActivity.class);
                    break;
                default:
                    // Unknown types, including an empty one, open LoadingActivity with the shared
                    // bundle.
                    mPushIntent.setClass(context, LoadingActivity.class);
                    mPushIntent.putExtras(b);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Catches intents that still have neither a target class nor an action, such as after
        // invalid JSON or a URL that failed validation, and sends them to LoadingActivity; a null
        // intent is returned unchanged.
        if (mPushIntent != null && mPushIntent.getComponent() == null && mPushIntent.getAction() == null) {
            mPushIntent.setClass(context, LoadingActivity.class);
        }
        return mPushIntent;
    }
}
