/*
 * Binds the antibacterial-spectrum item layout. inflate creates the view tree, and the constructor
 * fills each public final field once, wrapping the loading and empty includes in their own binding
 * classes.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;

public final class ActivityAntibacterialSpectrumItemBinding {
    public final LinearLayout rootView;
    public final TextView textDrugName;
    public final LinearLayout layoutSpectrumDetail;
    public final LinearLayout layoutLevelDescription;
    public final RecyclerView recyclerView;
    public final IncludeLoadingBinding layoutLoading;
    public final IncludeEmptyBinding layoutEmpty;

    private ActivityAntibacterialSpectrumItemBinding(View root) {
        // If the layout's root is not a LinearLayout, this cast throws ClassCastException.
        rootView = (LinearLayout) root;
        // findViewById returns null for an id that is not in the layout, so any of these fields
        // can be null.
        textDrugName = root.findViewById(R.id.text_drug_name);
        layoutSpectrumDetail = root.findViewById(R.id.layout_spectrum_detail);
        layoutLevelDescription = root.findViewById(R.id.layout_level_description);
        recyclerView = root.findViewById(R.id.recycler_view);
        // The include roots are looked up by id and passed to the nested bindings.
        layoutLoading = IncludeLoadingBinding.bind(root.findViewById(R.id.layout_loading));
        layoutEmpty = IncludeEmptyBinding.bind(root.findViewById(R.id.layout_empty));
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityAntibacterialSpectrumItemBinding inflate(LayoutInflater inflater) {
        return new ActivityAntibacterialSpectrumItemBinding(inflater.inflate(R.layout.activity_antibacterial_spectrum_item, null, false));
    }
}
