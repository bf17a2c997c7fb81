/*
 * Runs a search from the business tab's edit box when the IME search action or the Enter key
 * fires. Blank or whitespace-only input leaves the screen as it is and shows an error; otherwise
 * it hides listView, shows emptyFrame, closes the keyboard and places a new
 * UserCollectListFragment in frame_layout.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.fragment.UserCollectListFragment;

/**
 * 搜索框回车/搜索键监听器：关键字非空时隐藏 listView、显示 emptyFrame，
 * 收起软键盘，并以 {@link cn.dorvebex.android.account.fragment.UserCollectListFragment} 替换内容区。
 */
class BusinessTabSearchActionListener implements TextView.OnEditorActionListener {
    final BusinessTabActivity activity;

    BusinessTabSearchActionListener(BusinessTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // actionId == 3 对应 IME_ACTION_SEARCH，或键盘回车键（KEYCODE_ENTER=66）均触发搜索
        if (actionId != 3 && (keyEvent == null || keyEvent.getKeyCode() != 66)) {
            // Returning false leaves other editor actions, such as Next or Done, to default
            // handling.
            return false;
        }
        // Trimming means input such as three spaces counts as empty.
        if (TextUtils.isEmpty(activity.searchEdit.getText().toString().trim())) {
            // 搜索词为空时高亮输入框提示不能为空，不触发搜索
            activity.searchEdit.requestFocus();
            activity.searchEdit.setError("不能为空");
        } else {
            activity.listView.setVisibility(View.GONE);
            activity.emptyFrame.setVisibility(View.VISIBLE);
            ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            // A new fragment instance is made on every search, replacing whatever frame_layout
            // held before.
            fragmentTransaction.replace(R.id.frame_layout, new UserCollectListFragment());
            fragmentTransaction.commit();
        }
        // True consumes both outcomes, including the empty-input error.
        return true;
    }
}
