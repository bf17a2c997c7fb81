/*
 * Binds the spectrum screen layout, holding a ViewPager, a HorizontalScrollTabView2 and a detail
 * button under a LinearLayout root. inflate builds it with no parent, so the root stays detached
 * until the caller places it.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import cn.dorvebex.android.widget.HorizontalScrollTabView2;

import cn.dorvebex.android.R;

public final class AntimicrobialSpectrumBinding {
    public final LinearLayout rootView;
    public final ViewPager viewPager;
    public final HorizontalScrollTabView2 tabIndicator;
    public final TextView detailButton;

    /**
     * The cast throws ClassCastException if the layout root is not a LinearLayout, and any id
     * missing from the layout leaves its field null.
     */
    private AntimicrobialSpectrumBinding(View root) {
        rootView = (LinearLayout) root;
        viewPager = root.findViewById(R.id.view_pager);
        tabIndicator = root.findViewById(R.id.tab_indicator);
        detailButton = root.findViewById(R.id.detail_button);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static AntimicrobialSpectrumBinding inflate(LayoutInflater inflater) {
        return new AntimicrobialSpectrumBinding(inflater.inflate(R.layout.antimicrobial_spectrum, null, false));
    }
}
