/*
 * Receives the token result from the quick-login SDK. On success it starts a one-click bind task
 * with the token result and message, tagged "index", and passes a BindSuccessListener that records
 * the bind in the preferences. The cancel and error callbacks do nothing.
 */
package cn.dorvebex.android.home;

import android.content.Context;

import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import cn.dorvebex.android.login.task.OneClickBindTask;

import org.json.JSONObject;

class LoginTokenListener extends QuickLoginTokenListener {

	final HomeFragment owner;
	final Context context;

	LoginTokenListener(HomeFragment owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public boolean onExtendMsg(JSONObject result) {
		return super.onExtendMsg(result);
	}

	@Override
	public void onCancelGetToken() {
	}

	@Override
	public void onGetTokenError(String result, String msg) {
	}

	@Override
	public void onGetTokenSuccess(String result, String msg) {
		BindSuccessListener listener = new BindSuccessListener(this);

		// The owner keeps only one bind task in pendingTask, and any earlier one is cancelled
		// first.
		if (owner.pendingTask != null) {
			owner.pendingTask.cancel(true);
		}
		owner.pendingTask = new OneClickBindTask(context, result, msg, "index", 0, listener);
		owner.pendingTask.execute();
	}
}
