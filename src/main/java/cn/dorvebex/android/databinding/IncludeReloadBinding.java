/*
 * Holds only the root of an already-inflated reload layout, cast to LinearLayout; no child views
 * are looked up, so a null root still yields a binding whose rootView is null.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;

public final class IncludeReloadBinding {
    public final LinearLayout rootView;

    private IncludeReloadBinding(View root) {
        rootView = (LinearLayout) root;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeReloadBinding bind(View rootView) {
        return new IncludeReloadBinding(rootView);
    }
}
