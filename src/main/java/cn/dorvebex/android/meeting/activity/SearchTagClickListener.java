/*
 * Opens the result screen for a tapped search-history tag, passing its text as the "keyword"
 * extra, then saves it to history again.
 */
package cn.dorvebex.android.meeting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flowlayout.FlowLayout;
import com.flowlayout.TagFlowLayout;

/*
搜索历史标签事件监听
 */
class SearchTagClickListener implements TagFlowLayout.OnTagClickListener {
    final MeetingSearchActivity activity;

    SearchTagClickListener(MeetingSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // position indexes historyList, which SearchTextWatcher and the show-more listener may
        // replace with filtered or full entries; each of them calls setData so the tags stay
        // aligned with this list.
        String keyword = activity.historyList.get(position);
        Intent resultIntent = new Intent(activity.context, MeetingSearchResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        resultIntent.putExtras(bundle);
        activity.startActivity(resultIntent);

        activity.saveHistory(keyword);
        return true;
    }
}
