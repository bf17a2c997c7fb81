/*
 * Logs a user in with a third-party access token and, on success, makes that account the current
 * user across the app. doInBackground sends the token together with the name and phone from the
 * request parameters. onPostExecute stores the returned user in the DAO (when one is set) and in
 * user preferences, announces the login by local broadcast, and starts a token sync and the
 * analytics login. It then navigates according to source. The callback receives the JSON unless
 * err_msg is set, parsing fails, or the deep-link branch returns first.
 */
package cn.dorvebex.android.login.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.api.AuthApi;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.model.UserInfo;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.model.TextRecord;
import cn.dorvebex.android.model.UserExtra;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

public class ThirdPartyLoginTask extends
		AsyncTask<String, Integer, String> {
	private Context context;
	protected String accessId;
	private String accessToken;
	//网络是否可用
	private boolean networkAvailable = false;
	private Exception error;
	private TaskSuccessListener callback;
	private UserExtra requestParams;
	protected TextRecord targetModel;
	//请求来自什么页面
	protected String source;
	protected AppDao dataListener;

	public ThirdPartyLoginTask(Context context, String accessId,
			String accessToken, UserExtra requestParams, TextRecord targetModel) {
		this.context = context;
		this.accessId = accessId;
		this.accessToken = accessToken;
		this.requestParams = requestParams;
		this.targetModel = targetModel;
	}

	@Override
	public String doInBackground(String... arg0) {
		String result = null;
		try {
			if (networkAvailable) {
				return AuthApi.thirdLogin(accessToken, requestParams.name, requestParams.phone, AppConstants.appName);
			}
		} catch (Exception e) {
			error = e;
		}
		return result;
	}

	@Override
	public void onPreExecute() {
		networkAvailable = NetworkUtil.getNetworkType(context) != 0;
	}

	@Override
	public void onPostExecute(String result) {
		if (error != null) {
			ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
			return;
		}
		// A missing network also lands here, because doInBackground returns null without setting
		// error, so that case ends with no toast.
		if (TextUtils.isEmpty(result)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			String msg = json.optString("err_msg");
			if (!TextUtils.isEmpty(msg)) {
				ToastUtil.showToast(context, msg);
				return;
			}
			boolean loginSuccess = json.optBoolean("third_login_success",false);
			if(loginSuccess){
				// The user fields are read from the top-level response object, not from a data
				// child.
				UserInfo userInfo = new UserInfo(json);
				String token = userInfo.token;
				if(!TextUtils.isEmpty(token)){
					userInfo.flag = 1;
					if(dataListener != null){
						dataListener.saveUserInfo(userInfo);
					}
					// 保存登陆信息
					SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
					editor.putString("user_id", userInfo.userId);
					editor.putString("user_nick", userInfo.nick);
					editor.putString("user_avatar", userInfo.avatar);
					editor.putString("user_email", userInfo.email);
					editor.putString("user_token", token);
					editor.putString("user_mobile", userInfo.mobile);
					editor.putInt("mobile_bind", userInfo.mobileBound);
					editor.putInt("is_user_profile_complete", userInfo.profileComplete);
					editor.apply();
					// 发送登陆成功的动作广播
					androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("cn.dorvebex.android.broadcase.LOGIN_REFRESH_BROADCAST"));
					// Runs after apply(), which updates the in-memory preferences at once, so the
					// sync task reads the new token.
					new TokenSyncTask().execute();
					//神策统计,登录用户
					SensorsDataAPI.sharedInstance(context).login(userInfo.userId);
					// An empty source opens the main tab and still falls through to the callback;
					// "app_loading" opens the deep link for targetModel and returns without
					// calling the callback.
					if(TextUtils.isEmpty(source)){
						Intent intentToMain = new Intent(context, MainTabActivity.class);
						context.startActivity(intentToMain);
					}
					if(TextUtils.equals(source, "app_loading")){
						LoginHelper.openDeepLink(context, targetModel);
						return;
					}
				}
			}
			// Also reached when the login was not successful or returned no token, so the callback
			// must check the JSON itself.
			if (null != callback){
				callback.onTaskSuccessListener(json);
			}
		} catch (Exception e) {
			Log.e("CheckUserInfoComplete",e.toString());
		}
	}
}
