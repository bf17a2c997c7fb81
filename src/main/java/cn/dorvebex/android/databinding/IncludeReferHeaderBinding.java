/*
 * Wraps an already-inflated header and caches its two image buttons, btnBack and btnRight, as
 * final fields; bind is the only way to build one because the constructor is private.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;

public final class IncludeReferHeaderBinding {
    public final LinearLayout rootView;
    public final ImageView btnBack;
    public final ImageView btnRight;

    private IncludeReferHeaderBinding(View root) {
        rootView = (LinearLayout) root;
        // Either field is null when the layout has no view with that id.
        btnBack = root.findViewById(R.id.btn_back);
        btnRight = root.findViewById(R.id.btn_right);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeReferHeaderBinding bind(View rootView) {
        return new IncludeReferHeaderBinding(rootView);
    }
}
