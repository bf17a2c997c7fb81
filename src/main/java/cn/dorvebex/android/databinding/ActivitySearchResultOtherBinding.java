/*
 * Inflates the activity_search_result_other layout and keeps only its root, cast to LinearLayout.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;

public final class ActivitySearchResultOtherBinding {
    public final LinearLayout rootView;

    /**
     * No child views are looked up, so the constructor's only possible failure is the cast of the
     * root.
     */
    private ActivitySearchResultOtherBinding(View root) {
        rootView = (LinearLayout) root;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivitySearchResultOtherBinding inflate(LayoutInflater inflater) {
        return new ActivitySearchResultOtherBinding(inflater.inflate(R.layout.activity_search_result_other, null, false));
    }
}
