/*
 * Lets the keyboard's search action run the same code as the search button by calling performClick
 * on it.
 */
package cn.dorvebex.android.gift.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final GiftSearchActivity activity;

    SearchEditorActionListener(GiftSearchActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.searchButton.performClick();
        }
        // Returning false reports the action as not consumed, so the editor may still apply its
        // default handling.
        return false;
    }
}
