/*
 * Removes one meeting search term when its tag's remove control is tapped. The term is deleted
 * through historyDao with the meeting scope, the list is reloaded from loadHistory into
 * historyAdapter, and the history section is hidden once nothing is left.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.View;

import cn.dorvebex.android.course.adapter.RemovableTagAdapter;

import java.util.List;

class SearchHistoryRemoveListener implements RemovableTagAdapter.OnRemoveListener {

    final MeetingSearchActivity activity;

    SearchHistoryRemoveListener(MeetingSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRemove(int adapterPosition) {
        List<String> historyList = activity.historyAdapter.getData();
        String word = historyList.get(adapterPosition);
        activity.historyDao.deleteSearchLogByQuery(word, "meeting");
        // After the local removal comes a full reload, so the adapter ends up holding whatever
        // loadHistory returns.
        historyList.remove(adapterPosition);
        List<String> newHistoryList = activity.loadHistory();
        activity.historyAdapter.setData(newHistoryList);
        activity.historyAdapter.refresh();
        if (newHistoryList.size() == 0) {
            activity.historyLayout.setVisibility(View.GONE);
        }
    }
}
