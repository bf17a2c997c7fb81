/*
 * Wraps an existing LinearLayout header and resolves only the image under right_image. A root of
 * any other type makes the constructor throw ClassCastException.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;

public final class IncludeEntrySearchHeaderBinding {
    public final LinearLayout rootView;
    public final ImageView rightImage;

    private IncludeEntrySearchHeaderBinding(View root) {
        rootView = (LinearLayout) root;
        rightImage = root.findViewById(R.id.right_image);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static IncludeEntrySearchHeaderBinding bind(View rootView) {
        return new IncludeEntrySearchHeaderBinding(rootView);
    }
}
