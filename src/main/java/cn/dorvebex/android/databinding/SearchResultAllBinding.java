/*
 * Inflates the all-results search page on a FrameLayout root. It binds a recycler list, a keyword
 * link text, a floating container, back-to-top and feedback buttons, a tips container with its
 * text, and nested bindings for the loading, retry and empty states. Every view is resolved once
 * in the constructor.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.R;

public final class SearchResultAllBinding {
    public final FrameLayout rootView;
    public final XRecyclerView recyclerView;
    public final IncludeLoadingBinding loadingBinding;
    public final TextView keywordLinkView;
    public final LinearLayout floatingContainer;
    public final TextView backToTopButton;
    public final TextView feedbackButton;
    public final IncludeReloadBinding retryBinding;
    public final LinearLayout tipsContainer;
    public final TextView tipsText;
    public final IncludeEmptyBinding emptyBinding;

    private SearchResultAllBinding(View root) {
        // Unlike most bindings in this package, the root is cast to FrameLayout, so getRoot
        // returns FrameLayout; a layout whose root element is another type throws
        // ClassCastException here.
        rootView = (FrameLayout) root;
        recyclerView = root.findViewById(R.id.recycler_view);
        loadingBinding = IncludeLoadingBinding.bind(root.findViewById(R.id.loading_binding));
        keywordLinkView = root.findViewById(R.id.keyword_link_view);
        floatingContainer = root.findViewById(R.id.floating_container);
        backToTopButton = root.findViewById(R.id.back_to_top_button);
        feedbackButton = root.findViewById(R.id.feedback_button);
        // retryBinding wraps the reload sub-layout through IncludeReloadBinding, which keeps only
        // that sub-layout's root, so the only handle it offers is retryBinding.getRoot().
        retryBinding = IncludeReloadBinding.bind(root.findViewById(R.id.retry_binding));
        tipsContainer = root.findViewById(R.id.tips_container);
        tipsText = root.findViewById(R.id.tips_text);
        emptyBinding = IncludeEmptyBinding.bind(root.findViewById(R.id.empty_binding));
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates against parent to get layout params without attaching, and attaches only when
     * attachToParent is true; in that case a null parent throws NullPointerException.
     */
    public static SearchResultAllBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.search_result_all, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SearchResultAllBinding(root);
    }
}
