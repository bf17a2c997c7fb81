/*
 * Runs the meeting search from the keyboard's search action on the search screen, with the same
 * steps as the submit button. A trimmed, non-empty keyword is saved to history and opens the
 * result screen, passed as the "keyword" extra.
 */
package cn.dorvebex.android.meeting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final MeetingSearchActivity activity;

    SearchEditorActionListener(MeetingSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any other editor action is ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.keyword = activity.searchInput.getText().toString().trim();
            if (!TextUtils.isEmpty(activity.keyword)) {
                activity.searchInput.clearFocus();
                activity.hideKeyboard(activity.inputMethodManager);

                activity.saveHistory(activity.keyword);
                Intent resultIntent = new Intent(activity.context, MeetingSearchResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("keyword", activity.keyword);
                resultIntent.putExtras(bundle);
                activity.startActivity(resultIntent);
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling for it
        // still applies.
        return false;
    }
}
