/*
 * Wraps a LinearLayout header view and exposes its back image, found by iv_back. bind does not
 * inflate anything, so the caller passes an existing view.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;

public final class IncludeBackHeaderBinding {
    public final LinearLayout rootView;
    public final ImageView ivBack;

    private IncludeBackHeaderBinding(View root) {
        rootView = (LinearLayout) root;
        ivBack = root.findViewById(R.id.iv_back);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeBackHeaderBinding bind(View rootView) {
        return new IncludeBackHeaderBinding(rootView);
    }
}
