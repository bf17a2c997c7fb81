/*
 * Wraps a LinearLayout divider view without looking up any children, so the binding only gives
 * typed access to that root.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;

public final class IncludeDividerBinding {
    public final LinearLayout rootView;

    private IncludeDividerBinding(View root) {
        rootView = (LinearLayout) root;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeDividerBinding bind(View rootView) {
        return new IncludeDividerBinding(rootView);
    }
}
