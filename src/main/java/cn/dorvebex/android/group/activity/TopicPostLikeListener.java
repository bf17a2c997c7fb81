/*
 * After a successful collect or uncollect request, flips the topic's local collected state. A
 * positive isCollected becomes 0 and collectCount drops by one; otherwise isCollected becomes 1
 * and the count rises by one. The toolbar icon is switched to match, and the result JSON is not
 * read.
 */
package cn.dorvebex.android.group.activity;

import cn.dorvebex.android.R;
import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;

class TopicPostLikeListener implements TaskSuccessListener {

    final TopicPostListActivity activity;

    TopicPostLikeListener(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskSuccessListener(JSONObject result) {
        if (activity.topic.isCollected > 0) {
            activity.topic.isCollected = 0;;
            activity.topic.collectCount -= 1;
            activity.essenceIcon.setImageDrawable(ContextCompat.getDrawable(activity.activity, R.drawable.learning_toolbar_collect_n));
        } else {
            activity.topic.isCollected = 1;
            activity.topic.collectCount += 1;
            activity.essenceIcon.setImageDrawable(ContextCompat.getDrawable(activity.activity, R.drawable.learning_toolbar_collected));
        }
    }
}
