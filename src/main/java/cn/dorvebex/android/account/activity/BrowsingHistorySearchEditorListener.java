/*
 * Follows the search button's flow but is triggered from the keyboard's search action: the trimmed
 * query becomes the token and the current tab is clicked again so that its fragment searches.
 */
package cn.dorvebex.android.account.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;

class BrowsingHistorySearchEditorListener implements TextView.OnEditorActionListener {
    final UserBrowsingHistoryActivity activity;
    final HorizontalScrollTabView.TabClickListener tabListener;

    BrowsingHistorySearchEditorListener(UserBrowsingHistoryActivity activity, HorizontalScrollTabView.TabClickListener tabListener) {
        this.activity = activity;
        this.tabListener = tabListener;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // 3 is EditorInfo.IME_ACTION_SEARCH, and any other editor action is ignored.
        if (actionId == 3) {
            activity.token = activity.searchEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(activity.token)) {
                activity.searchEditText.clearFocus();
                activity.hideKeyboard(activity.inputMethodManager);
                tabListener.onItemClick(activity.currentTab);
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs, even after a search.
        return false;
    }
}
