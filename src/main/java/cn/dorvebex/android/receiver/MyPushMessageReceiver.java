/*
 * Handles Baidu push callbacks. Binding results save or remove the channel identifiers in the app
 * preferences, and notification arrival and taps are handed to NotificationUtil. Pass-through
 * messages are JSON. Each one reports its task id through an encrypted parameter map and
 * ApiPostTask and refreshes the token for a signed-in user. It then either posts a system
 * notification whose tap opens a page chosen from the custom content, or opens ViewDialogActivity
 * directly. Tag results are only logged.
 */
package cn.dorvebex.android.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.activity.LoadingActivity;
import cn.dorvebex.android.activity.ViewDialogActivity;
import cn.dorvebex.android.common.util.AesUtil;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.PhoneValidator;
import cn.dorvebex.android.common.util.NotificationUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.learning.activity.ImageologyDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.login.task.TokenSyncTask;
import cn.dorvebex.android.mr.activity.MessageDetailActivity;
import cn.dorvebex.android.mr.model.MessageData;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.huawei.updatesdk.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {

	public static final String TAG = MyPushMessageReceiver.class.getSimpleName();

	/**
	 * On error code 0, stores the app id, channel id, user id and the time of this bind in the app
	 * preferences; other codes are only logged.
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId + " channelId=" + channelId + " requestId=" + requestId;
		Log.d(TAG, "responseString = " + responseString);
		if (errorCode == 0) {
			// 绑定成功
			SharedPreferences.Editor mEditor = PrefsHolder.appPrefs.edit();

			mEditor.putString("bd_appid", appid);
			mEditor.putString("bd_channel_id", channelId);
			mEditor.putString("bd_user_id", userId);
			mEditor.putLong("bd_push_last_start_work_time", System.currentTimeMillis());
			mEditor.apply();
		}
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
		Log.d(TAG, responseString);
	}

	/**
	 * Parses a pass-through message. Missing fields default to message_type 1 (notification) and
	 * open_type 0, and a missing custom_content is treated as an empty object. The task report and
	 * token sync happen before the type switch, so they run for every well-formed message,
	 * including types other than 1 and 2, which show nothing. A message or custom_content that is
	 * not a JSON object throws JSONException, which is printed and drops the whole message.
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		String messageString = "透传消息 message=" + message + " customContentString=" + customContentString;
		Log.d(TAG, messageString);
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject messageJson = new JSONObject(message);
				// 播出类型
				int message_type = messageJson.optInt("message_type", 1);
				int open_type = messageJson.optInt("open_type", 0);
				String url = messageJson.optString("url");
				String title = messageJson.optString("title");
				String content = messageJson.optString("content");
				String customContent = messageJson.optString("custom_content");
				// 解析统计代码
				JSONObject customContentJson = new JSONObject(TextUtils.isEmpty(customContent) ? "{}" : customContent);
				String task_id = customContentJson.optString("task_id");
				// An absent task_id is sent as an empty string rather than skipped.
				HashMap<String, Object> params = buildTaskParams(task_id);
				new ApiPostTask(params).execute();
				// 更新token
				String user_token = PrefsHolder.userPrefs.getString("user_token", "");
				if (!TextUtils.isEmpty(user_token)) {
					new TokenSyncTask().execute();
				}
				switch (message_type) {
					case 1:
						showNotification(context, open_type, url, title, content, customContent);
						break;
					case 2:
						showDialog(context, title, content, customContent);
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContent) {
		String notifyString = "通知到达 title=" + title + " description=" + description + " customContent=" + customContent;
		Log.d(TAG, notifyString);
		// Arrival and tap bookkeeping goes to NotificationUtil; the title, description and custom
		// content are only logged.
		NotificationUtil.onArrived(context, 1);
	}

	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContent) {
		String notifyString = "通知点击 title=" + title + " description=" + description + " customContent=" + customContent;
		Log.d(TAG, notifyString);
		NotificationUtil.onClicked(context);
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId=" + requestId;
		Log.d(TAG, responseString);
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
		Log.d(TAG, responseString);
		// On success removes the three bind identifiers; the last bind time written by onBind
		// stays.
		if (errorCode == 0) {
			// 解绑定成功
			SharedPreferences pushPreferences = PrefsHolder.appPrefs;
			SharedPreferences.Editor pushEditor = pushPreferences.edit();

			pushEditor.remove("bd_appid");
			pushEditor.remove("bd_channel_id");
			pushEditor.remove("bd_user_id");
			pushEditor.apply();
		}

	}

	/**
	 * Posts a local notification unless it is quiet time or the title or content is empty. Hours 0
	 * through 7 and hour 23 are suppressed, so only hours 8 to 22 show anything: a message at
	 * 07:59 has hour 7 and is dropped, while one at 08:00 is shown. Open type 1 with a url views
	 * that url; otherwise buildPushIntent picks the page, and a null intent shows nothing.
	 */
	private void showNotification(Context context, int openType, String url, String title, String content, String customContent) {
		int currentHour = DateUtil2.getCurrentHour();
		if (currentHour >= 0 && currentHour <= 7) {
			// 无打扰时间，不发送提醒
			return;
		}
		if (currentHour >= 23) {
			// 无打扰时间，不发送提醒
			return;
		}
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
			return;
		}
		Intent intent = null;
		if (openType == 1 && !TextUtils.isEmpty(url)) {
			intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			intent.setData(uri);
		} else {
			intent = buildPushIntent(context, customContent, title);
		}
		if (intent == null) {
			return;
		}
		// The same resource id serves as both the PendingIntent request code and the notification
		// id, so each new notification replaces the previous one and FLAG_UPDATE_CURRENT swaps in
		// the new intent's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification builder = new Notification.Builder(context)
				.setAutoCancel(true)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(pendingIntent)
				.setSmallIcon(cn.dorvebex.android.R.drawable.ic_logo)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_ALL)
				.getNotification();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		manager.notify(R.string.app_name, builder);
	}

	/**
	 * Maps the custom content JSON to a target page. Its type field selects the activity, and its
	 * id field, default 0, becomes the content id. When the app is not running, LoadingActivity is
	 * targeted instead with the same extras. Every intent built here carries task_id, type and
	 * from=push. Returns null for empty or non-JSON content, and an unknown or missing type goes
	 * to LoadingActivity.
	 */
	private Intent buildPushIntent(Context context, String message, String title) {
		Intent intent = null;
		if (TextUtils.isEmpty(message)) {
			return intent;
		}
		try {
			JSONObject messageJson = new JSONObject(message);
			// 播出类型
			String type = messageJson.optString("type");
			long content_id = messageJson.optLong("id", 0);
			boolean is_app_running = AppUtils.isAppRunning(context);
			Log.d(TAG, "is_app_running = " + is_app_running);
			String task_id = messageJson.optString("task_id");
			intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putString("task_id", task_id);
			bundle.putString("type", type);
			bundle.putString("from", "push");
			// type cannot be null here because optString returns an empty string for a missing
			// key, so the switch does not throw and falls to default.
			switch (type) {
				case "info":
					if (is_app_running) {
						intent.setClass(context, NewsDetailActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}
					bundle.putLong("content_id", content_id);
					intent.putExtras(bundle);
					break;
				case "case_classical":
					if (is_app_running) {
						intent.setClass(context, NewsDetailActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}
					bundle.putLong("content_id", content_id);
					intent.putExtras(bundle);
					break;
				case "case_imageology":
					if (is_app_running) {
						intent.setClass(context, ImageologyDetailActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}
					bundle.putLong("content_id", content_id);
					intent.putExtras(bundle);
					break;
				case "group_topic":
					if (is_app_running) {
						intent.setClass(context, TopicPostListActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}
					// Topic and message pages take a serialized model object with only its id set,
					// rather than a plain content id.
					Topic topic = new Topic();
					topic.topicId = content_id;
					bundle.putSerializable("topic", topic);
					intent.putExtras(bundle);
					break;
				case "news_research":
					if (is_app_running) {
						intent.setClass(context, NewsDetailActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}
					bundle.putLong("content_id", content_id);
					intent.putExtras(bundle);
					break;
				// Guideline pages tell a whole guideline (guideline_id with sub id 0) apart from a
				// sub-guideline (guideline_sub_id with sub_type 2, or 3 for guide_subguide_trans).
				case "guide_guide":
					bundle.putLong("guideline_id", content_id);
					bundle.putLong("guideline_sub_id", 0);
					intent.putExtras(bundle);
					if (is_app_running) {
						intent.setClass(context, GuidelineDetailActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}
					break;
				case "guide_subguide":
					bundle.putLong("guideline_sub_id", content_id);
					bundle.putInt("sub_type", 2);
					intent.putExtras(bundle);
					if (is_app_running) {
						intent.setClass(context, GuidelineDetailActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}
					break;
				case "guide_subguide_trans":
					bundle.putLong("guideline_sub_id", content_id);
					bundle.putInt("sub_type", 3);
					intent.putExtras(bundle);
					if (is_app_running) {
						intent.setClass(context, GuidelineDetailActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}
					break;
				case "emr_msg":
					if (is_app_running) {
						intent.setClass(context, MessageDetailActivity.class);
					} else {
						intent.setClass(context, LoadingActivity.class);
					}
					MessageData data = new MessageData();
					data.id = content_id;
					bundle.putSerializable("data", data);
					intent.putExtras(bundle);
					break;
				// A valid url is resolved by UrlIntentResolver, which may return null and so make
				// the method return null. The push extras are added directly when the resolved
				// intent has none; otherwise they are merged into its existing extras. An invalid
				// url falls back to LoadingActivity.
				case "activity_normal":
					String url = messageJson.optString("url");
					if (PhoneValidator.isValidUrl(url)) {
						Intent url_intent = new Intent();
						url_intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(url);
						url_intent.setData(content_url);
						intent = UrlIntentResolver.resolveUrlIntent(context, null, "quick", url, "", "");
						if (intent != null) {
							if (intent.getExtras() == null) {
								intent.putExtras(bundle);
							} else {
								Bundle extras = intent.getExtras();
								extras.putString("task_id", task_id);
								extras.putString("type", type);
								extras.putString("from", "push");
								intent.putExtras(extras);
							}
						}
					} else {
						intent.setClass(context, LoadingActivity.class);
						intent.putExtras(bundle);
					}
					break;
				default:
					// 跳转到加载页面
					intent.setClass(context, LoadingActivity.class);
					intent.putExtras(bundle);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return intent;
	}

	/**
	 * Opens ViewDialogActivity at once with the title and content, with neither the quiet-hours
	 * check nor the empty-text check used for notifications.
	 */
	private void showDialog(Context context, String title, String content, String customContent) {
		Intent resultIntent = new Intent();
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		resultIntent.setClass(context, ViewDialogActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("content", content);
		bundle.putString("from", "push");
		resultIntent.putExtras(bundle);
		context.startActivity(resultIntent);
	}

	/**
	 * Builds the encrypted report body: app id, device type, stored user id ("0" if absent) and
	 * task id go into one JSON object, which is encrypted into the "info" entry.
	 */
	public HashMap<String, Object> buildTaskParams(String task_id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		JSONObject mObjInfo = new JSONObject();

		try {
			mObjInfo.put("app_id", AppConstants.appName);
			mObjInfo.put("deveice_type", "android");
			String user_id = PrefsHolder.userPrefs.getString("user_id", "0");
			mObjInfo.put("user_id", user_id);
			mObjInfo.put("task_id", task_id);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("info", AesUtil.encryptText(mObjInfo.toString()));
		return params;
	}
}
