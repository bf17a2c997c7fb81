/*
 * Binds an already-inflated tab title and caches one child, the view with the background id, typed
 * as a plain View.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;

public final class TabTitleBinding {
    public final LinearLayout rootView;
    public final View background;

    private TabTitleBinding(View root) {
        // Throws ClassCastException if the root is not a LinearLayout.
        rootView = (LinearLayout) root;
        background = root.findViewById(R.id.background);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static TabTitleBinding bind(View rootView) {
        return new TabTitleBinding(rootView);
    }
}
