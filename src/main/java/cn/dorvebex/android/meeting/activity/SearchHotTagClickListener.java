/*
 * Opens the result screen for a tapped hot-search tag, passing its text as the "keyword" extra,
 * and records the tag in the search history.
 */
package cn.dorvebex.android.meeting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flowlayout.FlowLayout;
import com.flowlayout.TagFlowLayout;

/*
热门标签
 */
class SearchHotTagClickListener implements TagFlowLayout.OnTagClickListener {
    final MeetingSearchActivity activity;

    SearchHotTagClickListener(MeetingSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // The tag position indexes hotList directly, so the tag adapter must be built from this
        // same list.
        String keyword = activity.hotList.get(position);
        Intent resultIntent = new Intent(activity.context, MeetingSearchResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        resultIntent.putExtras(bundle);
        activity.startActivity(resultIntent);
        activity.saveHistory(keyword);
        // Returning true marks the tag click as handled.
        return true;
    }
}
