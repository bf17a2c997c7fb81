/*
 * Wraps an already-inflated header view and looks up its back and share image buttons once, so
 * callers reach them as final fields instead of calling findViewById again.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;

public final class IncludeNewsHeaderBinding {
    public final LinearLayout rootView;
    public final ImageView backButton;
    public final ImageView shareButton;

    private IncludeNewsHeaderBinding(View root) {
        // Throws ClassCastException if the root is not a LinearLayout; a null root passes the cast
        // but then fails at findViewById.
        rootView = (LinearLayout) root;
        backButton = root.findViewById(R.id.back_button);
        shareButton = root.findViewById(R.id.share_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeNewsHeaderBinding bind(View rootView) {
        return new IncludeNewsHeaderBinding(rootView);
    }
}
