/*
 * Success callback for the one-click bind task that LoginTokenListener starts: it writes
 * mobile_bind = 1 into the user preferences with apply(), which saves in the background, and does
 * not read the response object.
 */
package cn.dorvebex.android.home;

import android.content.SharedPreferences;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;

import org.json.JSONObject;

class BindSuccessListener implements TaskSuccessListener {

	final LoginTokenListener tokenListener;

	BindSuccessListener(LoginTokenListener tokenListener) {
		this.tokenListener = tokenListener;
	}

	@Override
	public void onTaskSuccessListener(JSONObject object) {
		// 记录手机号已绑定
		SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
		editor.putInt("mobile_bind", 1);
		editor.apply();
	}
}
