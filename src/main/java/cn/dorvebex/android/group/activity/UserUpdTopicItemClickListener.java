/*
 * Opens the post list for the tapped topic, using position directly as the topics index with no
 * header offset.
 */
package cn.dorvebex.android.group.activity;

import cn.dorvebex.android.group.adapter.ContentAdapter;
import cn.dorvebex.android.discuss.model.Topic;

class UserUpdTopicItemClickListener implements ContentAdapter.OnItemClickListener {
    final UserUpdTopicListActivity activity;
    UserUpdTopicItemClickListener(UserUpdTopicListActivity activity) { this.activity = activity; }
    @Override
    public void onItemClick(int position) {
        Topic topic = activity.topics.get(position);
        activity.openTopicPostList(topic);
    }
}
