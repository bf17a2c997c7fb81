/*
 * Binds an already-inflated filter bar with three sections (more, sort, time), each a LinearLayout
 * paired with a TextView for its label. Every view is resolved once at construction and exposed as
 * a final field.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class IncludeSearchFilterBarBinding {
    public final LinearLayout rootView;
    public final LinearLayout moreLayout;
    public final TextView moreText;
    public final LinearLayout sortLayout;
    public final TextView sortText;
    public final LinearLayout timeLayout;
    public final TextView timeText;

    private IncludeSearchFilterBarBinding(View root) {
        rootView = (LinearLayout) root;
        // Container ids use camelCase (moreLayout) and text ids use snake_case (more_text); a
        // renamed id in the layout must match the exact spelling used in each lookup, or the field
        // is null.
        moreLayout = root.findViewById(R.id.moreLayout);
        moreText = root.findViewById(R.id.more_text);
        sortLayout = root.findViewById(R.id.sortLayout);
        sortText = root.findViewById(R.id.sort_text);
        timeLayout = root.findViewById(R.id.timeLayout);
        timeText = root.findViewById(R.id.time_text);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeSearchFilterBarBinding bind(View rootView) {
        return new IncludeSearchFilterBarBinding(rootView);
    }
}
