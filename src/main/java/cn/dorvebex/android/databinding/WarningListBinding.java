/*
 * Binds the warning_list layout: a paging pull-to-refresh list plus three included sub-layouts.
 * Each included section is wrapped in its own binding through that class's bind method, so loading
 * and empty states are reached as nested bindings.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galvovik.listview.PullToRefreshPagingListView;

import cn.dorvebex.android.R;

public final class WarningListBinding {
    public final LinearLayout rootView;
    public final PullToRefreshPagingListView listView;
    public final IncludeLoadingBinding layoutProgress;
    public final IncludeEmptyBinding layoutEmpty;
    public final IncludeLoadingBinding layoutLoading;

    private WarningListBinding(View root) {
        rootView = (LinearLayout) root;
        listView = root.findViewById(R.id.list_view);
        // The included views are located by their include ids and handed to the nested bind
        // methods; what those do with a null view depends on their code.
        layoutProgress = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_progress));
        layoutEmpty = IncludeEmptyBinding.bind(root.findViewById(R.id.layout_empty));
        layoutLoading = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_loading));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static WarningListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached, and addView runs only when attachToParent is true, which
        // then needs a non-null parent.
        View root = inflater.inflate(R.layout.warning_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new WarningListBinding(root);
    }
}
