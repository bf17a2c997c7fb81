/*
 * Asks the server whether the current user's profile is complete, stores the answer in user
 * preferences, then notifies the callback. The user id is read from preferences on the background
 * thread. onPostExecute returns with at most a log line on an exception, no network or an empty
 * reply, and toasts only a server err_msg.
 */
package cn.dorvebex.android.login.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;

import org.json.JSONObject;

/**
 * 判断用户信息是否完整
 */
public class UserInfoCompleteTask extends AsyncTask<Object, Integer, String> {
	//网络是否可用
	private boolean networkAvailable = false;
	private Context context;
	private Exception error;
	private TaskSuccessListener callback;

	public UserInfoCompleteTask(Context context,TaskSuccessListener callback){
		this.context = context;
		this.callback = callback;
	}
	@Override
	protected void onPostExecute(String result) {
		if(error != null){
			Log.e("CheckUserInfoComplete",error.toString());
			return;
		}
		if(!networkAvailable){
			return;
		}
		if (TextUtils.isEmpty(result)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			String errMsg = json.optString("err_msg");
			if (!TextUtils.isEmpty(errMsg)) {
				ToastUtil.showToast(context, errMsg);
				return;
			}
			JSONObject data = json.optJSONObject("data");
			if (data == null) return;
			String status = data.optString("is_complete");
			String is_certify = data.optString("is_certify");
			String has_idcard = data.optString("has_idcard");
			// Only the exact value "Y" counts as complete, so "N", any other text or a missing key
			// all store 0.
			int is_complete = 0;
			if("Y".equals(status)){
				is_complete = 1;
			}
			SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
			editor.putInt("is_user_profile_complete", is_complete);
			// The certification status is stored as the raw string, which is empty when the key is
			// missing.
			editor.putString("is_user_certify", is_certify);
			// commit() writes synchronously, so the values are on disk before the callback runs.
			editor.commit();
			if (null != callback){
				callback.onTaskSuccessListener(json);
			}
		} catch (Exception e) {
			Log.e("CheckUserInfoComplete",e.toString());
		}
	}
	@Override
	protected void onPreExecute() {
		//检查网络是否可用
		networkAvailable = NetworkUtil.getNetworkType(this.context) != 0;
	}
	@Override
	protected String doInBackground(Object... params) {
		String result = null;
		try {
			if (this.networkAvailable) {
				SharedPreferences userPrefs = PrefsHolder.userPrefs;
				// A missing user_id defaults to "0", so the request is made for id 0; a
				// non-numeric value throws and is kept in error.
				long userId = Long.valueOf(userPrefs.getString("user_id", "0"));
				return UserApi.checkUserInfoComplete(userId);
			}
		} catch (Exception e) {
			this.error = e;
		}
		return result;
	}
}
