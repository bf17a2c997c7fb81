/*
 * Caches the drugs home screen's views in public final fields. inflate builds the tree from the
 * layout, then the constructor finds tabs, entry rows, an auto-scroll view, a view pager and a
 * mask view by id. It also wraps the header include in its own binding.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import cn.dorvebex.android.learning.widget.SimpleAutoScrollView;

import cn.dorvebex.android.R;

public final class ActivityDrugsHomeBinding {
    public final LinearLayout rootView;
    public final TextView tabChem;
    /**
     * Declared among the tabs, but this is a nested binding, not a plain view.
     */
    public final IncludeDrugsHeaderBinding header;
    public final TextView tabHerb;
    public final TextView tabNotice;
    public final SimpleAutoScrollView weekDrugScrollView;
    public final LinearLayout layoutSearch;
    public final LinearLayout layoutSpecialPopulations;
    public final LinearLayout layoutInteract;
    public final LinearLayout layoutIncompatibility;
    public final LinearLayout layoutAntimicrobial;
    public final LinearLayout layoutWeekUpdate;
    public final LinearLayout layoutOffLabelUse;
    public final TextView tabDrug;
    public final ViewPager viewPager;
    public final LinearLayout layoutDrugSubTabs;
    public final View viewMask;

    private ActivityDrugsHomeBinding(View root) {
        // The root cast requires the layout's top element to be a LinearLayout.
        rootView = (LinearLayout) root;
        tabChem = root.findViewById(R.id.tab_chem);
        // The header include is looked up by id and handed to IncludeDrugsHeaderBinding.bind.
        header = IncludeDrugsHeaderBinding.bind(root.findViewById(R.id.header));
        tabHerb = root.findViewById(R.id.tab_herb);
        tabNotice = root.findViewById(R.id.tab_notice);
        weekDrugScrollView = root.findViewById(R.id.week_drug_scroll_view);
        layoutSearch = root.findViewById(R.id.layout_search);
        layoutSpecialPopulations = root.findViewById(R.id.layout_special_populations);
        layoutInteract = root.findViewById(R.id.layout_interact);
        layoutIncompatibility = root.findViewById(R.id.layout_incompatibility);
        layoutAntimicrobial = root.findViewById(R.id.layout_antimicrobial);
        layoutWeekUpdate = root.findViewById(R.id.layout_week_update);
        layoutOffLabelUse = root.findViewById(R.id.layout_off_label_use);
        tabDrug = root.findViewById(R.id.tab_drug);
        viewPager = root.findViewById(R.id.view_pager);
        layoutDrugSubTabs = root.findViewById(R.id.layout_drug_sub_tabs);
        // An id that is not in the layout gives a null field; the constructor does not check for
        // this.
        viewMask = root.findViewById(R.id.view_mask);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityDrugsHomeBinding inflate(LayoutInflater inflater) {
        // The null parent and the false attach flag leave the tree detached, and the caller places
        // getRoot() into a window or container.
        return new ActivityDrugsHomeBinding(inflater.inflate(R.layout.activity_drugs_home, null, false));
    }
}
