/*
 * Starts a tag search on the add-tag screen when the keyboard's search action is pressed with a
 * non-blank query. It clears focus, hides the keyboard and shows progress while a TagLoadTask
 * runs.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class TagSearchEditorListener implements TextView.OnEditorActionListener {
    final AddTagActivity activity;

    TagSearchEditorListener(AddTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String query = activity.tagEditText.getText().toString().trim();
            if (query.length() > 0) {
                activity.tagEditText.clearFocus();
                activity.hideKeyboard(activity.inputMethodManager);
                activity.progressView.setVisibility(View.VISIBLE);
                // Any earlier search task is cancelled first, so tagLoadTask only ever holds the
                // task for the latest query.
                if (activity.tagLoadTask != null) {
                    activity.tagLoadTask.cancel(true);
                }
                activity.tagLoadTask = activity.new TagLoadTask(query);
                activity.tagLoadTask.execute();
            }
            // Every path returns false, leaving the editor action unconsumed.
            return false;
        }
        return false;
    }
}
