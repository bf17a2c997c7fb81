package cn.dorvebex.android.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import cn.dorvebex.android.common.util.PrefsHolder;

import cn.dorvebex.android.async.PushRegisterTask;

import org.json.JSONObject;

/**
 * 极光推送的接受类
 */
public class PushMessageService extends JPushMessageService {

    private static final String TAG = "PushMessageService";

    // 厂商通道 token 回调
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult]" + cmdMessage);
        try {
            // Only command code 10000 with a non-null extras bundle is handled; every other
            // command is just logged above.
            if (cmdMessage != null && cmdMessage.cmd == 10000 && cmdMessage.extra != null) {
                String other_token = cmdMessage.extra.getString("token");
                int platform = cmdMessage.extra.getInt("platform");
                // Bundle.getInt returns 0 for a missing key, which matches no case, so the label
                // keeps its default; for example platform 4 stores "OPPO:" followed by the token.
                String platformName = "unkown";
                switch (platform) {
                    case 1:
                        platformName = "小米";
                        break;
                    case 2:
                        platformName = "华为";
                        break;
                    case 3:
                        platformName = "魅族";
                        break;
                    case 4:
                        platformName = "OPPO";
                        break;
                    case 5:
                        platformName = "VIVO";
                        break;
                    case 6:
                        platformName = "ASUS";
                        break;
                    case 7:
                        platformName = "荣耀";
                        break;
                    case 8:
                        platformName = "FCM";
                        break;
                }
                Log.e(TAG, "获取到" + platformName + "的 token:" + other_token);
                SharedPreferences.Editor e = PrefsHolder.settingPrefs.edit();
                // The token is saved with the vendor label in front, so this one preference holds
                // whichever channel reported last.
                e.putString("other_reg_token", platformName + ":" + other_token);
                // commit writes synchronously, so the value is stored before the upload task is
                // started.
                e.commit();
                // 上传token
                PushRegisterTask mTask = new PushRegisterTask(context, Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0")));
                // A missing user_id falls back to "0" and parses as 0; a non-numeric one throws
                // NumberFormatException, which the catch below absorbs, so no task starts.
                mTask.execute();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
        try {
            Intent msgIntent = new Intent("com.jiguang.demo.message");
            // Only the message body is forwarded; listeners for this action read it from the "msg"
            // extra.
            msgIntent.putExtra("msg", customMessage.message);
            context.sendBroadcast(msgIntent);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageArrived] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
    }


    // 用户点击通知栏按钮触发
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        try {
            // If the intent has no extras, getExtras returns null and the next line throws into
            // the catch, ending the handler silently.
            Bundle data = intent.getExtras();
            String nActionExtra = data.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
            if (nActionExtra == null) {
                Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
                return;
            }
            // The three known extras and the fallback differ only in what they log; no action is
            // taken for any button.
            if (nActionExtra.equals("my_extra1")) {
                Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
            } else if (nActionExtra.equals("my_extra2")) {
                Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
            } else if (nActionExtra.equals("my_extra3")) {
                Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
            } else {
                Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    //极光推送点击打开
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageOpened] " + message);

        try {
            // The extras are parsed as JSON, and then their custom_content field is parsed as JSON
            // again. If that field is missing, optString yields an empty string that new
            // JSONObject rejects, so the catch ends the method without opening anything.
            String custom = new JSONObject(message.notificationExtras).optString("custom_content");
            JSONObject jsonObject = new JSONObject(custom);
            // 唯一id
            long id = jsonObject.optLong("id", 0);
            // 推送类型
            String type = jsonObject.optString("type");
            // 任务id
            String task_id = jsonObject.optString("task_id");
            String title = jsonObject.optString("title", "");
            String url = jsonObject.optString("url", "");
            // Title and url are percent-encoded because they may contain & or =, while type and
            // task_id go in raw; for example type a, task_id 7, id 3, title "a b" and an empty url
            // give ...type=a&task_id=7&id=3&title=a%20b&url=.
            String deepLink = "push://cn.dorvebex.android.hms/push?type=" + type + "&task_id=" + task_id + "&id=" + id + "&title="+Uri.encode(title)+"&url="+Uri.encode(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            // Restricting the intent to this package stops other apps that handle the push scheme
            // from resolving it.
            intent.setPackage(context.getPackageName());
            // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a service
            // context rather than an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable ignored) {
        }
    }


    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e(TAG, "[onRegister] " + registrationId);

        try {
            Intent msgIntent = new Intent("com.jiguang.demo.register");
            // The broadcast carries no extras; the registration id itself is only saved below
            // under jpush_regid.
            context.sendBroadcast(msgIntent);

            SharedPreferences.Editor e = PrefsHolder.settingPrefs.edit();
            e.putString("jpush_regid", registrationId);
            e.commit();
            // 上传token
            PushRegisterTask mTask = new PushRegisterTask(context, Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0")));
            // Starts the same PushRegisterTask as the vendor-token callback, with the same user id
            // fallback of 0.
            mTask.execute();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG, "[onConnected] " + isConnected);
    }

    // 用户注册别名的回调
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // Alias, tag, tag-check and mobile-number results are passed to the superclass unchanged.
        super.onAliasOperatorResult(context, jPushMessage);
    }

    // 用户注册标签的回调
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    // 用户检测标签的回调
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    // 用户注册手机号的回调
    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }
}
