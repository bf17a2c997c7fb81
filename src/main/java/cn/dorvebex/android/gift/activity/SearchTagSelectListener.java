/*
 * Runs a search from a tapped history tag. The keyword is taken from historyKeywords at the tag's
 * position and put in the input. The steps then match the search button: hide the history, show
 * results, drop the keyboard, save the keyword and swap in a GiftListFragment for it.
 */
package cn.dorvebex.android.gift.activity;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.flowlayout.FlowLayout;
import com.flowlayout.TagFlowLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.gift.detail.GiftListFragment;

class SearchTagSelectListener implements TagFlowLayout.OnTagClickListener {
    final GiftSearchActivity activity;

    SearchTagSelectListener(GiftSearchActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // The position indexes historyKeywords, so that list must be the one the tag adapter is
        // showing.
        activity.searchKeyword = activity.historyKeywords.get(position);
        activity.searchInput.setText(activity.searchKeyword);
        activity.searchInput.clearFocus();
        activity.scrollView.setVisibility(View.GONE);
        activity.contentFrame.setVisibility(View.VISIBLE);
        activity.hideKeyboard(activity.inputMethodManager);

        activity.saveKeyword(activity.searchKeyword);

        LazyLoadFragment fragment = GiftListFragment.newInstance(
                null, 0, 0, 0, activity.searchKeyword, null, null);
        FragmentTransaction ft = activity.fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        fragment.setUserVisibleHint(true);
        ft.commit();
        // Returning true marks the tag click as handled.
        return true;
    }
}
