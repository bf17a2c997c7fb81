/*
 * Turns a tapped feed entry into a detail screen. The entry's bizType string is first mapped to a
 * numeric object type. That number then picks the target activity and fills a Bundle with the
 * entry's bizId and the other fields that activity is given. An unmatched type keeps -1, leaves
 * the intent null and opens nothing.
 */
package cn.dorvebex.android.account.fragment;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.account.activity.AccountHomeOtherActivity;
import cn.dorvebex.android.account.adapter.FeedAdapter;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.learning.activity.ImageologyDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.model.ActionFeed;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.discuss.model.Topic;

class FeedItemClickListener implements FeedAdapter.OnItemClickListener {
    final UserContentListFragment fragment;

    FeedItemClickListener(UserContentListFragment userContentListFragment) {
        fragment = userContentListFragment;
    }

    @Override
    public void onItemClick(int position) {
        // position is used directly as an index into the fragment's items list, with no header
        // offset.
        ActionFeed feedItem = fragment.items.get(position);
        long bizId = feedItem.feedInfo.bizId;
        // -1 is the value for a bizType that matches none of the cases below.
        int objectType = -1;
        Intent intent = null;
        Bundle args = new Bundle();
        String type = feedItem.bizType;
        //内容类型
        switch (type) {
            case "user":
                objectType = 0;
                break;
            case "topic":
                objectType = 1;
                break;
            case "case":
                objectType = 2;
                break;
            case "news":
                objectType = 3;
                break;
            case "research":
                objectType = 4;
                break;
            case "imageology":
                objectType = 5;
                break;
        }
        switch (objectType) {
            // Imageology entries open ImageologyDetailActivity with cat imageology and data_type
            // 3. They carry no from key, unlike the article kinds below.
            case 5:
                intent = new Intent(fragment.context, ImageologyDetailActivity.class);
                args.putLong("content_id", bizId);
                args.putString("cat", "imageology");
                args.putInt("data_type", 3);
                break;
            // Case entries go to NewsDetailActivity under cat classical with data_type 2. Research
            // and news below use data_type 1, and all three set from to user_feed_list.
            case 2:
                intent = new Intent(fragment.context, NewsDetailActivity.class);
                args.putLong("content_id", bizId);
                args.putString("cat", "classical");
                args.putInt("data_type", 2);
                args.putString("from", "user_feed_list");
                break;
            case 4:
                intent = new Intent(fragment.context, NewsDetailActivity.class);
                args.putLong("content_id", bizId);
                args.putString("cat", "research");
                args.putInt("data_type", 1);
                args.putString("from", "user_feed_list");
                break;
            case 3:
                intent = new Intent(fragment.context, NewsDetailActivity.class);
                args.putLong("content_id", bizId);
                args.putString("cat", "news");
                args.putInt("data_type", 1);
                args.putString("from", "user_feed_list");
                break;
            // For a user entry, a UserInfo is built from the feed's own fields, with bizId as
            // userId and professionName as profession. It is sent serialized under user_info.
            case 0:
                intent = new Intent(fragment.context, AccountHomeOtherActivity.class);
                UserInfo userItem = new UserInfo();
                userItem.userId = bizId;
                userItem.nick = feedItem.feedInfo.nick;
                userItem.thumb = feedItem.feedInfo.thumb;
                userItem.carClass = feedItem.feedInfo.carClass;
                userItem.profession = feedItem.feedInfo.professionName;
                args.putSerializable("user_info", userItem);
                break;
            // A topic entry sends a Topic holding only bizId as topicId and the feed title to
            // TopicPostListActivity under the key topic.
            case 1:
                intent = new Intent(fragment.context, TopicPostListActivity.class);
                Topic topic = new Topic();
                topic.topicId = bizId;
                topic.title = feedItem.feedInfo.title;
                args.putSerializable("topic", topic);
                break;
        }
        // intent stays null only when bizType matched none of the six strings, so such taps start
        // nothing.
        if (intent != null) {
            intent.putExtras(args);
            fragment.getActivity().startActivity(intent);
        }
    }
}
