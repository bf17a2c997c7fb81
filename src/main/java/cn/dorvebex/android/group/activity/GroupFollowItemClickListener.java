/*
 * Opens the topic behind a tapped row in the follow list and marks that topic as viewed. The row
 * position is first corrected for list headers, and also for the extra row taken when a fans list
 * is shown. An unread topic (status 0) is then saved to view history, set to status 1, and the
 * adapter is redrawn.
 */
package cn.dorvebex.android.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.group.adapter.GroupMemberAdapter;
import cn.dorvebex.android.discuss.model.Topic;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GroupFollowItemClickListener implements AdapterView.OnItemClickListener {
    private final GroupFollowActivity activity;

    GroupFollowItemClickListener(GroupFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on a header row gives a negative index, so it is only tracked.
        int index = position - activity.listView.getHeaderViewsCount();
        if (index < 0) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        Topic topicInfo;
        if (activity.fansList != null && activity.fansList.size() != 0) {
            GroupMemberAdapter groupMemberAdapter = activity.followAdapter;
            // 有粉丝列表时，下标 2 起偏移一位
            if (index < 2) {
                topicInfo = activity.followList.get(index);
            } else {
                // For example, with fans present, index 5 reads followList[4], while index 1 reads
                // followList[1].
                topicInfo = activity.followList.get(index - 1);
            }
        } else {
            topicInfo = activity.followList.get(index);
        }
        // 跳转到话题详情
        Bundle bundle = new Bundle();
        bundle.putSerializable("topic", topicInfo);
        Intent intent = new Intent(activity.context, TopicPostListActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);

        // Only unread topics are recorded, so a second tap does not save history again.
        if (topicInfo.status == 0) {
            try {
                FavoriteRecord model = new FavoriteRecord();
                model.type = activity.cacheKey;
                model.data = String.valueOf(topicInfo.topicId);
                activity.cacheStore.saveViewedHistory(model);
                topicInfo.status = 1;
                activity.followAdapter.setMembers(activity.followList);
                activity.followAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                // A failure while saving is only logged; if it is thrown before the status
                // assignment, the topic keeps status 0.
                Log.e(activity.TAG, e.getMessage());
            }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
