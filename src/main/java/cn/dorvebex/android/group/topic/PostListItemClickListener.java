/*
 * Opens a group topic's post list when a row of the GroupTopicFragment list is tapped, and marks
 * the topic as viewed on its first tap. Position 0 is treated as a single header row, so list
 * position n maps to topics index n-1. A topic with status 0 gets a viewed-history record keyed by
 * the fragment's cache key and the topic id, then its status becomes 1 and the adapter redraws.
 */
package cn.dorvebex.android.group.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.discuss.model.Topic;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class PostListItemClickListener implements AdapterView.OnItemClickListener {
    final GroupTopicFragment fragment;

    PostListItemClickListener(GroupTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        int adjustedIndex = position - 1;
        // Tapping the header (position 0) gives -1, so the tap is only recorded.
        if (adjustedIndex < 0) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        // The index is kept on the fragment, which starts the post list with request code 3.
        this.fragment.selectedIndex = adjustedIndex;
        Topic item = this.fragment.topics.get(this.fragment.selectedIndex);
        Bundle args = new Bundle();
        args.putSerializable("topic", item);
        Intent intent = new Intent(this.fragment.activityContext, TopicPostListActivity.class);
        intent.putExtras(args);
        this.fragment.startActivityForResult(intent, 3);
        if (item.status == 0) {
            // If saving the history throws, the error is printed and status stays 0, so the next
            // tap tries again.
            try {
                FavoriteRecord guideline = new FavoriteRecord();
                guideline.type = this.fragment.cacheKey;
                guideline.data = String.valueOf(item.topicId);
                this.fragment.cache.saveViewedHistory(guideline);
                item.status = 1;
                this.fragment.adapter.setItems(this.fragment.topics);
                this.fragment.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
