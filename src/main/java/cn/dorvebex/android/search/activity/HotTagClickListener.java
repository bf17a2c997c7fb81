/*
 * Opens SearchResultActivity for a tapped hot-search tag, passing the word and the current search
 * type, then records the word in history. Returning true marks the tap as consumed.
 */
package cn.dorvebex.android.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flowlayout.FlowLayout;
import com.flowlayout.TagFlowLayout;

class HotTagClickListener implements TagFlowLayout.OnTagClickListener {

  final SearchHomeActivity activity;

  HotTagClickListener(final SearchHomeActivity activity) {
    this.activity = activity;
  }

  @Override public boolean onTagClick(View view, int position, FlowLayout parent) {
    // position indexes hotSearchWords, the list HotSearchTask gives to the tag adapter.
    String keyword = activity.hotSearchWords.get(position);
    Intent i = new Intent(activity.context, SearchResultActivity.class);
    Bundle b = new Bundle();
    b.putString("keyword", keyword);
    b.putString("search_type", activity.searchType);
    i.putExtras(b);
    activity.startActivity(i);
    activity.saveHistory(keyword);
    return true;
  }
}
