/*
 * Runs a gift search from the search box. The trimmed input becomes searchKeyword. When that
 * keyword is not empty, the history scroll view is hidden and the result frame shown, focus and
 * keyboard are dropped, and the keyword is saved. A GiftListFragment for that keyword then
 * replaces the content frame.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.gift.detail.GiftListFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SearchButtonClickListener implements View.OnClickListener {
    final GiftSearchActivity activity;

    SearchButtonClickListener(GiftSearchActivity activity) {
        this.activity = activity;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.searchKeyword = activity.searchInput.getText().toString().trim();

        // Input that trims to nothing, such as three spaces, leaves the screen unchanged and only
        // the click is tracked.
        if (activity.searchKeyword.length() > 0) {
            activity.scrollView.setVisibility(View.GONE);
            activity.contentFrame.setVisibility(View.VISIBLE);
            activity.searchInput.clearFocus();
            activity.hideKeyboard(activity.inputMethodManager);

            activity.saveKeyword(activity.searchKeyword);

            // Of the arguments, only the keyword carries a value; the others are null or 0.
            LazyLoadFragment fragment = GiftListFragment.newInstance(
                    null, 0, 0, 0, activity.searchKeyword, null, null);
            FragmentTransaction ft = activity.fragmentManager.beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            // The visible hint is set before commit, so it is already true when the transaction
            // runs.
            fragment.setUserVisibleHint(true);
            ft.commit();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
