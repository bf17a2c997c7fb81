/*
 * Runs a drug search when the keyboard's search action fires in the search home input. The trimmed
 * text is stored as lastQuery. If it is not empty, the input loses focus, the keyboard is hidden,
 * the query is saved to history and the result activity is started with it under the "keyword"
 * extra.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 搜索输入框回车键监听
 */
class DrugsSearchHomeEditorActionListener implements android.widget.TextView.OnEditorActionListener {

    private final DrugsSearchHomeActivity homeActivity;

    DrugsSearchHomeEditorActionListener(DrugsSearchHomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every other editor action is ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            homeActivity.lastQuery = homeActivity.searchInput.getText().toString().trim();
            if (!TextUtils.isEmpty(homeActivity.lastQuery)) {
                //隐藏键盘
                homeActivity.searchInput.clearFocus();
                homeActivity.hideKeyboard(homeActivity.inputMethodManager);
                //保存本地搜索记录
                homeActivity.saveSearchHistory(homeActivity.lastQuery);
                //启动搜索结果页面
                Intent intent = new Intent(homeActivity.mContext,DrugsSearchResultHomeActivity.class);
                Bundle b = new Bundle();
                b.putString("keyword", homeActivity.lastQuery);
                intent.putExtras(b);
                homeActivity.startActivity(intent);
            }
        }
        // Returning false leaves the action unconsumed even after a search starts, so the editor's
        // default handling still runs.
        return false;
    }
}
