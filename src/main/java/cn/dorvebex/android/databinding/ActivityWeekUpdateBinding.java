/*
 * Gives typed access to the views of the weekly-update screen, so callers do not repeat id
 * lookups. inflate builds the view tree with no parent and passes its root to the private
 * constructor. The constructor resolves every child once by id and stores each in a public final
 * field. getRoot then hands back that root for the caller to place. Lookups happen only at
 * construction, so the fields describe the tree as it was inflated and are never refreshed.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import cn.dorvebex.android.account.view.ViewPagerForScrollView;

import cn.dorvebex.android.R;

public final class ActivityWeekUpdateBinding {
    /**
     * The layout's top view, cast in the constructor; getRoot returns this same object.
     */
    public final LinearLayout rootView;
    public final TextView previousWeekButton;
    public final TextView nextWeekButton;
    public final ViewPagerForScrollView viewPager;
    public final TextView guideTabText;
    public final TextView drugTabText;
    public final TextView entryTabText;
    public final NestedScrollView scrollView;
    public final View tabBar;
    /**
     * From here on most tab parts exist twice, once under a plain id and once under a fixed_ id. A
     * view carries one id, so each pair is two separate views, and changing text, indicator or
     * empty state on one leaves its twin untouched.
     */
    public final View fixedTabBar;
    public final View guideTab;
    public final TextView fixedGuideTabText;
    public final View drugTab;
    public final TextView fixedDrugTabText;
    public final View entryTab;
    public final TextView fixedEntryTabText;
    public final View entryTabIndicator;
    public final View guideTabIndicator;
    public final View drugTabIndicator;
    public final View fixedEntryTabIndicator;
    public final View fixedGuideTabIndicator;
    public final View fixedDrugTabIndicator;
    public final TextView yearText;
    public final TextView weekRangeText;
    public final View guideEmptyView;
    public final View fixedGuideEmptyView;
    public final View entryEmptyView;
    public final View fixedEntryEmptyView;
    /**
     * The three count texts have no fixed_ twin, unlike the tab text, indicator and empty view of
     * each tab.
     */
    public final TextView guideCountText;
    public final TextView drugCountText;
    public final View drugEmptyView;
    public final View fixedDrugEmptyView;
    public final TextView entryCountText;

    /**
     * The cast throws ClassCastException unless the layout's top element is a LinearLayout. Each
     * findViewById searches root and its descendants and yields null for an id the layout lacks,
     * so a field becomes null if that id is removed from the layout.
     */
    private ActivityWeekUpdateBinding(View root) {
        rootView = (LinearLayout) root;
        previousWeekButton = root.findViewById(R.id.previous_week_button);
        nextWeekButton = root.findViewById(R.id.next_week_button);
        // Typed as ViewPagerForScrollView, so the layout must declare that class or a subclass
        // under view_pager, or the assignment fails with ClassCastException.
        viewPager = root.findViewById(R.id.view_pager);
        guideTabText = root.findViewById(R.id.guide_tab_text);
        drugTabText = root.findViewById(R.id.drug_tab_text);
        entryTabText = root.findViewById(R.id.entry_tab_text);
        scrollView = root.findViewById(R.id.scroll_view);
        tabBar = root.findViewById(R.id.tab_bar);
        fixedTabBar = root.findViewById(R.id.fixed_tab_bar);
        guideTab = root.findViewById(R.id.guide_tab);
        fixedGuideTabText = root.findViewById(R.id.fixed_guide_tab_text);
        drugTab = root.findViewById(R.id.drug_tab);
        fixedDrugTabText = root.findViewById(R.id.fixed_drug_tab_text);
        entryTab = root.findViewById(R.id.entry_tab);
        fixedEntryTabText = root.findViewById(R.id.fixed_entry_tab_text);
        entryTabIndicator = root.findViewById(R.id.entry_tab_indicator);
        guideTabIndicator = root.findViewById(R.id.guide_tab_indicator);
        drugTabIndicator = root.findViewById(R.id.drug_tab_indicator);
        fixedEntryTabIndicator = root.findViewById(R.id.fixed_entry_tab_indicator);
        fixedGuideTabIndicator = root.findViewById(R.id.fixed_guide_tab_indicator);
        fixedDrugTabIndicator = root.findViewById(R.id.fixed_drug_tab_indicator);
        yearText = root.findViewById(R.id.year_text);
        weekRangeText = root.findViewById(R.id.week_range_text);
        guideEmptyView = root.findViewById(R.id.guide_empty_view);
        fixedGuideEmptyView = root.findViewById(R.id.fixed_guide_empty_view);
        entryEmptyView = root.findViewById(R.id.entry_empty_view);
        fixedEntryEmptyView = root.findViewById(R.id.fixed_entry_empty_view);
        guideCountText = root.findViewById(R.id.guide_count_text);
        drugCountText = root.findViewById(R.id.drug_count_text);
        drugEmptyView = root.findViewById(R.id.drug_empty_view);
        fixedDrugEmptyView = root.findViewById(R.id.fixed_drug_empty_view);
        entryCountText = root.findViewById(R.id.entry_count_text);
    }

    /**
     * Returns the instance captured at construction; it never inflates again, so repeated calls
     * give the same root.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with a null parent and attachToRoot false. The root's own layout_ attributes
     * therefore get no parent-derived LayoutParams, and the root stays detached until the caller
     * adds it somewhere, for example as an activity content view.
     */
    public static ActivityWeekUpdateBinding inflate(LayoutInflater inflater) {
        return new ActivityWeekUpdateBinding(inflater.inflate(R.layout.activity_week_update, null, false));
    }
}
