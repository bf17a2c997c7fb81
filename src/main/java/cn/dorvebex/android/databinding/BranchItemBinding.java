/*
 * Wraps an already inflated branch item view rather than inflating one. bind hands the given view
 * to the constructor, which casts it to LinearLayout and looks up the container, the image and
 * four text views inside it.
 */
package cn.dorvebex.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class BranchItemBinding {
    public final LinearLayout rootView;
    public final LinearLayout container;
    public final ImageView image;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView actionText;
    public final TextView timeText;

    private BranchItemBinding(View root) {
        rootView = (LinearLayout) root;
        container = root.findViewById(R.id.container);
        image = root.findViewById(R.id.image);
        titleText = root.findViewById(R.id.title_text);
        subtitleText = root.findViewById(R.id.subtitle_text);
        actionText = root.findViewById(R.id.action_text);
        timeText = root.findViewById(R.id.time_text);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The caller owns inflation and must pass the item layout's root. A null view gets through the
     * cast but throws NullPointerException at the first findViewById, and a non-LinearLayout view
     * throws ClassCastException.
     */
    public static BranchItemBinding bind(View rootView) {
        return new BranchItemBinding(rootView);
    }
}
