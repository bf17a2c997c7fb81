/*
 * Shows one drug-compatibility record as a titled page of tabs: a "全部" page lists every entry, and
 * unless layoutPos is 2 there is also one page per key of the record's type map, each page an
 * IncompatibilityListDetailItemFragment. newInstance packs the record and the layout choice into
 * the arguments. onCreateView reads them, picks a layout, then runs bindViews and then
 * bindRelatedClick. That order matters because the click setup uses the button that bindViews
 * looks up.
 */
package cn.dorvebex.android.drugs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.drugs.activity.RelatedInstructionsActivity;
import cn.dorvebex.android.drugs.model.Incompatibility;
import cn.dorvebex.android.widget.HorizontalScrollTabView2;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import cn.dorvebex.android.R;

import q3.InteractionTabAdapter;

public class IncompatibilityListDetailFragment extends BaseFragment {

    private Incompatibility incompatibility;
    private TextView titleView;
    private HorizontalScrollTabView2 tabView;
    private TextView relatedButton;
    private ViewPager viewPager;
    /**
     * Every entry from all type groups combined; it backs the "全部" page and is rebuilt from the
     * type map on each bindViews.
     */
    private ArrayList<Incompatibility> incompatibilities = new ArrayList<>();
    private Context activityContext;
    /**
     * 1 selects the alternate layout and view_pager_2; 2 keeps the default layout but hides the
     * tabs and builds only the "全部" page; any other value uses the default layout with all pages.
     */
    private int layoutPos;

    public static IncompatibilityListDetailFragment newInstance(Incompatibility incompatibility, int layoutPos) {
        IncompatibilityListDetailFragment fragment = new IncompatibilityListDetailFragment();

        Bundle args = new Bundle();
        args.putParcelable("incompatibility", incompatibility);
        args.putInt("layoutPos", layoutPos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        incompatibility = getArguments().getParcelable("incompatibility");
        layoutPos = getArguments().getInt("layoutPos");
        // Returning null when no record was passed leaves the fragment without a view, so none of
        // the view fields below get set.
        if (incompatibility == null) {
            return null;
        }
        View view;
        if (layoutPos == 1) {
            view = inflater.inflate(R.layout.fragment_incompatibility_list_detail_2, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_incompatibility_list_detail, container, false);
        }
        activityContext = getActivity();
        bindViews(view);
        bindRelatedClick();
        return view;
    }

    private void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        String title;
        // A "溶酶稳定性" type with a solvent pairs the drug with that solvent, a second drug name gives
        // "A VS B", and otherwise the drug is paired with the 溶酶 label.
        if (incompatibility.type.contains("溶酶稳定性") && !TextUtils.isEmpty(incompatibility.solvent)) {
            title = incompatibility.drugOneName + " & " + incompatibility.solvent;
        } else if (!TextUtils.isEmpty(incompatibility.drugTwoName)) {
            title = incompatibility.drugOneName + " VS " + incompatibility.drugTwoName;
        } else {
            title = incompatibility.drugOneName + " & 溶酶";
        }
        titleView.setText(title);

        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(this.getResources().getColor(R.color.text_highlight));
        // Colours the three characters right after the first drug name, i.e. the separator: for
        // name "AB" and title "AB & X" the span is [2,5), covering " & "; with " VS " it covers "
        // VS" but not the trailing space.
        builder.setSpan(colorSpan, incompatibility.drugOneName.length(), incompatibility.drugOneName.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(builder);

        relatedButton = view.findViewById(R.id.tv_related_instructions);

        tabView = view.findViewById(R.id.tab_view);
        ArrayList<String> allTitle = new ArrayList<>();
        List<Fragment> allFragment = new ArrayList<>();

        incompatibilities = new ArrayList<>();
        // Each map value is cast to a raw Collection or ArrayList, so it must hold Incompatibility
        // objects; entries join the combined list in the map's iteration order, and the per-type
        // tabs follow that same order.
        for (Map.Entry entry : incompatibility.getTypeMap().entrySet()) {
            incompatibilities.addAll((Collection) entry.getValue());
            if (layoutPos != 2) {
                allTitle.add((String) entry.getKey());
                allFragment.add(IncompatibilityListDetailItemFragment.newInstance((ArrayList) entry.getValue()));
            }
        }

        if (layoutPos == 2) {
            tabView.setVisibility(View.GONE);
        }

        // Inserted at index 0 after the loop, so the combined page comes before every per-type
        // page; with layoutPos 2 it is the only page.
        allTitle.add(0, "全部");
        allFragment.add(0, IncompatibilityListDetailItemFragment.newInstance(incompatibilities));

        if (layoutPos == 1) {
            viewPager = view.findViewById(R.id.view_pager_2);
        } else {
            viewPager = view.findViewById(R.id.view_pager);
        }

        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        InteractionTabAdapter adapter = new InteractionTabAdapter(getChildFragmentManager(), allFragment);

        viewPager.setAdapter(adapter);

        if (allTitle.size() > 0) {
            tabView.setAllTitle(allTitle);
            //绑定ViewPager
            tabView.setViewPager(viewPager);
            //设置切换时是否有动画
            tabView.setAnim(true);
        }
    }

    private void bindRelatedClick() {
        relatedButton.setOnClickListener(view -> {
            // Uses the context captured in onCreateView and both drug ids of the record, so the
            // related screen is keyed on the pair.
            Intent intent = RelatedInstructionsActivity.createIntent(activityContext, incompatibility.drugOneId, incompatibility.drugTwoId);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }
}
