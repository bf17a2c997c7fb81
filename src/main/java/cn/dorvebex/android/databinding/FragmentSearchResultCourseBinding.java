/*
 * Caches the views of the fragment_search_result_course layout: a pull-to-refresh paging list, a
 * floating layout with back-to-top and feedback buttons, and nested bindings for included reload,
 * empty and loading blocks. inflate creates the tree and passes its root to the private
 * constructor. The constructor resolves every reference once.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovik.listview.PullToRefreshPagingListView;

import cn.dorvebex.android.R;

public final class FragmentSearchResultCourseBinding {
    public final LinearLayout rootView;
    public final PullToRefreshPagingListView listView;
    public final LinearLayout floatLayout;
    public final TextView btnBackTop;
    public final TextView btnFeedback;
    public final IncludeReloadBinding layoutReload;
    public final IncludeEmptyBinding layoutEmpty;
    public final IncludeLoadingBinding layoutLoading;

    private FragmentSearchResultCourseBinding(View root) {
        rootView = (LinearLayout) root;
        listView = root.findViewById(R.id.list_view);
        floatLayout = root.findViewById(R.id.float_layout);
        btnBackTop = root.findViewById(R.id.btn_back_top);
        btnFeedback = root.findViewById(R.id.btn_feedback);
        // Each included block is wrapped in its own binding, here and in the next two lines, so
        // their inner views are reached through layoutReload, layoutEmpty and layoutLoading.
        layoutReload = IncludeReloadBinding.bind(root.findViewById(R.id.layout_reload));
        layoutEmpty = IncludeEmptyBinding.bind(root.findViewById(R.id.layout_empty));
        layoutLoading = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_loading));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentSearchResultCourseBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout params from parent;
        // addView below appends it only when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_search_result_course, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentSearchResultCourseBinding(root);
    }
}
