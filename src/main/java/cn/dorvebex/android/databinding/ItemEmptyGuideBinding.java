/*
 * Inflates an empty-state guide item and binds four text views, two title and subtitle pairs under
 * different ids.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;

public final class ItemEmptyGuideBinding {
    public final LinearLayout rootView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView tvTitle;
    public final TextView tvSubtitle;

    private ItemEmptyGuideBinding(View root) {
        rootView = (LinearLayout) root;
        titleText = root.findViewById(R.id.title_text);
        subtitleText = root.findViewById(R.id.subtitle_text);
        // Both title_text and tv_title are looked up; a layout that holds only one id of a pair
        // leaves the other field null.
        tvTitle = root.findViewById(R.id.tv_title);
        tvSubtitle = root.findViewById(R.id.tv_subtitle);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToRoot false so parent supplies layout params without adding the view,
     * then adds it only when attachToParent is true; a null parent with attachToParent true throws
     * NullPointerException at addView.
     */
    public static ItemEmptyGuideBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_empty_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemEmptyGuideBinding(root);
    }
}
