/*
 * Holds only the root of an already-inflated rights layout, cast to LinearLayout; no children are
 * looked up, so the binding offers nothing beyond getRoot.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;

public final class IncludeVipRightsBinding {
    public final LinearLayout rootView;

    private IncludeVipRightsBinding(View root) {
        rootView = (LinearLayout) root;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeVipRightsBinding bind(View rootView) {
        return new IncludeVipRightsBinding(rootView);
    }
}
