/*
 * Reruns the search on the result screen when the keyboard's search action fires with a non-empty
 * trimmed keyword. It saves the keyword, cancels any stored SearchTask and starts a new one in
 * "load_first" mode.
 */
package cn.dorvebex.android.meeting.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchResultEditorActionListener implements TextView.OnEditorActionListener {
    final MeetingSearchResultActivity activity;

    SearchResultEditorActionListener(MeetingSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.keyword = activity.searchEditText.getText().toString().trim();
            if (activity.keyword.length() > 0) {
                activity.searchEditText.clearFocus();
                activity.hideKeyboard(activity.inputMethodManager);
                activity.saveSearchHistory(activity.keyword);
                // Only the newest task is kept in searchTask; the one it replaces is asked to stop
                // with cancel(true).
                if (activity.searchTask != null) {
                    activity.searchTask.cancel(true);
                }
                activity.searchTask = activity.new SearchTask("load_first", activity.keyword);
                activity.searchTask.execute();
            }
        }
        // Returning false leaves the action unconsumed.
        return false;
    }
}
