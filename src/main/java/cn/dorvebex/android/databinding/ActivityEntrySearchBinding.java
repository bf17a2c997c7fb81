/*
 * Wraps the entry search screen. After inflate, the constructor finds the banner, the header
 * include, a term text, a view pager and a radio group with five tab buttons, and keeps each as a
 * public final field.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import com.youth.banner.Banner;

import cn.dorvebex.android.R;

public final class ActivityEntrySearchBinding {
    public final LinearLayout rootView;
    public final Banner banner;
    public final RadioButton newsTab;
    /**
     * Bound as a nested binding over the included header rather than as a plain view.
     */
    public final IncludeEntrySearchHeaderBinding header;
    public final TextView termText;
    public final ViewPager viewPager;
    public final RadioGroup tabGroup;
    public final RadioButton videoTab;
    public final RadioButton guideTab;
    public final RadioButton drugTab;
    public final RadioButton medCaseTab;

    private ActivityEntrySearchBinding(View root) {
        // If the root element is anything other than a LinearLayout, this cast throws.
        rootView = (LinearLayout) root;
        banner = root.findViewById(R.id.banner);
        newsTab = root.findViewById(R.id.news_tab);
        header = IncludeEntrySearchHeaderBinding.bind(root.findViewById(R.id.header));
        termText = root.findViewById(R.id.term_text);
        viewPager = root.findViewById(R.id.view_pager);
        tabGroup = root.findViewById(R.id.tab_group);
        videoTab = root.findViewById(R.id.video_tab);
        guideTab = root.findViewById(R.id.guide_tab);
        drugTab = root.findViewById(R.id.drug_tab);
        medCaseTab = root.findViewById(R.id.med_case_tab);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityEntrySearchBinding inflate(LayoutInflater inflater) {
        // Inflating with a null parent returns the layout's own root, which stays detached until
        // the caller adds it.
        return new ActivityEntrySearchBinding(inflater.inflate(R.layout.activity_entry_search, null, false));
    }
}
