/*
 * Wraps the bacteria list layout: a recycler, a floating layout with back-to-top and feedback
 * views, and several included status layouts. inflate creates the tree against an optional parent
 * and attaches it only when asked. The constructor resolves plain views by id and wraps included
 * layouts through their own binding classes' bind methods.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.R;

public final class AntibacterialSpectrumBacteriaBinding {
    public final FrameLayout rootView;
    public final XRecyclerView recyclerView;
    /**
     * The seven included-layout fields each come from a different id. Each wraps its own subtree
     * even where two share a binding type, such as emptyLayout and layoutEmpty.
     */
    public final IncludeEmptyBinding emptyLayout;
    public final IncludeLoadingBinding loadingLayout;
    public final IncludeLoadingBinding layoutLoading;
    public final IncludeEmptyBinding layoutEmpty;
    public final IncludeReloadBinding layoutReload;
    public final IncludeLoadingBinding layoutProgress;
    public final LinearLayout floatingLayout;
    public final View backToTop;
    public final View searchFeedback;
    public final IncludeReloadBinding errorLayout;

    private AntibacterialSpectrumBacteriaBinding(View root) {
        rootView = (FrameLayout) root;
        recyclerView = root.findViewById(R.id.recycler_view);
        emptyLayout = IncludeEmptyBinding.bind(root.findViewById(R.id.empty_layout));
        loadingLayout = IncludeLoadingBinding.bind(root.findViewById(R.id.loading_layout));
        layoutLoading = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_loading));
        layoutEmpty = IncludeEmptyBinding.bind(root.findViewById(R.id.layout_empty));
        layoutReload = IncludeReloadBinding.bind(root.findViewById(R.id.layout_reload));
        layoutProgress = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_progress));
        floatingLayout = root.findViewById(R.id.floating_layout);
        backToTop = root.findViewById(R.id.back_to_top);
        searchFeedback = root.findViewById(R.id.search_feedback);
        errorLayout = IncludeReloadBinding.bind(root.findViewById(R.id.error_layout));
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static AntibacterialSpectrumBacteriaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attachToRoot false gives the root LayoutParams suited to
        // parent's type. The call still returns the inflated root rather than parent, which the
        // constructor needs so it can cast it to FrameLayout.
        View root = inflater.inflate(R.layout.antibacterial_spectrum_bacteria, parent, false);
        // Attaching by hand keeps one code path for both cases. When attachToParent is true,
        // parent must be non-null or addView throws NullPointerException; when it is false, parent
        // may be null.
        if (attachToParent) {
            parent.addView(root);
        }
        return new AntibacterialSpectrumBacteriaBinding(root);
    }
}
