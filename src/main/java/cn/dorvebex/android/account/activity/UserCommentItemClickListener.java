/*
 * Opens the detail page for the content behind a tapped comment row. The row position is shifted
 * by the list's header count into an index in the activity's comments list, and that feed's
 * bizType picks the target screen and extras. The switch only fills in the intent and bundle; one
 * shared block starts the activity, and a bizType that matches no case leaves intent null, so
 * nothing opens. The tap is passed to the list auto-track helper on every path.
 */
package cn.dorvebex.android.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.learning.activity.ImageologyDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.model.ActionFeed;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 我的评论列表点击监听器：点击评论条目后根据 feed 的 bizType 跳转至对应的内容详情页
 * （病例/新闻/研究/影像/话题）；跳转 Intent 通过 switch 统一构造，最后统一 startActivity。
 */
class UserCommentItemClickListener implements AdapterView.OnItemClickListener {
    final UserCommentListActivity activity;

    UserCommentItemClickListener(UserCommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 减去 headerView 数量得到此 position 对应的实际数据列表下标
        int index = position - activity.listView.getHeaderViewsCount();
        if (index < 0) {
            // 点中 headerView 时只记录 click 埋点
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }
        // With one header view, a tap at position 3 reads comments.get(2).
        ActionFeed feed = activity.comments.get(index);
        // Read before the switch, so every branch, topic included, uses the same feedInfo.id.
        long contentId = feed.feedInfo.id;
        Bundle bundle = new Bundle();
        Intent intent = null;

        // 根据评论关联的内容类型跳转至对应详情页；每个 case 负责构造 intent 和 bundle，最终统一 startActivity
        String bizType = feed.bizType;
        // A switch on a String throws NullPointerException if bizType is null.
        switch (bizType) {
            // "case" and "classical" share this branch with cat "classical" and data_type 2;
            // "research" and "warning" likewise share cat "research" with data_type 1.
            case "case":
            case "classical":
                intent = new Intent(activity.context, NewsDetailActivity.class);
                bundle.putLong("content_id", contentId);
                bundle.putString("cat", "classical");
                bundle.putInt("data_type", 2);
                bundle.putString("from", "user_comment_list");
                break;
            case "research":
            case "warning":
                intent = new Intent(activity.context, NewsDetailActivity.class);
                bundle.putLong("content_id", contentId);
                bundle.putString("cat", "research");
                bundle.putInt("data_type", 1);
                bundle.putString("from", "user_comment_list");
                break;
            case "news":
                intent = new Intent(activity.context, NewsDetailActivity.class);
                bundle.putLong("content_id", contentId);
                bundle.putString("cat", "news");
                bundle.putInt("data_type", 1);
                bundle.putString("from", "user_comment_list");
                break;
            case "imageology":
                // Unlike the other branches, imageology puts no "from" extra and uses data_type 3.
                intent = new Intent(activity.context, ImageologyDetailActivity.class);
                bundle.putLong("content_id", contentId);
                bundle.putString("cat", "imageology");
                bundle.putInt("data_type", 3);
                break;
            case "topic":
                // 话题类型传递 Topic 对象（含 id 与标题）
                intent = new Intent(activity.context, TopicPostListActivity.class);
                Topic topic = new Topic();
                topic.topicId = contentId;
                topic.title = feed.feedInfo.title;
                bundle.putSerializable("topic", topic);
                break;
        }
        // Null here means bizType matched no case, so only the tracking call below runs.
        if (intent != null) {
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
