/*
 * Binds the guide_list layout: a list, a guide filter bar include, an empty-state include, two
 * mask views and two separate loading includes found under the ids loading and loading_view.
 * inflate creates the tree and optionally attaches it before the constructor resolves each view.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.R;

public final class GuideListBinding {
    public final LinearLayout rootView;
    public final XRecyclerView recyclerView;
    public final IncludeGuideFilterBarBinding filterBar;
    public final IncludeEmptyBinding emptyView;
    public final View maskView;
    public final IncludeLoadingBinding loading;
    public final View grayMask;
    public final IncludeLoadingBinding loadingView;

    private GuideListBinding(View root) {
        rootView = (LinearLayout) root;
        recyclerView = root.findViewById(R.id.recycler_view);
        // IncludeGuideFilterBarBinding looks up its own children from the view it receives, so a
        // missing filter_bar id makes this line throw NullPointerException.
        filterBar = IncludeGuideFilterBarBinding.bind(root.findViewById(R.id.filter_bar));
        emptyView = IncludeEmptyBinding.bind(root.findViewById(R.id.empty_view));
        maskView = root.findViewById(R.id.mask_view);
        // loading and loadingView wrap two different views, one per id, so changing the visibility
        // of one does not affect the other.
        loading = IncludeLoadingBinding.bind(root.findViewById(R.id.loading));
        grayMask = root.findViewById(R.id.gray_mask);
        loadingView = IncludeLoadingBinding.bind(root.findViewById(R.id.loading_view));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static GuideListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.guide_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new GuideListBinding(root);
    }
}
