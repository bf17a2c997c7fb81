/*
 * Wraps an existing LinearLayout header and resolves a single ImageView by right_icon. bind
 * performs no inflation and adds nothing to the view tree.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;

public final class IncludeInteractHeaderBinding {
    public final LinearLayout rootView;
    public final ImageView rightIcon;

    private IncludeInteractHeaderBinding(View root) {
        rootView = (LinearLayout) root;
        rightIcon = root.findViewById(R.id.right_icon);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeInteractHeaderBinding bind(View rootView) {
        return new IncludeInteractHeaderBinding(rootView);
    }
}
