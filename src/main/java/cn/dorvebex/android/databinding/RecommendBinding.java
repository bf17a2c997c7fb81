/*
 * Inflates the recommendation screen and binds a paging pull-to-refresh list, a tip text with its
 * container, and nested empty and loading bindings.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovik.listview.PullToRefreshPagingListView;

import cn.dorvebex.android.R;

public final class RecommendBinding {
    public final LinearLayout rootView;
    public final PullToRefreshPagingListView listView;
    public final IncludeEmptyBinding emptyLayout;
    public final IncludeLoadingBinding loadingLayout;
    public final TextView tipText;
    public final LinearLayout tipLayout;

    private RecommendBinding(View root) {
        rootView = (LinearLayout) root;
        listView = root.findViewById(R.id.list_view);
        // The nested empty and loading bindings are built during construction from their include
        // ids, so the references exist for the binding's whole life, whatever the views'
        // visibility.
        emptyLayout = IncludeEmptyBinding.bind(root.findViewById(R.id.empty_layout));
        loadingLayout = IncludeLoadingBinding.bind(root.findViewById(R.id.loading_layout));
        tipText = root.findViewById(R.id.tip_text);
        tipLayout = root.findViewById(R.id.tip_layout);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false and adds the root to parent only on request; a null parent
     * with attachToParent true throws NullPointerException.
     */
    public static RecommendBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.recommend, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new RecommendBinding(root);
    }
}
