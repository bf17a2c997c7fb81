/*
 * Reads and trims the search box text. If anything is left, it hides the keyboard, saves the
 * keyword to history and opens the search results screen with the keyword and user id.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/** Starts a case search from the search button. */
class CaseSearchButtonClickListener implements View.OnClickListener {
    final CaseSearchActivity activity;

    CaseSearchButtonClickListener(CaseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The trimmed text is stored on the activity even when it ends up empty. For example,
        // input of three spaces becomes an empty keyword and no search runs.
        activity.keyword = activity.searchInput.getText().toString().trim();
        if (activity.keyword.length() > 0) {
            // 收起键盘
            activity.searchInput.clearFocus();
            // Focus is cleared first, so the input no longer holds it when the keyboard is hidden.
            activity.hideKeyboard(activity.inputMethodManager);
            // 保存关键词
            activity.saveKeyword(activity.keyword);
            // 搜索病例主页
            Intent searchResultIntent = new Intent(activity.context, CaseSearchResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("keyword", activity.keyword);
            // The results screen gets the same two extras, keyword and user_id, as from the editor
            // action and tag listeners.
            bundle.putInt("user_id", activity.userIdValue);
            searchResultIntent.putExtras(bundle);
            activity.startActivity(searchResultIntent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
