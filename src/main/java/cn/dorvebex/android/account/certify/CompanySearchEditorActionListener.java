/*
 * Runs a fresh company search when the keyboard's search action is pressed with non-blank text,
 * hiding the keyboard and replacing any running search task.
 */
package cn.dorvebex.android.account.certify;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class CompanySearchEditorActionListener implements TextView.OnEditorActionListener {
    private final CompanySearchActivity activity;

    CompanySearchEditorActionListener(CompanySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.searchKeyword = activity.searchInput.getText().toString().trim();
            if (!TextUtils.isEmpty(activity.searchKeyword)) {
                //收起键盘并重新搜索
                activity.searchInput.clearFocus();
                activity.hideSoftInput(activity.inputMethodManager);
                // Cancelling the previous task keeps only one search task alive; the new one
                // starts from the first page with the trimmed keyword.
                if (activity.searchTask != null) {
                    activity.searchTask.cancel(true);
                }
                activity.searchTask = activity.new SearchTask("load_first", activity.searchKeyword);
                activity.searchTask.execute();
            }
        }
        // Returning false leaves the action unconsumed, so the system may still apply its default
        // handling.
        return false;
    }
}
