/*
 * Handles a tap on a topic author's name or avatar in UserListAdapter. If the author is the
 * signed-in user, it opens the account home with a back-button flag. For any other positive id it
 * opens the router's "user" page with the author's info. The signed-in id is read from user
 * preferences on each click.
 */
package cn.dorvebex.android.group.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.AccountHomeActivity;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.discuss.model.Topic;

import com.chenenyu.router.Router;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserProfileClickListener implements View.OnClickListener {
	final UserListAdapter adapter;
	final Topic topic;

	UserProfileClickListener(UserListAdapter adapter, Topic topic) {
		this.adapter = adapter;
		this.topic = topic;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// 用户id
		long user_id = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));

		long userId = topic.user.userId;
		// A missing "user_id" pref parses to 0. In that case an author id of 0, which the list
		// shows as locked, takes neither branch.
		if (userId > 0 && userId == user_id) {
			Intent intent = new Intent(adapter.context, AccountHomeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("need_show_back", true);
			intent.putExtras(bundle);
			adapter.context.startActivity(intent);
		} else if (userId > 0) {
			Router.build("user")
					.with("user_info", topic.user)
					.go(adapter.context);
		}
		// The click is reported after either branch, and also when neither branch runs.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
