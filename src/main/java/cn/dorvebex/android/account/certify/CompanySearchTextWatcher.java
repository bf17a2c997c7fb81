/*
 * Starts a new first-page company search each time the search text changes and is at least two
 * characters long, replacing any running search.
 */
package cn.dorvebex.android.account.certify;

import android.text.Editable;
import android.text.TextWatcher;

class CompanySearchTextWatcher implements TextWatcher {
    private final CompanySearchActivity activity;

    CompanySearchTextWatcher(CompanySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The length check counts raw characters, whitespace included, while the stored keyword is
        // trimmed; a single character never triggers a search.
        if (s.length() >= 2) {
            //当文本框输入大于一个字符的时候，开始搜索
            activity.searchKeyword = activity.searchInput.getText().toString().trim();
            if (activity.searchTask != null) {
                activity.searchTask.cancel(true);
            }
            activity.searchTask = activity.new SearchTask("load_first", activity.searchKeyword);
            activity.searchTask.execute();
            // Marks that a search has started so the scroll listener hides the keyboard on the
            // next scroll.
            activity.loading = true;
        }
    }
}
