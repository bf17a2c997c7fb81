/*
 * Handles Xiaomi push callbacks: command and registration results, notification arrival and taps,
 * pass-through messages, and permission requests. Command results copy their arguments into the
 * instance fields. A successful registration also saves the regId and sets the hours in which
 * messages are accepted. Arrival reports a task id, read from the message's intent_uri extra, as
 * an encrypted parameter map sent through ApiPostTask. Taps and pass-through messages start a
 * token sync when a user token is stored, then open a page built by PushIntentFactory, or
 * MainTabActivity when the content is empty.
 */
package cn.dorvebex.android.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.common.util.AesUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.login.task.TokenSyncTask;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPushMessageReceiver extends PushMessageReceiver {
    /**
     * Sent as the device type value in the report body built by getParameter.
     */
    private static final String device_type = "android";

    public static final String TAG = MiPushMessageReceiver.class.getName();

    /**
     * The callbacks below write these fields only on a successful command or when a message
     * arrives. A field keeps its previous value when a command fails or the message leaves that
     * value empty.
     */
    private String mRegId;

    private long mResultCode = -1;

    private String mReason;

    private String mCommand;

    private String mMessage;

    private String mTopic;

    private String mAlias;

    private String mUserAccount;

    private String mStartTime;

    private String mEndTime;

    /**
     * Opens a page for a notification and does nothing when the title or description is empty.
     * Type 1 with a non-empty url opens that url through an ACTION_VIEW intent. Any other type, or
     * type 1 with an empty url, has PushIntentFactory build the intent from customContent, and
     * nothing starts when that returns null. The tap handler passes type 0, so it takes the
     * factory path.
     */
    private void dealNotification(Context context, int message_type, String url, String title, String description, String customContent) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
            return;
        }
        Intent intent = null;
        if (message_type == 1 && !TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
        } else {
            intent = PushIntentFactory.buildPushIntent(context, customContent, title);
        }
        if (intent != null)
            context.startActivity(intent);
    }

    /**
     * Joins the names with single spaces plus a leading and a trailing space for the permission
     * log line: {"a","b"} gives " a b ". Null or an empty array gives a single space.
     */
    public String arrayToString(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return " ";
        }
        String joined = " ";
        for (String permission : permissions) {
            joined += permission + " ";
        }
        return joined;
    }

    /**
     * Records the outcome of a client command, chosen by its name. On result code 0 the first
     * command argument goes into the field that command concerns, and for accept-time the second
     * argument becomes the end time. A nonzero code leaves the fields unchanged.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arg = message.getCommandArguments();
        // A missing or short argument list yields null rather than throwing, so a successful
        // result with no arguments stores null.
        String cmdArg1 = ((arg != null && arg.size() > 0) ? arg.get(0) : null);
        String cmdArg2 = ((arg != null && arg.size() > 1) ? arg.get(1) : null);
        String log;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                log = "Register push success and regId is:" + mRegId;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
                log = context.getString(R.string.unset_alias_success, mAlias);
            } else {
                log = context.getString(R.string.unset_alias_fail, message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0) {
                mUserAccount = cmdArg1;
                log = context.getString(R.string.set_account_success, mUserAccount);
            } else {
                log = context.getString(R.string.set_account_fail, message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0) {
                mUserAccount = cmdArg1;
                log = context.getString(R.string.unset_account_success, mUserAccount);
            } else {
                log = context.getString(R.string.unset_account_fail, message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
                log = context.getString(R.string.subscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.subscribe_topic_fail, message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
                log = context.getString(R.string.unsubscribe_topic_success, mTopic);
            } else {
                log = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
            } else {
                log = context.getString(R.string.set_accept_time_fail, message.getReason());
            }
        } else {
            log = message.getReason();
        }
    }

    /**
     * Reports delivery of a notification. Topic, alias and user account are checked in that order,
     * and only the first non-empty one is stored. A report needs an intent_uri extra that starts
     * with "intent" and parses as an intent URI whose data carries a task_id query parameter. For
     * example, data ending in ?task_id=42 posts an encrypted map for task 42. Without such a uri
     * or task id nothing is sent.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v(TAG, "onNotificationMessageArrived is called. " + message.toString());
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        String ni;
        try {
            ni = message.getExtra().get("intent_uri");
            if (ni == null || !ni.startsWith("intent"))
                return;
            Intent intent = Intent.parseUri(ni, Intent.URI_INTENT_SCHEME);
            if (intent != null && intent.getData() != null) {
                String task_id = intent.getData().getQueryParameter("task_id");
                if (!TextUtils.isEmpty(task_id)) {
                    HashMap<String, Object> params = getParameter(task_id);
                    new ApiPostTask(params).execute();
                    // The token refresh runs only for a signed-in user, detected by a non-empty
                    // stored user_token.
                    String user_token = PrefsHolder.userPrefs.getString("user_token", "");
                    if (!TextUtils.isEmpty(user_token)) {
                        new TokenSyncTask().execute();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading the extra or parsing the uri is logged here and ends the
            // callback without a report.
            Log.v(TAG, "mi 推送到达提醒参数解析错误=> " + message.toString());
        }
    }

    /**
     * Handles a tap on a notification. Non-empty content triggers a token sync for a signed-in
     * user, then goes to dealNotification as custom content together with the message title and
     * description. Empty content only brings MainTabActivity forward.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

        Log.v(TAG, "onNotificationMessageClicked is called. " + message.toString());

        // 支持自定义消息点击后打开的内容
        mMessage = message.getContent();

        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }

        if (!TextUtils.isEmpty(mMessage)) {
            // 初始化token
            try {
                SharedPreferences pref = PrefsHolder.userPrefs;
                String user_token = pref.getString("user_token", "");
                if (!TextUtils.isEmpty(user_token)) {
                    new TokenSyncTask().execute();
                }
            } catch (Exception e) {
                // A failure while reading preferences or starting the sync is logged and does not
                // stop the page from opening.
                Log.e(TAG, e.getMessage());
            }
            dealNotification(context, 0, null, message.getTitle(), message.getDescription(), mMessage);
        } else {
            Intent intent = new Intent();
            // NEW_TASK is required because a receiver context is not an activity. CLEAR_TOP
            // removes activities above an existing MainTabActivity in its task instead of stacking
            // a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(context, MainTabActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Handles a data message like a tap, except that the intent comes straight from
     * PushIntentFactory with no title and there is no title or description check, so the content
     * alone picks the page.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v(TAG, "onReceivePassThroughMessage is called. " + message.toString());

        mMessage = message.getContent();

        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }

        if (!TextUtils.isEmpty(mMessage)) {
            try {
                SharedPreferences pref = PrefsHolder.userPrefs;
                String user_token = pref.getString("user_token", "");
                if (!TextUtils.isEmpty(user_token)) {
                    new TokenSyncTask().execute();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            // 跳转到指定页面
            Intent intent = PushIntentFactory.buildPushIntent(context, mMessage, null);
            if (intent != null)
                context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(context, MainTabActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Saves a successful registration id under mi_regid in the app preferences and limits delivery
     * to 06:00–23:00 through setAcceptTime. A failed register, or any other command, is only
     * logged with its outcome text.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arg = message.getCommandArguments();
        String cmdArg1 = ((arg != null && arg.size() > 0) ? arg.get(0) : null);
        String cmdArg2 = ((arg != null && arg.size() > 1) ? arg.get(1) : null);
        String log;
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                log = context.getString(R.string.register_success);
                SharedPreferences preferences = PrefsHolder.appPrefs;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("mi_regid", mRegId);
                // apply writes to disk asynchronously, so readers see the new value in memory at
                // once while the disk write may still be pending.
                editor.apply();
                MiPushClient.setAcceptTime(context, 6, 0, 23, 0, null);
            } else {
                log = context.getString(R.string.register_fail);

            }
        } else {
            log = message.getReason();

        }

        Log.d(TAG, "onReceiveRegisterResult: " + log);
    }

    /**
     * Called when the push SDK lacks permissions. On Android 6.0 and later, and only when the app
     * targets API 23 or higher, it starts MiPushPermissionActivity with the needed names in the
     * permissions extra. On older systems it only logs the names.
     */
    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
        Log.e(TAG, "onRequirePermissions is called. need permission" + arrayToString(permissions));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.getApplicationInfo().targetSdkVersion >= 23) {
                Intent intent = new Intent();
                intent.putExtra("permissions", permissions);
                intent.setComponent(new ComponentName(context.getPackageName(), MiPushPermissionActivity.class.getCanonicalName()));
                // NEW_TASK lets the non-activity context start the activity, and
                // EXCLUDE_FROM_RECENTS keeps the short-lived request screen out of the recent
                // tasks list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        }

    }

    /**
     * Builds the report body for a push task: a JSON object holding the app id, device type,
     * stored user id ("0" when absent) and task id. The object is serialized and encrypted by
     * AesUtil into the single "info" entry. A JSONException while building is printed, and
     * whatever was built so far is still encrypted.
     */
    public HashMap<String, Object> getParameter(String task_id) {
        HashMap<String, Object> params = new HashMap<>();
        JSONObject mObjInfo = new JSONObject();

        try {
            mObjInfo.put("app_id", AppConstants.appName);
            mObjInfo.put("deveice_type", device_type);
            SharedPreferences pref = PrefsHolder.userPrefs;
            String user_id = pref.getString("user_id", "0");
            mObjInfo.put("user_id", user_id);
            mObjInfo.put("task_id", task_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("info", AesUtil.encryptText(mObjInfo.toString()));
        return params;
    }
}
