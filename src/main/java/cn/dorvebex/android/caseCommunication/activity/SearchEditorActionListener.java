/*
 * Starts the same keyword search as the search button when the keyboard's search action fires.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final CaseSearchResultActivity activity;

    SearchEditorActionListener(CaseSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other IME actions, such as done or next, do nothing here.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.keyword = activity.keywordEdit.getText().toString().trim();
            // Whitespace-only input is empty after trim and starts nothing, but keyword has
            // already been overwritten with "".
            if (!TextUtils.isEmpty(activity.keyword)) {
                activity.keywordEdit.clearFocus();
                activity.hideKeyboard(activity.inputMethodManager);
                activity.saveSearchHistory(activity.keyword);
                // Cancels the prior search before the shared handle is replaced.
                if (activity.searchTask!=null){
                    activity.searchTask.cancel(true);
                }
                activity.searchTask = activity.new SearchTask("load_first", activity.keyword);
                activity.searchTask.execute();
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling for it
        // still runs.
        return false;
    }
}
