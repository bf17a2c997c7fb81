/*
 * Holds the views of the branch entry search screen, each found once by id in the constructor.
 * They are a banner, a radio tab group over a view pager, three levels of label views, switch and
 * share views, and five radio buttons. The fields are public and final, so they point at the same
 * views for the life of the binding.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;
import cn.dorvebex.android.guideline.widget.HorizontalLabelChildView;
import cn.dorvebex.android.guideline.widget.HorizontalLabelView;
import com.youth.banner.Banner;

import cn.dorvebex.android.R;

public final class ActivityBranchEntrySearchBinding {
    public final LinearLayout rootView;
    public final Banner banner;
    public final RadioGroup tabRadioGroup;
    public final ViewPager viewPager;
    public final HorizontalLabelView firstLevelLabelView;
    /**
     * The second and third levels share the HorizontalLabelChildView type, unlike the first level.
     */
    public final HorizontalLabelChildView secondLevelLabelView;
    public final HorizontalLabelChildView thirdLevelLabelView;
    public final View switchBranchBackupView;
    public final View switchBranchView;
    public final View shareView;
    /**
     * The radio button fields carry the same numbers as their layout ids; radioType7 is bound from
     * R.id.radio_type7.
     */
    public final RadioButton radioType7;
    public final RadioButton radioType19;
    public final RadioButton radioType3;
    public final RadioButton radioType2;
    public final RadioButton radioType33;

    private ActivityBranchEntrySearchBinding(View root) {
        // Each lookup below searches the whole tree under root. An id missing from the layout
        // leaves its field null instead of failing.
        rootView = (LinearLayout) root;
        banner = root.findViewById(R.id.banner);
        tabRadioGroup = root.findViewById(R.id.tab_radio_group);
        viewPager = root.findViewById(R.id.view_pager);
        firstLevelLabelView = root.findViewById(R.id.first_level_label_view);
        secondLevelLabelView = root.findViewById(R.id.second_level_label_view);
        thirdLevelLabelView = root.findViewById(R.id.third_level_label_view);
        switchBranchBackupView = root.findViewById(R.id.switch_branch_backup_view);
        switchBranchView = root.findViewById(R.id.switch_branch_view);
        shareView = root.findViewById(R.id.share_view);
        radioType7 = root.findViewById(R.id.radio_type7);
        radioType19 = root.findViewById(R.id.radio_type19);
        radioType3 = root.findViewById(R.id.radio_type3);
        radioType2 = root.findViewById(R.id.radio_type2);
        radioType33 = root.findViewById(R.id.radio_type33);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityBranchEntrySearchBinding inflate(LayoutInflater inflater) {
        // Inflated detached with a null parent, so the root has no parent layout params until it
        // is placed.
        return new ActivityBranchEntrySearchBinding(inflater.inflate(R.layout.activity_branch_entry_search, null, false));
    }
}
