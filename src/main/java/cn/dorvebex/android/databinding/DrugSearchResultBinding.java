/*
 * Keeps direct references to the views of the drug_search_result layout: a view pager, three tab
 * labels and a hidden view. The lookups run once, so callers can read them without searching the
 * tree again. The constructor is private, so instances come only from inflate, which builds the
 * tree and passes its root in.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;

public final class DrugSearchResultBinding {
    public final LinearLayout rootView;
    public final View hiddenView;
    public final ViewPager viewPager;
    public final TextView tabNotice;
    public final TextView tabFda;
    public final TextView tabDetail;

    private DrugSearchResultBinding(View root) {
        rootView = (LinearLayout) root;
        hiddenView = root.findViewById(R.id.hidden_view);
        viewPager = root.findViewById(R.id.view_pager);
        tabNotice = root.findViewById(R.id.tab_notice);
        tabFda = root.findViewById(R.id.tab_fda);
        tabDetail = root.findViewById(R.id.tab_detail);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DrugSearchResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with false still lets the inflater build layout params from it; attaching
        // is done separately below.
        View root = inflater.inflate(R.layout.drug_search_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new DrugSearchResultBinding(root);
    }
}
