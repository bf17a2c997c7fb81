/*
 * Opens the topic post list for a tapped row of PostListFragment. The adapter position indexes
 * fragment.posts directly, so the adapter must show posts in the same order with no extra rows.
 * The Topic itself is passed serialized under "topic".
 */
package cn.dorvebex.android.account.fragment;

import android.content.Intent;
import android.os.Bundle;

import cn.dorvebex.android.account.adapter.PostRecyclerAdapter;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.group.activity.TopicPostListActivity;

/**
 * 分类帖子列表项点击RecyclerView.Adapter点击事件监听
 */
class TopicItemClickListener implements PostRecyclerAdapter.OnItemClickListener {
  final PostListFragment fragment;

  TopicItemClickListener(PostListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(int position) {
    Topic topic = fragment.posts.get(position);
    // 跳转话题帖子列表
    Bundle bundle = new Bundle();
    bundle.putSerializable("topic", topic);
    Intent intent = new Intent(fragment.activity,
        TopicPostListActivity.class);
    intent.putExtras(bundle);
    fragment.getActivity().startActivity(intent);
  }
}
