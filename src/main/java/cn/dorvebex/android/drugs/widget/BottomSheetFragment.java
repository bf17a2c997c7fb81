/*
 * Shows a bottom-sheet dialog with a tab strip over a ViewPager2, where each tab holds one of up
 * to three kinds of list fragment, chosen by flags in the arguments. onCreateView reads the
 * arguments, stores caseType and calls setupTabs. setupTabs fills the parallel titles and
 * fragments lists, then installs the adapter, the tab-style listener and the mediator that turns
 * each position into a tab. Afterwards the tab whose label matches the requested title is
 * selected. The lifecycle overrides forward to the superclass and then report the event to the
 * analytics tracking helper.
 */
package cn.dorvebex.android.drugs.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.dorvebex.android.drugs.fragment.DrugsWarningListFragment;
import cn.dorvebex.android.drugs.fragment.MedCaseListFragment;
import cn.dorvebex.android.drugs.fragment.RelatedGuideListFragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import cn.dorvebex.android.R;

public class BottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Parallel to fragments: entry i is the label of page i. The mediator reads it and
     * onCreateView matches selectTitle against it, so both lists must always be appended together.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Read from the arguments before setupTabs runs, because only the case-list page is built with
     * it; it defaults to 1 when the key is absent.
     */
    private int caseType;

    /**
     * Each flag equal to 1 adds one page, in flag order, so a page's position is its count among
     * the enabled flags. For example, show = [0, 1, 1] gives two pages: the case list at 0 and the
     * warning list at 1. Index 0 uses label_ids, index 1 uses concept_ids, caseType and from, and
     * every index from 2 up uses id.
     */
    private void setupTabs(ArrayList<Integer> show, String id, String label_ids, String concept_ids,String from) {

        for (int i = 0; i < show.size(); i++) {
            if (show.get(i) == 1) {
                if (i == 0) {
                    titles.add("相关指南");
                    fragments.add(RelatedGuideListFragment.newInstance(label_ids));
                } else if (i == 1) {
                    titles.add("经典病例");
                    fragments.add(MedCaseListFragment.newInstance(concept_ids,caseType,from));
                } else {
                    titles.add("药物警戒");
                    fragments.add(DrugsWarningListFragment.newInstance(id));
                }
            }
        }

        // The adapter holds this same list object, so its item count and positions line up with
        // titles.
        FragmentTabAdapter adapter = new FragmentTabAdapter(this, fragments);
        viewPager.setAdapter(adapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                // Relies on the custom view that onConfigureTab installs on every tab; swapping
                // the text style is the only visual cue of selection.
                TextView tabTextView = tab.getCustomView().findViewById(R.id.tv_tab_title);
                tabTextView.setTextAppearance(getActivity(), R.style.TabTextSelected);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tabTextView = tab.getCustomView().findViewById(R.id.tv_tab_title);
                tabTextView.setTextAppearance(getActivity(), R.style.TabTextNormal);
            }
        });
        // attach builds one tab per adapter item and calls onConfigureTab with its position, which
        // indexes titles; it has to run after the adapter is set.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                View view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_tab_title,
                        null);
                ((TextView) view.findViewById(R.id.tv_tab_title)).setText(titles.get(position));
                tab.setCustomView(view);
            }
        }).attach();
    }

    /**
     * Hands ViewPager2 the prebuilt fragments by position instead of creating new ones, and
     * reports the list size as the page count.
     */
    public class FragmentTabAdapter extends FragmentStateAdapter {

        private List<Fragment> fragments;

        public FragmentTabAdapter(Fragment fragment, List<Fragment> fragments) {
            super(fragment);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast holds because the superclass creates a BottomSheetDialog; design_bottom_sheet
        // is the material library's sheet container, which is given a custom background here.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.fragment_bottom_sheet);
        View bottomSheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundResource(R.drawable.bg_bottom_sheet);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);

        Bundle bundle = getArguments();
        // Without arguments no pages are built and the sheet dismisses itself, but the view is
        // still returned with its close button wired.
        if (bundle != null) {
            ArrayList<Integer> integerArrayList = bundle.getIntegerArrayList("titlesShow");
            String selectTitle = bundle.getString("selectTitle", "");
            String id = bundle.getString("id", "");
            String label_ids = bundle.getString("label_ids", "");
            String concept_ids = bundle.getString("concept_ids", "");
            caseType = bundle.getInt("caseType", 1);
            String from = bundle.getString("from", "");
            setupTabs(integerArrayList, id, label_ids, concept_ids,from);

            // Selects the page whose label equals selectTitle. With no match, such as the empty
            // default, no explicit selection is made; if several labels match, the last one wins.
            for (int i = 0; i < titles.size(); i++) {
                if (titles.get(i).equals(selectTitle))
                    tabLayout.selectTab(tabLayout.getTabAt(i));
            }
        } else {
            dismiss();
        }

        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    /**
     * Each lifecycle override below calls the superclass first, then reports the same event to the
     * analytics tracking helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
