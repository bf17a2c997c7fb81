/*
 * Keyboard search-action handler that repeats the search button's flow. On IME_ACTION_SEARCH with
 * non-blank trimmed text, it hides the keyboard, saves history and opens SearchResultActivity with
 * the keyword and search type.
 */
package cn.dorvebex.android.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

  final SearchHomeActivity activity;

  SearchEditorActionListener(final SearchHomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Other editor actions, such as Done or Next, are left untouched.
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      activity.keyword=activity.searchInput.getText().toString().trim();
      if (!TextUtils.isEmpty(activity.keyword)) {
        activity.searchInput.clearFocus();
        activity.hideKeyboard(activity.inputMethodManager);
        activity.saveHistory(activity.keyword);
        Intent i=new Intent(activity.context,SearchResultActivity.class);
        Bundle b=new Bundle();
        b.putString("keyword",activity.keyword);
        b.putString("search_type",activity.searchType);
        i.putExtras(b);
        activity.startActivity(i);
      }
    }
    // Returning false lets the editor still apply its default handling of the action, even after a
    // search was started.
    return false;
  }
}
