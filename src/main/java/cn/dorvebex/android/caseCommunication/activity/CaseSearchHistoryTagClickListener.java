/*
 * On a tag tap, takes the keyword at that position in the activity's historyList and opens the
 * search results screen with it and the user id. It then saves the keyword.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flowlayout.FlowLayout;
import com.flowlayout.TagFlowLayout;

/** Searches for the tapped keyword tag. */
class CaseSearchHistoryTagClickListener implements TagFlowLayout.OnTagClickListener {
    final CaseSearchActivity activity;

    CaseSearchHistoryTagClickListener(CaseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // position indexes historyList directly, so that list must hold the items the tag layout
        // shows, and a position past its end throws.
        String keyword = activity.historyList.get(position);
        // 搜索病例主页
        Intent searchResultIntent = new Intent(activity.context, CaseSearchResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        bundle.putInt("user_id", activity.userIdValue);
        searchResultIntent.putExtras(bundle);
        activity.startActivity(searchResultIntent);
        // The keyword is saved after the results screen is started, the opposite order of the
        // button and editor paths.
        activity.saveKeyword(keyword);
        // Returning true marks the tag tap as consumed.
        return true;
    }
}
