/*
 * Updates the first post after a like or unlike request succeeds, using the post's current isZan
 * to tell which way the request went. It flips isZan, adjusts the like count, swaps the icon and
 * colour, and records the direction in giveUp. It then writes the post back to slot 0 of posts and
 * sends the event to both analytics services.
 */
package cn.dorvebex.android.group.activity;

import cn.dorvebex.android.R;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.async.TaskSuccessListener;

class TopicLikeCallback implements TaskSuccessListener {
    private final TopicPostListActivity activity;
    private final TextView view;

    TopicLikeCallback(TopicPostListActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onTaskSuccessListener(JSONObject jsonObject) {
        // isZan is read before it is changed, so 0 here means the request just liked the post.
        if (activity.firstPost.isZan == 0) {
            // 变成已点赞
            activity.firstPost.isZan = 1;
            activity.firstPost.goodNumber++;
            view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.group_support_s,
                    0, 0);
            view.setTextColor(ContextCompat
                    .getColor(activity.activity, R.color.topic_like_callback_color));
            activity.giveUp = "add";
        } else {
            // 取消点赞
            activity.firstPost.isZan = 0;
            activity.firstPost.goodNumber--;
            // The clamp keeps the count from going negative: an unlike at 0 gives -1, which is
            // reset to 0.
            if (activity.firstPost.goodNumber < 0) {
                activity.firstPost.goodNumber = 0;
            }
            view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.group_support_n,
                    0, 0);
            view.setTextColor(ContextCompat.getColor(activity.activity, R.color.research_adapter_color_8));
            activity.giveUp = "cancel";
        }

        if (activity.firstPost.goodNumber > 0) {
            view.setText(String.valueOf(activity.firstPost.goodNumber));
        } else {
            view.setText("0");
        }

        // 由于楼主在列表第一个位置，修改下数组里的model
        activity.posts.set(0, activity.firstPost);
        StatService.onEvent(activity.activity, AnalyticsEvents.groupTopicSupport, "group", 1);
        try {
            JSONObject _params = new JSONObject();
            _params.put("biz_id", activity.topic.topicId);
            // Branch fields are added only when a branch exists; biz_id is always sent.
            if (activity.topic.branch != null) {
                _params.put("branch_id", activity.topic.branch.categoryId);
                _params.put("branch_name", activity.topic.branch.name);
            }
            SensorsDataAPI.sharedInstance(activity.activity).track(AnalyticsEvents.groupTopicSupport, _params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
