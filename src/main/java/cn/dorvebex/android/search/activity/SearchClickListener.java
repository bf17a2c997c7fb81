/*
 * Search button handler. It trims the typed text into the activity's keyword; when that is
 * non-empty, it drops focus, hides the keyboard, saves the keyword to history and opens
 * SearchResultActivity with the keyword and search type.
 */
package cn.dorvebex.android.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SearchClickListener implements View.OnClickListener {

  final SearchHomeActivity activity;

  SearchClickListener(final SearchHomeActivity activity) {
    this.activity = activity;
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    // keyword is overwritten even for blank input: three spaces give an empty keyword and no
    // navigation.
    activity.keyword = activity.searchInput.getText().toString().trim();
    if (activity.keyword.length() > 0) {
      activity.searchInput.clearFocus();
      activity.hideKeyboard(activity.inputMethodManager);
      activity.saveHistory(activity.keyword);
      Intent i = new Intent(activity.context, SearchResultActivity.class);
      Bundle b = new Bundle();
      b.putString("keyword", activity.keyword);
      b.putString("search_type", activity.searchType);
      i.putExtras(b);
      activity.startActivity(i);
    }
    // Reported to analytics whether or not a search started.
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }
}
