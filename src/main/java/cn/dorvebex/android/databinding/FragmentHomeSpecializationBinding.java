/*
 * Binds the fragment_home_specialization layout: a banner, a view pager, a horizontal scroll tab
 * bar, a keyword label view and a "more" button. inflate builds the tree and passes its root to
 * the private constructor, which resolves each reference once.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import cn.dorvebex.android.guideline.widget.HorizontalLabelChildView2;
import cn.dorvebex.android.view.HorizontalScrollTabView;
import com.youth.banner.Banner;

import cn.dorvebex.android.R;

public final class FragmentHomeSpecializationBinding {
    public final LinearLayout rootView;
    public final Banner banner;
    public final ViewPager viewPager;
    /**
     * tabBar and keywordLabels are widget classes from this app's own packages, so renaming or
     * moving those classes requires updating both the layout and these field types.
     */
    public final HorizontalScrollTabView tabBar;
    public final HorizontalLabelChildView2 keywordLabels;
    public final TextView btnMore;

    private FragmentHomeSpecializationBinding(View root) {
        rootView = (LinearLayout) root;
        banner = root.findViewById(R.id.banner);
        viewPager = root.findViewById(R.id.view_pager);
        tabBar = root.findViewById(R.id.tab_bar);
        keywordLabels = root.findViewById(R.id.keyword_labels);
        btnMore = root.findViewById(R.id.btn_more);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentHomeSpecializationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params for the root; when attachToParent is true, the root is
        // appended to parent's children.
        View root = inflater.inflate(R.layout.fragment_home_specialization, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentHomeSpecializationBinding(root);
    }
}
