/*
 * Lists entries updated within a week range and, when that range has none, falls back to entries
 * from a month range. onLazyLoad asks the presenter for week data tagged "week". onDataLoaded or
 * onLoadFailed receives the result and calls updateMonthStatus, which requests month data only
 * when the week list is empty. Month results arrive tagged "month" and fill the second list under
 * a header added once. Tapping an entry in either list opens a detail page for that entry's
 * wiki_id, and the root view can also register itself in a host pager given at construction.
 */
package cn.dorvebex.android.learning.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.account.view.ViewPagerForScrollView;
import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.learning.model.WeekEntry;

import cn.dorvebex.android.common.util.IntentHelper;

import java.util.ArrayList;

import cn.dorvebex.android.learning.presenter.WeekUpdatePresenter;
import cn.dorvebex.android.learning.presenter.WeekEntryView;

import cn.dorvebex.android.databinding.FragmentWeekUpdateGuideBinding;
import cn.dorvebex.android.databinding.ItemEmptyGuideBinding;

import cn.dorvebex.android.learning.adapter.WeekEntryAdapter;

public class WeekUpdateEntryFragment extends BaseMvpFragment<WeekUpdatePresenter> implements WeekEntryView<WeekEntry> {
    private ViewPagerForScrollView viewPager;
    private Context context;
    private ViewGroup container;
    private WeekEntryAdapter weekAdapter;
    private ArrayList<WeekEntry> weekEntries = new ArrayList<>();
    private WeekEntryAdapter monthAdapter;
    private ArrayList<WeekEntry> monthEntries = new ArrayList<>();
    private FragmentWeekUpdateGuideBinding binding;

    private String weekStart;
    private String weekEnd;
    private String monthStart;
    private String monthEnd;

    public WeekUpdateEntryFragment() {
    }

    /**
     * The pager passed here is not saved in the arguments, so a copy the system recreates through
     * the empty constructor has it null and skips addPageView.
     */
    @SuppressLint("ValidFragment")
    public WeekUpdateEntryFragment(ViewPagerForScrollView viewPager) {
        this.viewPager = viewPager;
    }

    public static WeekUpdateEntryFragment newInstance(ViewPagerForScrollView viewPager, int position, String mWeekStart, String mWeekEnd, String mMonthStart, String mMonthEnd) {
        Bundle args = new Bundle();
        WeekUpdateEntryFragment fragment = new WeekUpdateEntryFragment(viewPager);
        args.putInt("position", position);
        args.putString("mWeekStart", mWeekStart);
        args.putString("mWeekEnd", mWeekEnd);
        args.putString("mMonthStart", mMonthStart);
        args.putString("mMonthEnd", mMonthEnd);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces only the week range and reloads at once; the month range still comes from the
     * arguments. If this is called before onCreateView, the non-null weekStart stops the arguments
     * from overwriting it.
     */
    public void setDateRange(String start, String end) {
        this.weekStart = start;
        this.weekEnd = end;
        onLazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWeekUpdateGuideBinding.inflate(inflater, container, false);
        LinearLayout rootView = binding.getRoot();
        if (viewPager != null) {
            // getArguments() is read without a null check here and below, which holds when the
            // fragment is built through newInstance.
            viewPager.addPageView(rootView, getArguments().getInt("position", 2));
        }
        this.context = getActivity();
        this.container = container;
        if (weekStart == null) {
            weekStart = getArguments().getString("mWeekStart");
            weekEnd = getArguments().getString("mWeekEnd");
        }
        monthStart = getArguments().getString("mMonthStart");
        monthEnd = getArguments().getString("mMonthEnd");
        initRecyclerViews();
        setItemClickListeners();
        return rootView;
    }

    @Override
    protected void onLazyLoad() {
        // Does nothing until both base-class flags are set, so a setDateRange call that arrives
        // too early only stores the range.
        if (!created || !lazyLoaded) {
            return;
        }
        binding.loadingLayout.getRoot().setVisibility(View.VISIBLE);
        // Only the week request starts here. The month request is chained from updateMonthStatus
        // once the week result is in.
        presenter.loadData(weekStart, weekEnd, "week");
    }

    private void initRecyclerViews() {
        binding.titleView.setVisibility(View.GONE);
        LinearLayoutManager nestedManager = new LinearLayoutManager(context);
        nestedManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.weekRecyclerView.setLayoutManager(nestedManager);
        binding.weekRecyclerView.setPullRefreshEnabled(false);
        binding.weekRecyclerView.setLoadingMoreEnabled(false);
        weekAdapter = new WeekEntryAdapter(context, weekEntries);
        binding.weekRecyclerView.setAdapter(weekAdapter);

        LinearLayoutManager monthManager = new LinearLayoutManager(context);
        monthManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.monthRecyclerView.setLayoutManager(monthManager);
        binding.monthRecyclerView.setPullRefreshEnabled(false);
        binding.monthRecyclerView.setLoadingMoreEnabled(false);
        monthAdapter = new WeekEntryAdapter(context, monthEntries);
        binding.monthRecyclerView.setAdapter(monthAdapter);

    }


    private void setItemClickListeners() {
        weekAdapter.setOnItemClickListener(new WeekEntryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The list is read from the field at click time, so after onDataLoaded swaps in a
                // new list, the position indexes the new data. A null intent means no activity is
                // started.
                Intent intent = IntentHelper.createIntent(context, "https://wiki.example/h5/wiki-detail?wiki_id=" + weekEntries.get(position).wiki_id, className2);
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        monthAdapter.setOnItemClickListener(new WeekEntryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = IntentHelper.createIntent(context, "https://wiki.example/h5/wiki-detail?wiki_id=" + monthEntries.get(position).wiki_id, className2);
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }

    private void updateMonthStatus() {
        // Example: a week result with 3 entries hides the week empty view and stops there. A
        // result with 0 entries, or a null list, shows that view, resets the count to 0 and
        // requests the month range.
        if ((weekEntries != null && weekEntries.size() != 0)) {//如果周更新有数据，隐藏本页
            binding.weekEmptyLayout.setVisibility(View.GONE);
        } else { //如果周更新无数据，显示本页并加载月更新
            binding.countText.setText("共更新" + 0 + "条数据");
            binding.weekEmptyLayout.setVisibility(View.VISIBLE);
            presenter.loadData(monthStart, monthEnd, "month");
        }
    }

    @Override
    protected WeekUpdatePresenter createPresenter() {
        return new WeekUpdatePresenter();
    }

    @Override
    public void onDataLoaded(ArrayList<WeekEntry> entries, int total, String type) {
        // Any type other than "week" is handled as month data.
        if (type.equals("week")) {
            binding.countText.setText("共更新" + total + "条数据");
            binding.loadingLayout.getRoot().setVisibility(View.GONE);
            weekEntries = entries;
            weekAdapter.setData(weekEntries);
            weekAdapter.notifyDataSetChanged();
            updateMonthStatus();
        } else {
            monthEntries = entries;
            // The header-count guard adds the empty-notice header only on the first month result,
            // so repeated loads do not stack headers.
            if (binding.monthRecyclerView.getHeadersCount() == 0) {
                ItemEmptyGuideBinding emptyBinding = ItemEmptyGuideBinding.inflate(LayoutInflater.from(context), container, false);
                emptyBinding.titleText.setText("暂无更新内容，敬请期待！");
                emptyBinding.subtitleText.setText("- 为您推荐近期更新的知识库词条 -");
                binding.monthRecyclerView.addHeaderView(emptyBinding.getRoot());
            }
            monthAdapter.setData(monthEntries);
            monthAdapter.notifyDataSetChanged();
            // The month block is shown only when month entries exist. With none, it stays hidden.
            if (null == monthEntries || monthEntries.size() == 0) {
                binding.monthEmptyLayout.setVisibility(View.GONE);
            } else {
                binding.monthEmptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoadFailed(Throwable error, String type) {
        // A month failure only hides the month block. Any other type is treated as a week failure.
        if (type.equals("month")) {
            binding.monthEmptyLayout.setVisibility(View.GONE);
        } else {
            binding.loadingLayout.getRoot().setVisibility(View.GONE);
            // A failed week load is treated like an empty result: the list is cleared, or created
            // if null, the adapter is refreshed, and updateMonthStatus then requests the month
            // range.
            if (weekEntries != null) {
                weekEntries.clear();
            } else {
                weekEntries = new ArrayList<>();
            }
            weekAdapter.setData(weekEntries);
            weekAdapter.notifyDataSetChanged();
            updateMonthStatus();
        }
    }

}
