/*
 * Applies a finished like or unlike to the local post once the task reports success. It flips
 * isZan, adjusts goodNumber and the like icon, and updates the count text. It then stores the post
 * back at its list position and sends a support event to Baidu statistics and to Sensors
 * analytics.
 */
package cn.dorvebex.android.group.adapter;

import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.discuss.model.Post;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

class LikeSuccessListener implements TaskSuccessListener {
	final PostAdapter owner;
	final Post item;
	final TextView countView;
	final int position;

	LikeSuccessListener(PostAdapter owner, Post item, TextView countView, int position) {
		this.owner = owner;
		this.item = item;
		this.countView = countView;
		this.position = position;
	}

	@Override
	public void onTaskSuccessListener(JSONObject result) {
		// The branch follows the flag as it stands when the task completes, so the flag must still
		// hold its value from before the click.
		if (item.isZan == 0) {
			// 已赞
			item.isZan = 1;
			item.goodNumber++;
			countView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_post_liked, 0);
		} else {
			// 取消赞
			item.isZan = 0;
			item.goodNumber--;
			// The clamp keeps an unlike of a count already at 0 at 0 instead of -1.
			if (item.goodNumber < 0) {
				item.goodNumber = 0;
			}
			countView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_post_be_liked, 0);
		}

		// A count of 0 shows empty text rather than "0".
		if (item.goodNumber > 0) {
			countView.setText(String.valueOf(item.goodNumber));
		} else {
			countView.setText("");
		}

		owner.items.set(position, item);

		StatService.onEvent(owner.activity, AnalyticsEvents.groupTopicSupport,
				"group", 1);

		// 赞
		try {
			JSONObject sc = new JSONObject();
			sc.put("biz_id", owner.thread.topicId);
			// The branch fields are added only when the thread has a branch; biz_id is sent every
			// time.
			if (owner.thread.branch != null) {
				sc.put("branch_id", owner.thread.branch.categoryId);
				sc.put("branch_name", owner.thread.branch.name);
			}

			SensorsDataAPI.sharedInstance(owner.activity)
					.track(AnalyticsEvents.groupTopicSupport, sc);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
