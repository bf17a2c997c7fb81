/*
 * Starts a guideline search when the edit box sends the IME search action or an Enter key. An
 * empty box shows an error and keeps the current list; otherwise it hides listView, shows
 * emptyLayout, closes the keyboard and puts a new MyGuidelineListFragment into frame_layout.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.fragment.MyGuidelineListFragment;

/**
 * 指南下载搜索框回车/搜索键监听器：关键字非空时隐藏 listView、显示 emptyLayout，
 * 收起软键盘，并以 {@link cn.dorvebex.android.account.fragment.MyGuidelineListFragment} 替换内容区。
 */
class GuidelineSearchActionListener implements TextView.OnEditorActionListener {
    final GuidelineDownloadListActivity activity;

    GuidelineSearchActionListener(GuidelineDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // actionId == 3 对应 IME_ACTION_SEARCH，或键盘回车键（KEYCODE_ENTER=66）均触发搜索
        if (actionId != 3 && (keyEvent == null || keyEvent.getKeyCode() != 66)) {
            // False leaves unrelated editor actions to default handling.
            return false;
        }
        // The text is not trimmed here, so input of only spaces passes this check and starts a
        // search, unlike the business tab listener.
        if (TextUtils.isEmpty(activity.searchEdit.getText())) {
            // 搜索词为空时高亮输入框不触发搜索
            activity.searchEdit.requestFocus();
            activity.searchEdit.setError("不能为空");
        } else {
            activity.listView.setVisibility(View.GONE);
            activity.emptyLayout.setVisibility(View.VISIBLE);
            ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
            FragmentTransaction beginTransaction = activity.getSupportFragmentManager().beginTransaction();
            beginTransaction.replace(R.id.frame_layout, new MyGuidelineListFragment());
            beginTransaction.commit();
        }
        // True consumes the event whether or not a search ran.
        return true;
    }
}
