/*
 * Opens a search result screen for a tapped history tag. It passes the keyword and the activity's
 * search type as extras, then saves the keyword to history again.
 */
package cn.dorvebex.android.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flowlayout.FlowLayout;
import com.flowlayout.TagFlowLayout;

class SearchTagClickListener implements TagFlowLayout.OnTagClickListener {
    final SearchHomeActivity activity;

    SearchTagClickListener(SearchHomeActivity activity) {
        this.activity = activity;
    }

    /**
     * 历史搜索关键词点击
     */
    @Override
    public boolean onTagClick(View view, int position,FlowLayout parent) {

        // Returning false with no words reports the tap as not handled.
        if(activity.historyWords == null || activity.historyWords.size() == 0){
            return false;
        }
        // A position at or past the end moves back one step. With 3 words, position 3 becomes 2,
        // the last word; a negative result is raised to 0.
        if(activity.historyWords.size()<=position){
            position = position -1;
        }
        if(position<0){
            position = 0;
        }
        String keyword = activity.historyWords.get(position);
        Intent intent = new Intent(activity.context, SearchResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("keyword",keyword);
        bundle.putString("search_type",activity.searchType);
        intent.putExtras(bundle);

        activity.startActivity(intent);

        // History is saved after the result screen has been started.
        activity.saveHistory(keyword);

        return true;
    }
}
