package cn.dorvebex.android.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import cn.dorvebex.android.common.util.PrefsHolder;

import org.json.JSONObject;

import cn.dorvebex.android.async.PushRegisterTask;

/**
 * 极光推送
 * */
public class PushMessageReceiver extends JPushMessageReceiver {
	private static final String JPUSH = "JPushMessageReceiver";
	


	@Override
	public void onMessage(Context context, CustomMessage customMessage) {
		Log.e(JPUSH, "[onMessage] " + customMessage);
		// 自定义消息不会展示在通知栏，以广播转发
		Intent msgIntent = new Intent("com.jiguang.demo.message");
		msgIntent.putExtra("msg", customMessage.message);
		// Limiting the broadcast to this package means only receivers in this app get the message
		// text.
		msgIntent.setPackage(context.getPackageName());

		context.sendBroadcast(msgIntent);
	}

	@Override
	public void onNotifyMessageOpened(Context context,
			NotificationMessage message) {
        // 点击消息推送上报给神策
		if(context != null && message != null) {
			// The analytics report is skipped when context or message is null.
			PushAutoTrackHelper.trackJPushAppOpenNotification(message.notificationExtras, message.notificationTitle, message.notificationContent, null);
		}
		Log.e(JPUSH, "[onNotifyMessageOpened] " + message);
		try{
			// custom_content is itself a JSON string, so the payload is parsed in two steps. If it
			// is missing, optString gives an empty string and the second parse throws.
			String extraNotification = message.notificationExtras;
			//JSON数据解析
			JSONObject jsonObjectExtra = new JSONObject(extraNotification);
			String customContent = jsonObjectExtra.optString("custom_content");
			JSONObject customObject = new JSONObject(customContent);

            // Missing keys fall back to 0 for id and to empty strings otherwise, so the link
            // always carries all five parameters.
            long    id = customObject.optLong("id",0);
            String  type = customObject.optString("type");
            String  task_id = customObject.optString("task_id");
            String  title = customObject.optString("title", "");
            String  url = customObject.optString("url", "");

			// Values are URI-encoded so characters like & cannot break the query; e.g. type news,
			// id 12 and title A&B give ?type=news&task_id=&id=12&title=A%26B&url=.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("push://cn.dorvebex.android.hms/push"+"?type="+ Uri.encode(type) +"&task_id=" + Uri.encode(task_id)+"&id="+ id+"&title=" + Uri.encode(title)+"&url=" + Uri.encode(url)));
			intent.setPackage(context.getPackageName());
			// NEW_TASK is needed because the activity is started from a receiver context, not from
			// an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}catch(final Throwable e){
			// Any failure, such as malformed JSON, ends here with no activity started.
			return;
		}
	}

	@Override
	public void onNotifyMessageArrived(Context context,
									   NotificationMessage message) {
		Log.e(JPUSH, "[onNotifyMessageArrived] " + message);
	}

	@Override
	public void onNotifyMessageDismiss(Context arg0,
			NotificationMessage message) {
		Log.e(JPUSH, "[onNotifyMessageDismiss] " + message);
	}

	@Override
	public void onRegister(Context context,
			String registrationId) {
		Log.e(JPUSH, "[onRegister] " + registrationId);
        try{
            Intent msgIntent = new Intent("com.jiguang.demo.register");
            context.sendBroadcast(msgIntent);
            //上传服务端
            SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit(); // 获取编辑器
            editor.putString("jpush_regid", registrationId);
            editor.commit();  // 提交修改

			// A missing user_id becomes 0. A non-numeric value makes parseLong throw, and the
			// empty catch then skips the task.
			new PushRegisterTask( context, Long.parseLong(PrefsHolder.userPrefs.getString("user_id","0"))).execute();

        }catch(Exception e){
        }

	}

	@Override
	public void onConnected(Context context,
			boolean isConnected) {
		Log.e(JPUSH, "[onConnected] " + isConnected);
	}

	@Override
	public void onCommandResult(Context context,
			CmdMessage cmdMessage) {
		Log.e(JPUSH, "[onCommandResult] " + cmdMessage);
		try {
			//解析厂商推送 Token
			if (null != cmdMessage && cmdMessage.cmd == 10000 && null != cmdMessage.extra) {
			    // Only the command checked above with a non-null extra is handled; the token and
			    // platform code are read from extra.
			    String token = cmdMessage.extra.getString("token");
                int platform = cmdMessage.extra.getInt("platform");

                // Stays "unkown" for any platform code outside 1 to 8, so the stored value always
                // has a label prefix.
                String other = "unkown";

                switch (platform){
                    case 1:
                        other = "小米";
                        break;
                    case 2:
                        other = "华为";
                        break;
                    case 3:
                        other = "魅族";
                        break;
                    case 4:
                        other = "OPPO";
                        break;
                    case 5:
                        other = "VIVO";
                        break;
                    case 6:
                        other = "ASUS";
                        break;
                    case 7:
                        other = "荣耀";
                        break;
                    case 8:
                        other = "FCM";
                        break;
                }

                Log.e(JPUSH, "获取到" + other + "的 token:" + token);

                SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
                // Stored as label:token; e.g. platform 9 with token abc is stored as unkown:abc.
                editor.putString("other_reg_token", other + ":" + token);
                editor.commit();

                // Started again once the token is saved, with the same user id handling as in
                // onRegister.
                new PushRegisterTask( context, Long.parseLong(PrefsHolder.userPrefs.getString("user_id","0"))).execute();
            }
		} catch (Exception e) {

		}
	}

	@Override
	public void onNotificationSettingsCheck(Context context
			, boolean isOn, int source) {
		super.onNotificationSettingsCheck(context, isOn, source);
		Log.e(JPUSH, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
	}

	@Override
	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
		// This override and the next three only call the superclass, so tag, alias and
		// mobile-number results get the SDK's default handling.
		super.onTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onCheckTagOperatorResult(Context context,
			JPushMessage jPushMessage) {
		super.onCheckTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
		super.onAliasOperatorResult(context, jPushMessage);
	}

	@Override
	public void onMobileNumberOperatorResult(Context context,
			JPushMessage jPushMessage) {
		super.onMobileNumberOperatorResult(context, jPushMessage);
	}
	
	@Override
	public void onMultiActionClicked(Context context, Intent intent) {
		Log.e(JPUSH, "[onMultiActionClicked] 用户点击了通知栏按钮");
		// The value under this key tells which notification button was pressed.
		String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

		//根据不同 Action 携带的 extra 字段区分按钮
		if (nActionExtra == null) {
			Log.d(JPUSH, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
			return;
		}
		// Any value other than my_extra1 to my_extra3 falls to the undefined-button log; every
		// branch only logs.
		if (nActionExtra.equals("my_extra1")) {
			Log.e(JPUSH, "[onMultiActionClicked] 用户点击通知栏按钮一");
		} else if (nActionExtra.equals("my_extra2")) {
			Log.e(JPUSH, "[onMultiActionClicked] 用户点击通知栏按钮二");
		} else if (nActionExtra.equals("my_extra3")) {
			Log.e(JPUSH, "[onMultiActionClicked] 用户点击通知栏按钮三");
		}else{
			Log.e(JPUSH, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
		}
	}

}
