/*
 * Handles a tap on a post author: it compares the author's id with the signed-in id kept in user
 * preferences. For the signed-in user it opens that user's own account home, and for any other
 * positive id it opens the router's "user" page. Both branches start from the adapter's activity.
 * The click is reported to Sensors analytics last, whichever branch ran.
 */
package cn.dorvebex.android.group.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dorvebex.android.account.activity.AccountHomeActivity;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.discuss.model.Post;

import com.chenenyu.router.Router;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AuthorClickListener implements View.OnClickListener {
	final PostAdapter owner;
	final Post item;

	AuthorClickListener(PostAdapter owner, Post item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// 用户id
		long user_id = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
		long userId = item.user.userId;
		// A missing "user_id" parses to 0; an author id of 0 takes neither branch.
		if (userId > 0 && userId == user_id) {
			// The own-profile screen gets "need_show_back" set to true in its extras.
			Intent intent = new Intent(owner.activity, AccountHomeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("need_show_back", true);
			intent.putExtras(bundle);
			owner.activity.startActivity(intent);
		} else if (userId > 0) {
			Router.build("user")
					.with("user_info", item.user)
					.go(owner.activity);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
