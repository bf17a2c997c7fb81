/*
 * Opens the post list of a hot topic tapped in TopicListFragment and records the first view of it.
 * The header row count is fixed at construction, so list position p maps to topics index p minus
 * that count. The chosen index is stored on the fragment, whose onActivityResult uses it for
 * request code 3 to adjust that topic's good count.
 */
package cn.dorvebex.android.group.topic;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.discuss.model.Topic;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TopicItemClickListener implements AdapterView.OnItemClickListener {
    final TopicListFragment fragment;
    final int headerCount;

    TopicItemClickListener(TopicListFragment fragment, int headerCount) {
        this.fragment = fragment;
        this.headerCount = headerCount;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
        // header rows hold no topic
        if (position < this.headerCount) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        // With one header row, tapping position 3 selects topics index 2.
        fragment.selectedPosition = position - this.headerCount;
        Topic item = fragment.topics.get(position - this.headerCount);
        Bundle args = new Bundle();
        args.putSerializable("topic", item);
        Intent intent = new Intent(fragment.context, TopicPostListActivity.class);
        intent.putExtras(args);
        fragment.startActivityForResult(intent, 3);
        // Only status 0 topics are recorded: a history entry of the fragment's topic type and the
        // topic id is saved, status becomes 1 and the adapter redraws. If saving throws, the error
        // is logged and status stays 0.
        if (item.status == 0) {
            try {
                FavoriteRecord guideline = new FavoriteRecord();
                guideline.type = fragment.topicType;
                guideline.data = String.valueOf(item.topicId);
                fragment.cacheManager.saveViewedHistory(guideline);
                item.status = 1;
                fragment.adapter.setItems(fragment.topics);
                fragment.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.e(fragment.className, String.valueOf(e.getMessage()), e);
            }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
