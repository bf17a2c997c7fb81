/*
 * Runs the same search as the search button when the soft keyboard's search action fires. The
 * trimmed input becomes the activity's keyword. A non-empty keyword is saved to history and then
 * searched in the current tab through the shared tab listener.
 */
package cn.dorvebex.android.search.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;

/**
 * 顶部输入框软键盘搜索事件
 */
class SearchEditorActionListener2 implements TextView.OnEditorActionListener {

    final SearchResultActivity activity;
    final HorizontalScrollTabView.OnItemClickListener tabListener;

    SearchEditorActionListener2(SearchResultActivity activity, HorizontalScrollTabView.OnItemClickListener tabListener) {
        this.activity = activity;
        this.tabListener = tabListener;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any other IME action, such as done or next, is ignored here.
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            activity.keyword = activity.searchInput.getText().toString().trim();
            // TextUtils.isEmpty is true for an empty string, so spaces-only input, once trimmed,
            // starts no search.
            if(!TextUtils.isEmpty(activity.keyword)) {
                activity.searchInput.clearFocus();
                activity.hideKeyboard(activity.inputMethodManager);
                
                activity.saveHistory(activity.keyword);
                tabListener.onItemClick(activity.currentTab);
            }
        }
        // Returning false does not report the action as handled, even after a search has run.
        return false;
    }
}
