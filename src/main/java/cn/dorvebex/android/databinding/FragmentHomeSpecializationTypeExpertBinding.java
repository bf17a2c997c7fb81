/*
 * Binds the fragment_home_specialization_type_expert layout: a view pager and two tab texts.
 * inflate creates the tree, and the private constructor looks each view up once.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;

public final class FragmentHomeSpecializationTypeExpertBinding {
    public final LinearLayout rootView;
    public final ViewPager viewPager;
    public final TextView firstTab;
    public final TextView secondTab;

    private FragmentHomeSpecializationTypeExpertBinding(View root) {
        rootView = (LinearLayout) root;
        viewPager = root.findViewById(R.id.view_pager);
        firstTab = root.findViewById(R.id.first_tab);
        // A missing second_tab id would leave secondTab null instead of failing here.
        secondTab = root.findViewById(R.id.second_tab);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentHomeSpecializationTypeExpertBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attaching is optional and done by addView afterwards; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_home_specialization_type_expert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentHomeSpecializationTypeExpertBinding(root);
    }
}
