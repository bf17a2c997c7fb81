/*
 * Shows the drugs updated in one week, reusing the weekly guide layout with its title and monthly
 * list hidden. onCreateView inflates the binding, registers the root with the hosting
 * ViewPagerForScrollView, and attaches a WeekDrugAdapter over the drugs list. onLazyLoad asks
 * WeekUpdatePresenter for the week's data, and then onDataLoaded refills that list or onLoadFailed
 * shows the empty layout. setDateRange changes the week and asks for a reload.
 */
package cn.dorvebex.android.learning.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.account.view.ViewPagerForScrollView;
import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.databinding.FragmentWeekUpdateGuideBinding;
import cn.dorvebex.android.learning.adapter.WeekDrugAdapter;
import cn.dorvebex.android.learning.model.WeekDrug;
import cn.dorvebex.android.learning.presenter.WeekEntryView;
import cn.dorvebex.android.learning.presenter.WeekUpdatePresenter;

import java.util.ArrayList;

/**
 * 每周更新的"用药"页：本周更新的药品，页面结构同词条页。
 */
public class WeekUpdateDrugFragment extends BaseMvpFragment<WeekUpdatePresenter> implements WeekEntryView<WeekDrug> {

    /**
     * Set only by the one-argument constructor. A fragment made through the no-argument
     * constructor has a null pager and does not register its page.
     */
    private ViewPagerForScrollView viewPager;
    private FragmentWeekUpdateGuideBinding binding;
    private WeekDrugAdapter adapter;
    /**
     * One list owned by this fragment and shared with the adapter. Updates clear and refill it and
     * never replace it, so the adapter keeps seeing the same list.
     */
    private final ArrayList<WeekDrug> drugs = new ArrayList<>();
    private String weekStart;
    private String weekEnd;

    public WeekUpdateDrugFragment() {
    }

    public WeekUpdateDrugFragment(ViewPagerForScrollView viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * The page position and the week and month dates go into the argument Bundle. The pager is
     * held in a field instead, since it is a view and cannot go into a Bundle.
     */
    public static WeekUpdateDrugFragment newInstance(ViewPagerForScrollView viewPager, int position, String weekStart,
                                                     String weekEnd, String monthStart, String monthEnd) {
        WeekUpdateDrugFragment fragment = new WeekUpdateDrugFragment(viewPager);
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("mWeekStart", weekStart);
        args.putString("mWeekEnd", weekEnd);
        args.putString("mMonthStart", monthStart);
        args.putString("mMonthEnd", monthEnd);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 切换周后重新加载
     */
    public void setDateRange(String start, String end) {
        // These dates win over the arguments, because onCreateView reads the arguments only while
        // weekStart is still null.
        this.weekStart = start;
        this.weekEnd = end;
        // If the view is not ready, the guard in onLazyLoad drops this call. The stored dates are
        // still used by the next onLazyLoad call that passes the guard.
        onLazyLoad();
    }

    @Override
    protected WeekUpdatePresenter createPresenter() {
        return new WeekUpdatePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWeekUpdateGuideBinding.inflate(inflater, container, false);
        LinearLayout rootView = binding.getRoot();
        if (viewPager != null) {
            // The page position defaults to 1 when the argument is missing.
            viewPager.addPageView(rootView, getArguments().getInt("position", 1));
        }
        // The arguments set the range only once, so dates given earlier through setDateRange are
        // kept.
        if (weekStart == null) {
            weekStart = getArguments().getString("mWeekStart");
            weekEnd = getArguments().getString("mWeekEnd");
        }
        binding.titleView.setVisibility(View.GONE);
        binding.monthRecyclerView.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.weekRecyclerView.setLayoutManager(manager);
        // The list has no paging. Pull refresh and load more are both off, and each load replaces
        // every row.
        binding.weekRecyclerView.setPullRefreshEnabled(false);
        binding.weekRecyclerView.setLoadingMoreEnabled(false);
        adapter = new WeekDrugAdapter(getActivity(), drugs);
        binding.weekRecyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    protected void onLazyLoad() {
        // created and lazyLoaded are not declared here. Loading waits until both are true and the
        // binding exists, so a setDateRange call before the view is built does nothing at once.
        if (!created || !lazyLoaded || binding == null) {
            return;
        }
        // The loading overlay is shown before the request. Both callbacks hide it.
        binding.loadingLayout.getRoot().setVisibility(View.VISIBLE);
        presenter.loadDrugData(weekStart, weekEnd, "week");
    }

    @Override
    public void onDataLoaded(ArrayList<WeekDrug> items, int total, String type) {
        binding.loadingLayout.getRoot().setVisibility(View.GONE);
        drugs.clear();
        // Clearing and then adding keeps the adapter's list reference. A null items value would
        // throw here.
        drugs.addAll(items);
        adapter.notifyDataSetChanged();
        // The count shows the total passed by the presenter, not drugs.size().
        binding.countText.setText(String.valueOf(total));
        // The empty layout appears exactly when no rows came back.
        binding.weekEmptyLayout.setVisibility(drugs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadFailed(Throwable error, String type) {
        binding.loadingLayout.getRoot().setVisibility(View.GONE);
        // On failure, earlier rows stay in the list and only the empty layout is switched on.
        binding.weekEmptyLayout.setVisibility(View.VISIBLE);
    }
}
