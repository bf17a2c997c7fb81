/*
 * Binds the fragment_specialization layout to four typed child references: a pager, a custom
 * scrolling tab view, a keyword label view and a plain view. The layout's root must be a
 * LinearLayout. inflate builds the tree and optionally attaches it, and the constructor then
 * resolves each child by id once.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;
import cn.dorvebex.android.guideline.widget.HorizontalLabelChildView2;
import cn.dorvebex.android.view.HorizontalScrollTabView;

import cn.dorvebex.android.R;

public final class FragmentSpecializationBinding {
    public final LinearLayout rootView;
    public final ViewPager viewPager;
    public final HorizontalScrollTabView tabView;
    public final HorizontalLabelChildView2 keywordView;
    public final View moreView;

    private FragmentSpecializationBinding(View root) {
        rootView = (LinearLayout) root;
        viewPager = root.findViewById(R.id.view_pager);
        tabView = root.findViewById(R.id.tab_view);
        keywordView = root.findViewById(R.id.keyword_view);
        moreView = root.findViewById(R.id.more_view);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Attaching happens here through addView after inflation rather than inside the inflater, so
     * the binding is built the same way whether or not the view is attached.
     */
    public static FragmentSpecializationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_specialization, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentSpecializationBinding(root);
    }
}
