/*
 * Opens the post list for a tapped topic in ForumSearchFragment's results. The tap position, minus
 * header rows, indexes fragment.items, and out-of-range positions open nothing. The chosen index
 * is stored in fragment.position, and the Topic is passed as a serializable extra to
 * TopicPostListActivity, which is started for a result. Every path ends with the SensorsData
 * list-click call.
 */
package cn.dorvebex.android.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.group.activity.TopicPostListActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class TopicItemClickListener implements AdapterView.OnItemClickListener {
    final ForumSearchFragment fragment;

    TopicItemClickListener(ForumSearchFragment forumSearchFragment) {
        this.fragment = forumSearchFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // With two header rows, a tap at position 2 maps to items index 0, and a tap on either
        // header gives a negative index and is rejected.
        int maxIndex = position - fragment.listView.getHeaderViewsCount();
        if (maxIndex < 0 || maxIndex >= fragment.items.size()) {
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            return;
        }
        int realIndex = maxIndex;
        if (fragment.items.size() <= realIndex) {
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            return;
        }

        //点击列表位置
        fragment.position = realIndex;
        //话题实体
        Topic topic = fragment.items.get(realIndex);

        Bundle bundle = new Bundle();
        bundle.putSerializable("topic", topic);
        //跳到帖子列表
        Intent intent = new Intent(fragment.context, TopicPostListActivity.class);
        intent.putExtras(bundle);
        // Request code 3 marks this launch when its result comes back to the fragment.
        fragment.startActivityForResult(intent, 3);

        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
    }
}
