/*
 * Wraps an empty-state view as a LinearLayout with no child lookups, so bind(null) yields a
 * binding with a null rootView instead of throwing.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;

public final class IncludeEmptyBinding {
    public final LinearLayout rootView;

    private IncludeEmptyBinding(View root) {
        rootView = (LinearLayout) root;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeEmptyBinding bind(View rootView) {
        return new IncludeEmptyBinding(rootView);
    }
}
