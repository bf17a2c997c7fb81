/*
 * Handles the like button on a post. With no stored user token it sends the user to login.
 * Otherwise it runs a TopicLikeTask that likes the post, or cancels the like, depending on the
 * post's current isZan flag. The success callback passed in is handed to that task.
 */
package cn.dorvebex.android.group.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.discuss.model.Post;
import cn.dorvebex.android.discuss.task.TopicLikeTask;
import cn.dorvebex.android.intent.LoginHelper;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class LikeClickListener implements View.OnClickListener {
	final PostAdapter owner;
	final Post item;
	final TextView likeView;
	final TaskSuccessListener callback;

	LikeClickListener(PostAdapter owner, Post item, TextView likeView, TaskSuccessListener callback) {
		this.owner = owner;
		this.item = item;
		this.likeView = likeView;
		this.callback = callback;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// The token is stored on the adapter before the check, so the adapter keeps the value read
		// on the latest click.
		owner.label = PrefsHolder.userPrefs.getString("user_token", "");
		if (TextUtils.isEmpty(owner.label)) {
			Intent i = LoginHelper.loginIntent(owner.activity, "group_topic_post_list", null, null);
			// loginIntent can return null, and in that case nothing is started.
			if (i != null) {
				owner.activity.startActivity(i);
			}
		} else {
			if (item.isZan == 0) {
				new TopicLikeTask(owner.activity, likeView, item, false, "likes", callback).execute();
			} else {
				new TopicLikeTask(owner.activity, likeView, item, false, "cancel", callback).execute();
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
