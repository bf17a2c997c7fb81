/*
 * Inflates the grouped search-results page and binds a paging pull-to-refresh list, a top layout,
 * back-to-top and feedback buttons, and nested error, loading and empty bindings.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovik.listview.PullToRefreshPagingListView;

import cn.dorvebex.android.R;

public final class SearchResultGroupBinding {
    public final LinearLayout rootView;
    public final PullToRefreshPagingListView listView;
    public final LinearLayout topLayout;
    public final TextView backTopButton;
    public final TextView feedbackButton;
    public final IncludeReloadBinding errorLayout;
    public final IncludeLoadingBinding loadingLayout;
    public final IncludeEmptyBinding emptyLayout;

    private SearchResultGroupBinding(View root) {
        rootView = (LinearLayout) root;
        listView = root.findViewById(R.id.list_view);
        topLayout = root.findViewById(R.id.top_layout);
        backTopButton = root.findViewById(R.id.back_top_button);
        feedbackButton = root.findViewById(R.id.feedback_button);
        // errorLayout is an IncludeReloadBinding, so the error state exposes only its root view;
        // loading and empty follow as separate nested bindings, each built from its own include
        // id.
        errorLayout = IncludeReloadBinding.bind(root.findViewById(R.id.error_layout));
        loadingLayout = IncludeLoadingBinding.bind(root.findViewById(R.id.loading_layout));
        emptyLayout = IncludeEmptyBinding.bind(root.findViewById(R.id.empty_layout));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching so parent supplies layout params, then calls addView only when
     * attachToParent is true, which then requires a non-null parent.
     */
    public static SearchResultGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.search_result_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SearchResultGroupBinding(root);
    }
}
