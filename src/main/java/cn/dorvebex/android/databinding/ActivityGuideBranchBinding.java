/*
 * Inflates the activity_guide_branch layout and keeps typed handles to its root, a wrapped loading
 * block and a paging pull-to-refresh list. Callers build it only through inflate and then read the
 * public final fields.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galvovik.listview.PullToRefreshPagingListView;

import cn.dorvebex.android.R;

public final class ActivityGuideBranchBinding {
    public final LinearLayout rootView;
    public final IncludeLoadingBinding layoutLoading;
    public final PullToRefreshPagingListView listView;

    /**
     * Lookups run against the freshly inflated tree. A missing id leaves its field null, and a
     * root that is not a LinearLayout makes the cast throw ClassCastException.
     */
    private ActivityGuideBranchBinding(View root) {
        rootView = (LinearLayout) root;
        layoutLoading = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_loading));
        listView = root.findViewById(R.id.list_view);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityGuideBranchBinding inflate(LayoutInflater inflater) {
        return new ActivityGuideBranchBinding(inflater.inflate(R.layout.activity_guide_branch, null, false));
    }
}
