/*
 * Routes the adapter's item-action callback to MeetingListFragment.openSurvey with the same
 * position, so an action and a click on a row reach the same method.
 */
package cn.dorvebex.android.research.fragment;

import cn.dorvebex.android.research.adapter.ResearchAdapter;

/**
 * 列表项动作转发：{@link MeetingListFragment#openSurvey(int)}。
 */
class ItemActionForwarder implements ResearchAdapter.OnItemActionListener {
    final MeetingListFragment fragment;

    ItemActionForwarder(MeetingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemAction(int position) {
        fragment.openSurvey(position);
    }
}
