/*
 * Restarts the search on the result page when the keyboard's search action fires. A non-empty
 * trimmed keyword is stored on the activity and the keyboard is hidden. Any running load task is
 * cancelled and a new LoadTask is started in "load_first" mode.
 */
package cn.dorvebex.android.drugs.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 搜索输入框回车键监听
 */
class DrugsSearchResultHomeEditorActionListener implements android.widget.TextView.OnEditorActionListener {

    private final DrugsSearchResultHomeActivity resultActivity;

    DrugsSearchResultHomeEditorActionListener(DrugsSearchResultHomeActivity resultActivity) {
        this.resultActivity = resultActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            resultActivity.keyword = resultActivity.searchEditText.getText().toString().trim();
            // Unlike the search button path, this path does not call saveHistory before reloading.
            if(!TextUtils.isEmpty(resultActivity.keyword)){
                resultActivity.searchEditText.clearFocus();
                //键盘消失
                resultActivity.hideSoftKeyboard(resultActivity.inputMethodManager);
                // 重新检索
                if (resultActivity.loadTask != null) resultActivity.loadTask.cancel(true);
                // 开启第一次加载数据
                resultActivity.loadTask = resultActivity.new LoadTask("load_first", resultActivity.keyword);
                resultActivity.loadTask.execute();
            }
        }
        // Returning false leaves the editor action unconsumed even when a reload started.
        return false;
    }
}
