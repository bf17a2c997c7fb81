/*
 * Runs the same search as the search button when the keyboard's search action fires: it trims the
 * input, hides the keyboard, saves the keyword and opens the results screen.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** Starts a case search from the keyboard's search action. */
class CaseSearchEditorActionListener implements TextView.OnEditorActionListener {
    final CaseSearchActivity activity;

    CaseSearchEditorActionListener(CaseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any other IME action is returned as unhandled and left to the default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        activity.keyword = activity.searchInput.getText().toString().trim();
        // An input that is empty after trimming stops here, but activity.keyword has already been
        // overwritten with the empty string.
        if (TextUtils.isEmpty(activity.keyword)) {
            return false;
        }
        // 收起键盘
        activity.searchInput.clearFocus();
        activity.hideKeyboard(activity.inputMethodManager);
        // 保存关键词
        activity.saveKeyword(activity.keyword);
        // 搜索病例主页
        Intent searchResultIntent = new Intent(activity.context, CaseSearchResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("keyword", activity.keyword);
        bundle.putInt("user_id", activity.userIdValue);
        searchResultIntent.putExtras(bundle);
        activity.startActivity(searchResultIntent);
        // This returns false even after starting a search, so the event is reported as not
        // consumed.
        return false;
    }
}
