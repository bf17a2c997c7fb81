/*
 * Shows drug incompatibility results as up to two swipeable pages, one for incompatible entries
 * and one for compatible entries, with a tab above the pager for each. onCreateView unpacks the
 * map passed in through newInstance and builds one IncompatibilityListFragment per page, always
 * placing the incompatible list first. It also hides the tab whose group is absent. Tab taps
 * restyle both tabs and move the pager. Page swipes are routed back through the same tab click
 * handlers, so both paths share one styling and tracking step.
 */
package cn.dorvebex.android.drugs.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.drugs.model.Incompatibility;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.dorvebex.android.R;

import q3.InteractionTabAdapter;

public class IncompatibilityTypeFragment extends BaseFragment {
    /**
     * Maps each group label to its entries. LinkedHashMap keeps insertion order, and that order
     * decides which list becomes index 0 in pageLists.
     */
    private LinkedHashMap<String, ArrayList<Incompatibility>> typeMap;
    private Context context;
    /**
     * Holds the map values in iteration order. Only indexes 0 and 1 are ever turned into pages.
     */
    private ArrayList<ArrayList<Incompatibility>> pageLists = new ArrayList<ArrayList<Incompatibility>>();
    private TextView titleView;
    private String title = "配伍禁忌";
    private ViewPager viewPager;
    private TextView incompatibleTab;
    private TextView compatibleTab;
    /**
     * Handed unchanged to every list fragment; it stays -1 in this class.
     */
    private int selectedIndex = -1;
   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		View contentView = inflater.inflate(
				R.layout.drug_interaction_type_list_fragment, container,
				false);
		context = this.getActivity();
		// Requires the arguments set by newInstance under the key "typeMap". The map itself is
		// taken from the parcelable wrapper.
		Incompatibility incompatibility = getArguments().getParcelable("typeMap");
		typeMap = incompatibility.getTypeMap();
		
		// With no groups there is nothing to page, so no view is returned and the fragment shows
		// nothing.
		if(typeMap ==null||typeMap.size()==0){
            return null;
        }

        // Views must be found first, because the listeners are set on incompatibleTab and
        // compatibleTab.
        findViews(contentView);

		
		bindTabListeners();


        // Cleared so that recreating the view does not append the groups a second time to the list
        // kept in the field.
        pageLists.clear();
		for (Map.Entry<String, ArrayList<Incompatibility>> entry : typeMap.entrySet()) {
            pageLists.add(entry.getValue());
        }
        List<Fragment> fragments = new ArrayList<Fragment>();
        // The first key decides the order. If it contains the incompatible marker, the lists stay
        // in map order; otherwise the two are swapped. For keys in the order compatible then
        // incompatible, page 0 comes from pageLists.get(1) and page 1 from pageLists.get(0).
        String title = typeMap.keySet().iterator().next();
        // 第一页始终放不可配伍的列表
        if(pageLists.size()>1){
            if(title.contains("不可配")){

                IncompatibilityListFragment fragment1 = new IncompatibilityListFragment();
                fragment1.setData(pageLists.get(0), selectedIndex);
                fragments.add(fragment1);

                IncompatibilityListFragment fragment2 = new IncompatibilityListFragment();
                fragment2.setData(pageLists.get(1), selectedIndex);
                fragments.add(fragment2);
            }else{
                IncompatibilityListFragment fragment1 = new IncompatibilityListFragment();
                fragment1.setData(pageLists.get(1),selectedIndex);

                fragments.add(fragment1);
                IncompatibilityListFragment fragment2 = new IncompatibilityListFragment();
                fragment2.setData(pageLists.get(0),selectedIndex);

                fragments.add(fragment2);
            }
        }else{
            // With a single group there is only one page. The tab for the missing group is hidden,
            // so the remaining tab matches the page shown.
            IncompatibilityListFragment fragment1 = new IncompatibilityListFragment();
            fragment1.setData(pageLists.get(0),selectedIndex);
            fragments.add(fragment1);
            if(title.contains("不可配")){
                compatibleTab.setVisibility(View.GONE);
            }else{
                incompatibleTab.setVisibility(View.GONE);
            }
        }
		


		// Page 0 is the incompatible list and page 1 the compatible one. These are the indexes
		// that the tab listeners and PageChangeListener rely on.
		InteractionTabAdapter typeAdapter = new InteractionTabAdapter(getChildFragmentManager(),fragments);
		viewPager.setAdapter(typeAdapter);
		viewPager.addOnPageChangeListener(new PageChangeListener());
        return contentView;
    }
    private void findViews(View contentView) {
        incompatibleTab = contentView.findViewById(R.id.tab_incompatible);
        compatibleTab = contentView.findViewById(R.id.tab_compatible);
        titleView = contentView.findViewById(R.id.tv_title);
        viewPager = contentView.findViewById(R.id.viewpager);
    }

    private void bindTabListeners() {
        incompatibleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 不可配伍
                styleIncompatibleSelected();
                // Index 0 holds the incompatible list whenever that list exists, because of the
                // ordering done in onCreateView.
                viewPager.setCurrentItem(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        compatibleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 可配伍
                styleCompatibleSelected();
                viewPager.setCurrentItem(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Gives the selected tab 16sp bold text plus the selected colour, background and icon. The
     * other tab is reset to 14sp normal text with its normal drawables, so exactly one tab looks
     * active after each call.
     */
    private void styleIncompatibleSelected() {
        incompatibleTab.setTextSize(16);
        incompatibleTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        incompatibleTab.setTextColor(getResources().getColor(R.color.tab_text_selected));
        incompatibleTab.setBackgroundResource(R.drawable.bg_tab_selected);
        incompatibleTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_incompatible_selected, 0, 0, 0);

        compatibleTab.setTextSize(14);
        compatibleTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        compatibleTab.setTextColor(getResources().getColor(R.color.tab_text_normal));
        compatibleTab.setBackgroundResource(R.drawable.bg_tab_normal);
        compatibleTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_compatible_normal, 0, 0, 0);
    }

    private void styleCompatibleSelected() {
        compatibleTab.setTextSize(16);
        compatibleTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        compatibleTab.setTextColor(getResources().getColor(R.color.tab_text_selected));
        compatibleTab.setBackgroundResource(R.drawable.bg_tab_selected);
        compatibleTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_compatible_selected, 0, 0, 0);

        incompatibleTab.setTextSize(14);
        incompatibleTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        incompatibleTab.setTextColor(getResources().getColor(R.color.tab_text_normal));
        incompatibleTab.setBackgroundResource(R.drawable.bg_tab_normal);
        incompatibleTab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_incompatible_normal, 0, 0, 0);
    }
    /**
     * Keeps the tab styling in step with swipes by clicking the matching tab. The click handler's
     * setCurrentItem targets the page already shown, and the click is tracked for analytics just
     * like a tap.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Only positions 0 and 1 can occur, since at most two pages are built.
			if (arg0 == 0) {
                // 不可配伍
				incompatibleTab.performClick();
			} else if (arg0 == 1) {
                // 可配伍
				compatibleTab.performClick();
			}
			
		}
		
	}
    /**
     * Stores the Incompatibility as a parcelable under "typeMap", the key that onCreateView reads
     * back.
     */
    public static IncompatibilityTypeFragment newInstance(Incompatibility typeMap) {
        IncompatibilityTypeFragment f = new IncompatibilityTypeFragment();

        Bundle args = new Bundle();
        args.putParcelable("typeMap", typeMap);

        f.setArguments(args);

        return f;
    }

}
