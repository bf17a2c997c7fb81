/*
 * Wraps a loading view as a LinearLayout without looking up any children, so its only handle is
 * rootView, and bind(null) returns a wrapper holding null.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;

public final class IncludeLoadingBinding {
    public final LinearLayout rootView;

    private IncludeLoadingBinding(View root) {
        rootView = (LinearLayout) root;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeLoadingBinding bind(View rootView) {
        return new IncludeLoadingBinding(rootView);
    }
}
