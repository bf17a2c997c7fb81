/*
 * Sends a follow-related request for one user with the given action. When the action is "add" and
 * the user is already in the locally stored blacklist string, the server call is skipped.
 * onPreExecute checks the network and the local blacklist, reads the token, disables the trigger
 * view and shows an optional progress view. doInBackground makes the request only when both checks
 * allow it. onPostExecute restores the views, then reports the first failure by toast or passes
 * the parsed JSON to the callback.
 */
package cn.dorvebex.android.login.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

import org.json.JSONObject;

public class AddBlacklistTask extends AsyncTask<Object, Integer, String> {
	//网络是否可用
	private boolean networkAvailable = false;
	private boolean blacklisted = false;
	private Context context;
	private View view;
	private View progressView = null;
	private Exception error;
	private String action;//操作类型
	private String userToken;
	private long userId;
	private TaskSuccessListener callback;
	
	public AddBlacklistTask(Context context, View view,
							String action, long userId,
							TaskSuccessListener callback){
		this.context = context;
		this.view = view;
		this.action = action;
		this.userId = userId;
		this.callback = callback;
	}

	/**
	 * Takes effect only if called before execute(), because onPreExecute is where the progress
	 * view is made visible.
	 */
	public void setProgressView(View progressView){
		this.progressView = progressView;
	}
	
	@Override
	protected void onPreExecute() {
		//检查网络是否可用
		networkAvailable = NetworkUtil.getNetworkType(this.context) != 0;
		if(networkAvailable){
			if(action.equals("add")){
				long user_id = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
				String black_users = PrefsHolder.settingPrefs.getString("user_black_users_" + user_id, "");
				// The stored list is matched with a comma on each side so one id cannot match
				// inside another: in ",12,345," the id 34 is not found, but 345 is.
				if(black_users.contains(','+String.valueOf(userId)+',')){
					blacklisted = true;
				}
			}
			if(view != null){
				view.setEnabled(false);
			}
			if(progressView != null){
				progressView.setVisibility(View.VISIBLE);
			}
			userToken = PrefsHolder.userPrefs.getString("user_token", "");
		}
	}
	@Override
	protected void onPostExecute(String result) {
		// Returns before re-enabling anything because the views are disabled only when the network
		// was available.
		if(!networkAvailable){
			ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
			return;
		}
		if(view != null){
			view.setEnabled(true);
		}
		if(progressView != null){
			progressView.setVisibility(View.GONE);
		}
		if(error != null){
			ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
			return;
		}
		// doInBackground returned null for this case, so it has to be handled before the JSON
		// parse.
		if(blacklisted){
			ToastUtil.showToast(context, "此用户已加入黑名单");
			return;
		}
		try{
			JSONObject json = new JSONObject(result);
			String msg = json.optString("err_msg");
			if(!TextUtils.isEmpty(msg)){
				ToastUtil.showToast(context, msg);
				return;
			}else{
				if(null != callback){
					callback.onTaskSuccessListener(json);
				}
			}
		}catch(Exception e){
			ToastUtil.showToast(context, e.getMessage());

		}
	}
	@Override
	protected String doInBackground(Object... arg0) {
		String result = null;
		try {
			// Returns null on either skip, and also after an exception, which is kept in error for
			// onPostExecute to report.
			if (networkAvailable && !blacklisted) {
				return UserApi.focusUser(userToken, action, userId);
			}
		} catch (Exception e1) {
			this.error = e1;
		}
		return result;
	}
}
