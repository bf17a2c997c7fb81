/*
 * Binds the drug list layout: a RecyclerView, a FastIndexView, and included empty and loading
 * layouts under a LinearLayout root. inflate follows the inflate-then-optionally-attach pattern,
 * and the constructor resolves the four child references once.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import cn.dorvebex.android.drugs.widget.FastIndexView;

import cn.dorvebex.android.R;

public final class AntibacterialSpectrumDrugBinding {
    public final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final FastIndexView indexView;
    public final IncludeEmptyBinding emptyLayout;
    public final IncludeLoadingBinding loadingLayout;

    private AntibacterialSpectrumDrugBinding(View root) {
        rootView = (LinearLayout) root;
        recyclerView = root.findViewById(R.id.recycler_view);
        // Typed as FastIndexView, so index_view must be declared with that class or a subclass, or
        // the assignment throws ClassCastException.
        indexView = root.findViewById(R.id.index_view);
        emptyLayout = IncludeEmptyBinding.bind(root.findViewById(R.id.empty_layout));
        loadingLayout = IncludeLoadingBinding.bind(root.findViewById(R.id.loading_layout));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static AntibacterialSpectrumDrugBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated against parent without attaching, so it receives parent-derived
        // LayoutParams. If attachToParent is true, a null parent makes addView throw
        // NullPointerException.
        View root = inflater.inflate(R.layout.antibacterial_spectrum_drug, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new AntibacterialSpectrumDrugBinding(root);
    }
}
