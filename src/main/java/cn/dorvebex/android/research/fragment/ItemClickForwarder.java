/*
 * Routes the adapter's item-click callback, position unchanged, to MeetingListFragment.openSurvey,
 * the same method ItemActionForwarder calls.
 */
package cn.dorvebex.android.research.fragment;

import cn.dorvebex.android.research.adapter.ResearchAdapter;

/**
 * 列表项点击转发：{@link MeetingListFragment#openSurvey(int)}。
 */
class ItemClickForwarder implements ResearchAdapter.OnItemClickListener {
    final MeetingListFragment fragment;

    ItemClickForwarder(MeetingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        fragment.openSurvey(position);
    }
}
