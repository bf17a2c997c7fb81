/*
 * Calls GuidelineApi.getUserCouponsCount with the stored user_token on a background thread and
 * passes the parsed JSON reply to a listener. The three AsyncTask steps share networkAvailable and
 * error. The first step sets the flag. The second makes the call only when the flag is true and
 * stores any exception. The third returns silently without a network, toasts a stored exception,
 * or parses and dispatches the reply.
 */
package cn.dorvebex.android.article.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;

import org.json.JSONObject;

/**
 * Task:查询用户券数量
 *
 */
public class FetchUserTokenTask extends AsyncTask<Object, Integer, String> {
	private Context context;
	private boolean networkAvailable = false;
	private Exception error;

	private TaskSuccessListener listener;

	public FetchUserTokenTask(Context context, TaskSuccessListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onPostExecute(String data) {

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
				// Without a listener only a non-empty error_msg gives feedback; any other reply is
				// dropped.
				String errorMsg = json.optString("error_msg");
				if (!TextUtils.isEmpty(errorMsg)) {
					ToastUtil.showToast(context, errorMsg);
				}
			}
		} catch (Exception e1) {
			ToastUtil.showToast(context, e1.getMessage());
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
				// A missing token is passed as an empty string.
				String token = PrefsHolder.userPrefs.getString("user_token", "");
				data = GuidelineApi.getUserCouponsCount(token);
			}
		} catch (Exception e) {
			error = e;
		}
		return data;
	}
}
