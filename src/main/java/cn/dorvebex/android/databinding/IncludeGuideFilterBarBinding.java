/*
 * Wraps the guide filter bar sub-layout. It holds three tabs (category, order and year) and two
 * filters (time and type), each paired with a label, plus one extra plain view. bind only wraps an
 * existing view; nothing here handles taps or changes the labels.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class IncludeGuideFilterBarBinding {
    public final LinearLayout rootView;
    public final LinearLayout categoryTab;
    public final TextView categoryText;
    public final View extraFilter;
    public final LinearLayout orderTab;
    public final TextView orderText;
    public final LinearLayout timeFilter;
    public final TextView timeFilterText;
    public final LinearLayout typeFilter;
    public final TextView typeFilterText;
    public final LinearLayout yearTab;
    public final TextView yearText;

    private IncludeGuideFilterBarBinding(View root) {
        rootView = (LinearLayout) root;
        // The three tab containers use the capitalized ids CATEGORY_TAB, ORDER_TAB and YEAR_TAB,
        // while their labels use lowercase ids. A rename in the layout must be matched here, or
        // the R.id reference no longer compiles.
        categoryTab = root.findViewById(R.id.CATEGORY_TAB);
        categoryText = root.findViewById(R.id.category_text);
        extraFilter = root.findViewById(R.id.extra_filter);
        orderTab = root.findViewById(R.id.ORDER_TAB);
        orderText = root.findViewById(R.id.order_text);
        timeFilter = root.findViewById(R.id.time_filter);
        timeFilterText = root.findViewById(R.id.time_filter_text);
        typeFilter = root.findViewById(R.id.type_filter);
        typeFilterText = root.findViewById(R.id.type_filter_text);
        yearTab = root.findViewById(R.id.YEAR_TAB);
        yearText = root.findViewById(R.id.year_text);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeGuideFilterBarBinding bind(View rootView) {
        return new IncludeGuideFilterBarBinding(rootView);
    }
}
