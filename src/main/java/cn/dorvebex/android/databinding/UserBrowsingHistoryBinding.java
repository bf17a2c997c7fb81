/*
 * Inflates the browsing history page on a FrameLayout root and binds a paging pull-to-refresh list
 * plus nested empty, error and loading bindings, all resolved once in the constructor.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvovik.listview.PullToRefreshPagingListView;

import cn.dorvebex.android.R;

public final class UserBrowsingHistoryBinding {
    public final FrameLayout rootView;
    public final PullToRefreshPagingListView listView;
    public final IncludeEmptyBinding emptyView;
    public final IncludeReloadBinding errorView;
    public final IncludeLoadingBinding loadingView;

    private UserBrowsingHistoryBinding(View root) {
        // The root is a FrameLayout, so getRoot returns FrameLayout rather than LinearLayout; the
        // list and state views are only referenced here, and their visibility stays as the layout
        // declares it.
        rootView = (FrameLayout) root;
        listView = root.findViewById(R.id.list_view);
        emptyView = IncludeEmptyBinding.bind(root.findViewById(R.id.empty_view));
        errorView = IncludeReloadBinding.bind(root.findViewById(R.id.error_view));
        loadingView = IncludeLoadingBinding.bind(root.findViewById(R.id.loading_view));
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * parent lends layout params during inflation; the root is added to it only when
     * attachToParent is true, which then requires a non-null parent.
     */
    public static UserBrowsingHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.user_browsing_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new UserBrowsingHistoryBinding(root);
    }
}
