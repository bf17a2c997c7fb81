/*
 * Queries PayGuideApi.checkVip for the stored user in the background and hands the parsed JSON
 * reply to a listener, or toasts its error_msg when there is no listener. onPreExecute only
 * records network availability. doInBackground reads the user id and calls the API, and
 * onPostExecute handles the outcome.
 */
package cn.dorvebex.android.article.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorvebex.android.api.PayGuideApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

import org.json.JSONObject;

/**
 * Task:会员信息查询
 *
 */
public class FetchUserInfoTask extends AsyncTask<Object, Integer, String> {
	private Context context;
	private boolean networkAvailable = false;
	private Exception error;

	private TaskSuccessListener listener;

	public FetchUserInfoTask(Context context, TaskSuccessListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onPostExecute(String data) {

		// No network means no toast and no callback.
		if (!networkAvailable) return;
		if (error != null) {
			ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
			return;
		}

		try {
			JSONObject json = new JSONObject(data);
			if (listener != null) {
				listener.onTaskSuccessListener(json);
			}
			else {
				String errorMsg = json.optString("error_msg");
				if (!TextUtils.isEmpty(errorMsg)) {
					ToastUtil.showToast(context, errorMsg);
				}
			}
		} catch (Exception e1) {
			// Parse and listener failures are toasted with MessageType.NET, the same type used for
			// request errors.
			ToastUtil.showToast(context, e1.getMessage(), MessageType.NET);
		}
	}

	@Override
	public void onPreExecute() {
		networkAvailable = NetworkUtil.getNetworkType(context)
				!= 0 ? true : false;
	}

	@Override
	protected String doInBackground(Object... arg0) {
		String data = null;
		try {
			if (networkAvailable) {
				// The id is read inside the try, so a stored value that Long.valueOf cannot parse
				// becomes the error and is toasted; a missing one is sent as 0.
				long userId = Long.valueOf(
						PrefsHolder.userPrefs.getString("user_id", "0"));
				data = PayGuideApi.checkVip(userId);
			}
		} catch (Exception e) {
			error = e;
		}
		return data;
	}
}
