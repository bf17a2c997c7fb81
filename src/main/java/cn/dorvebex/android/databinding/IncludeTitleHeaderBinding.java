/*
 * Binds an already-inflated title header and caches its right-hand image button, the only child it
 * looks up.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;

public final class IncludeTitleHeaderBinding {
    public final LinearLayout rootView;
    public final ImageView btnHeaderRight;

    private IncludeTitleHeaderBinding(View root) {
        rootView = (LinearLayout) root;
        // Null if the layout has no view with this id; the root cast above fails first if the root
        // is not a LinearLayout.
        btnHeaderRight = root.findViewById(R.id.btn_header_right);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeTitleHeaderBinding bind(View rootView) {
        return new IncludeTitleHeaderBinding(rootView);
    }
}
