/*
 * Shows one week's updated guidelines, filtered by a chosen branch, in one list, and a list of
 * recommended guides when that list comes back empty. onLazyLoad asks the presenter for the week's
 * guides and branch list, and the presenter answers through the WeekUpdateGuideView callbacks,
 * which fill the two adapters. The loadType, pageIndex and hasMore fields are shared by both
 * lists. They decide how a callback ends the loading UI, whether new items replace or extend the
 * list, and what offset the next page request uses. Picking a branch in the bottom dialog, or
 * calling changeWeek, resets paging and starts a fresh "load_first" request.
 */
package cn.dorvebex.android.learning.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.account.view.ViewPagerForScrollView;
import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.learning.model.WeekBranch;
import cn.dorvebex.android.learning.model.WeekGuide;
import cn.dorvebex.android.widget.CustomMoreFooter;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.analytics.EventTracker;

import java.util.ArrayList;

import cn.dorvebex.android.learning.presenter.WeekUpdateGuidePresenter;
import cn.dorvebex.android.learning.presenter.WeekUpdateGuideView;

import cn.dorvebex.android.databinding.DialogBranchSelectBinding;
import cn.dorvebex.android.databinding.FragmentWeekUpdateGuideBinding;
import cn.dorvebex.android.databinding.ItemEmptyGuideBinding;

import cn.dorvebex.android.R;

import cn.dorvebex.android.learning.adapter.BranchSelectAdapter;
import cn.dorvebex.android.learning.adapter.GuideListAdapter;

/**
 * Both lists page in steps of 20, requesting offset pageIndex * 20 with a limit of 20.
 */
public class WeekUpdateGuideFragment extends BaseMvpFragment<WeekUpdateGuidePresenter> implements WeekUpdateGuideView {

    private FragmentWeekUpdateGuideBinding binding;
    private Context context;
    /**
     * Set only through the one-argument constructor, so it is null after the system recreates the
     * fragment with the empty constructor, and the page view is then not registered.
     */
    private ViewPagerForScrollView viewPager;
    /**
     * Kept from onCreateView as the parent for inflating the recommendation header in
     * onSecondGuidesLoaded.
     */
    private ViewGroup container;
    private String userToken;
    /**
     * Page counter shared by both lists. It is zeroed before a first load or refresh and
     * incremented after each non-empty page.
     */
    private int pageIndex = 0;
    private String branchIds;
    /**
     * Set by the most recent guide callback. It is true only when that page held a full 20 items,
     * and it gates every onLoadMore request.
     */
    private boolean hasMore = false;
    /**
     * Once the presenter answers, index 0 is the "全部科室" entry with an empty category id and index
     * 1 is "关注科室" carrying the branch_ids argument; server branches follow from index 2.
     */
    private ArrayList<WeekBranch> branches = new ArrayList<>();
    private ArrayList<WeekGuide> firstGuides = new ArrayList<>();
    private ArrayList<WeekGuide> secondGuides = new ArrayList<>();
    private GuideListAdapter firstAdapter;
    private GuideListAdapter secondAdapter;
    /**
     * Integer week id used for the guide and branch requests.
     */
    private int weekId;//周id
    /**
     * String week id used only for the recommendation requests.
     */
    private String weeksId;//周id
    /**
     * Index into branches of the selected branch. It starts at 0 and is reset to 0 by changeWeek.
     */
    private int branchIndex;//科室跳转
    private Dialog branchDialog;
    /**
     * One of "load_first", "load_more" or "load_pull_refresh". It is set just before each request
     * and read by the callbacks to choose which spinner or footer to stop and whether to clear the
     * list.
     */
    private String loadType;

    /**
     * Instances are made with newInstance, which passes the pager through the constructor below
     * and sets the arguments read in onCreateView. The system uses this constructor on recreation.
     */
    public WeekUpdateGuideFragment() {
    }

    /**
     * The lint suppression is needed because fragments normally must have only the no-argument
     * constructor.
     */
    @SuppressLint("ValidFragment")
    public WeekUpdateGuideFragment(ViewPagerForScrollView viewPager) {
        this.viewPager = viewPager;
    }


    /**
     * The arguments stored here are read back in onCreateView (position, mWeekId, mWeeksId) and in
     * onBranchesLoaded (branch_ids).
     */
    public static WeekUpdateGuideFragment newInstance(
            ViewPagerForScrollView viewPager, int position, String subSpecties, int mWeekId
            , String mWeekIds) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("mWeekId", mWeekId);
        args.putString("mWeeksId", mWeekIds);
        args.putString("branch_ids", subSpecties);
        WeekUpdateGuideFragment fragment = new WeekUpdateGuideFragment(viewPager);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected WeekUpdateGuidePresenter createPresenter() {
        return new WeekUpdateGuidePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWeekUpdateGuideBinding.inflate(inflater, container, false);
        // The root view is registered with the pager under the "position" argument, defaulting to
        // 0, when a pager was passed in. It must exist before it is returned.
        if (viewPager != null) {
            viewPager.addPageView(binding.getRoot(), getArguments().getInt("position", 0));
        }
        context = getActivity();
        this.container = container;
        //获取userToken
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // getArguments() is assumed non-null here, which holds when the fragment comes from
        // newInstance.
        weekId = getArguments().getInt("mWeekId");
        weeksId = getArguments().getString("mWeeksId");
        // 初始化RecyclerView
        initRecyclerViews();
        // 设置监听器
        initListeners();
        return binding.getRoot();
    }

    @Override
    protected void onLazyLoad() {
        // created and lazyLoaded come from the base fragment; requests go out only when both are
        // true. The first guide request uses an empty category id, the same id as the "全部科室"
        // entry, so it covers every branch. The branch list is requested at the same time.
        if (created && lazyLoaded) {
            binding.loadingLayout.getRoot().setVisibility(View.VISIBLE);
            loadType = "load_first";
            pageIndex = 0;
            presenter.getWeekGuides(String.valueOf(weekId), "", userToken, pageIndex * 20, 20);
            presenter.getWeekBranches(weekId, userToken);
        }
    }

    // 初始化RecyclerView
    private void initRecyclerViews() {
        // 第一个RecyclerView - 按科室筛选的本周更新指南
        LinearLayoutManager firstLayoutManager = new LinearLayoutManager(context);
        firstLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.guideRecyclerView.setLayoutManager(firstLayoutManager);
        // Pull-to-refresh is turned off on both lists, leaving only the load-more footer.
        binding.guideRecyclerView.setPullRefreshEnabled(false);
        binding.guideRecyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));
        firstAdapter = new GuideListAdapter(context, firstGuides);
        binding.guideRecyclerView.setAdapter(firstAdapter);

        // 第二个RecyclerView - 推荐的近期更新指南
        LinearLayoutManager secondLayoutManager = new LinearLayoutManager(context);
        secondLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recommendRecyclerView.setLayoutManager(secondLayoutManager);
        binding.recommendRecyclerView.setPullRefreshEnabled(false);
        binding.recommendRecyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));
        secondAdapter = new GuideListAdapter(context, secondGuides);
        binding.recommendRecyclerView.setAdapter(secondAdapter);
    }

    // 初始化监听器
    private void initListeners() {
        // 本周更新指南项点击事件
        firstAdapter.setOnItemClickListener(new GuideListAdapter.OnGuideItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The bounds check stops a click from indexing past the list, for example if the
                // list was cleared before the click arrives.
                if (firstGuides != null && firstGuides.size() > position) {
                    WeekGuide item = firstGuides.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putLong("guideline_id", item.guide_id);
                    bundle.putLong("guideline_sub_id", item.guide_id);
                    bundle.putInt("sub_type", item.sub_type);
                    Intent intent = new Intent(context, GuidelineDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // 推荐指南项点击事件
        secondAdapter.setOnItemClickListener(new GuideListAdapter.OnGuideItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (secondGuides != null && secondGuides.size() > position) {
                    WeekGuide item = secondGuides.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putLong("guideline_id", item.guide_id);
                    bundle.putLong("guideline_sub_id", item.guide_id);
                    bundle.putInt("sub_type", item.sub_type);
                    Intent intent = new Intent(context, GuidelineDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        binding.guideRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Example: after a first page of 20 items pageIndex is 1, so this asks for offset
                // 20. Before the branch list has loaded, branches has no entry at branchIndex and
                // no request is made.
                if (hasMore) {
                    loadType = "load_more";
                    if (branches != null && branches.size() > branchIndex) {
                        presenter.getWeekGuides(String.valueOf(weekId), branches.get(branchIndex).category_id, userToken, pageIndex * 20, 20);
                    }
                }
            }

            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadType = "load_pull_refresh";
                if (branches != null && branches.size() > branchIndex) {
                    presenter.getWeekGuides(String.valueOf(weekId), branches.get(branchIndex).category_id, userToken, pageIndex * 20, 20);
                }
            }
        });

        binding.recommendRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Uses the selected branch id, or "" when branches are not loaded yet, matching
                // what reloadIfEmpty sent for the first page.
                if (hasMore) {
                    loadType = "load_more";
                    presenter.getRecommendGuides(weeksId, selectedCategoryId(), userToken, pageIndex * 20, 20);
                }
            }

            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadType = "load_pull_refresh";
                presenter.getRecommendGuides(weeksId, "", userToken, pageIndex * 20, 20);
            }
        });

        binding.tvBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The dialog opens only once the branch list has arrived. The SensorsData view
                // click is tracked on every tap.
                if (branches != null && branches.size() != 0) {
                    showBranchDialog();
                    EventTracker.onEvent(context, TrackEvents.WEEK_UPDATE_GUIDE_BRANCH_CLICK, "首页-数据更新-指南-科室点击");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    // 展示科室tab选择框
    private void showBranchDialog() {
        // Any previous dialog is dismissed first, so at most one branch dialog is held in
        // branchDialog.
        if (branchDialog != null) {
            branchDialog.dismiss();
            branchDialog = null;
        }
        // This local binding shadows the field, which is why the listener below reaches the
        // fragment's views through WeekUpdateGuideFragment.this.binding.
        DialogBranchSelectBinding binding = DialogBranchSelectBinding.inflate(LayoutInflater.from(context), null, false);
        // The current branchIndex is passed so the adapter can mark the selected row.
        BranchSelectAdapter branchSelectedAdapter = new BranchSelectAdapter(context, branches, branchIndex);
        branchSelectedAdapter.setOnItemClickListener(new BranchSelectAdapter.OnBranchSelectListener() {
            @Override
            public void onBranchSelected(int position) {
                // Selecting a branch restarts paging at offset 0 with that branch's category id,
                // shows the full loading layout, and updates the branch label before the dialog
                // closes.
                branchIndex = position;
                WeekUpdateGuideFragment.this.binding.loadingLayout.getRoot().setVisibility(View.VISIBLE);
                loadType = "load_first";
                pageIndex = 0;
                if (branches != null && branches.size() > branchIndex) {
                    presenter.getWeekGuides(String.valueOf(weekId), branches.get(branchIndex).category_id, userToken, pageIndex * 20, 20);
                    WeekUpdateGuideFragment.this.binding.tvBranch.setText(branches.get(branchIndex).category_name);
                }
                if (branchDialog != null) {
                    branchDialog.dismiss();
                    branchDialog = null;
                }
                // The label is read after it was updated above, so the event carries the newly
                // chosen branch name.
                EventTracker.onEventWithParam(context, TrackEvents.WEEK_UPDATE_GUIDE_BRANCH_CLICK, "首页-数据更新-指南-科室点击" + WeekUpdateGuideFragment.this.binding.tvBranch.getText(), "detail",
                        WeekUpdateGuideFragment.this.binding.tvBranch.getText().toString());
            }
        });
        binding.branchRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        binding.branchRecyclerView.setAdapter(branchSelectedAdapter);

        binding.dismissArea.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (branchDialog != null) {
                    branchDialog.dismiss();
                    branchDialog = null;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Full-width dialog anchored to the bottom of the screen, closed by touching outside it or
        // the dismiss area.
        branchDialog = new Dialog(context, R.style.bottomDialog);
        branchDialog.setCanceledOnTouchOutside(true);
        Window window = branchDialog.getWindow();
        window.setContentView(binding.getRoot());
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottomDialogAnimation);
        branchDialog.show();
    }

    // 当前所选科室的id，科室列表未加载时为全部科室
    private String selectedCategoryId() {
        // Example: with branches loaded and branchIndex 1 this returns the branch_ids argument;
        // with an empty list it returns "".
        if (branches != null && branches.size() > branchIndex) {
            return branches.get(branchIndex).category_id;
        }
        return "";
    }

    // 显示或隐藏空视图，列表为空时加载推荐指南
    private void reloadIfEmpty() {
        // Runs after every first-list load or load error. An empty list shows the empty layout and
        // starts the recommendation list from offset 0 as a "load_first" request, so
        // onSecondGuidesLoaded will hide the loading layout.
        boolean isEmpty = (firstGuides == null || firstGuides.size() == 0);
        if (isEmpty) {
            binding.tvUpdateCount.setText("共更新0条数据");
            binding.emptyLayout.setVisibility(View.VISIBLE);
            pageIndex = 0;
            loadType = "load_first";
            // If the branch list has not arrived yet, recommendations are requested for all
            // branches.
            presenter.getRecommendGuides(weeksId, selectedCategoryId(), userToken, pageIndex * 20, 20);
        } else {
            binding.emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBranchesLoaded(ArrayList<WeekBranch> branches) {
        // The presenter's list is kept and changed in place. The two fixed entries are inserted at
        // the front, shifting the server branches up by two.
        this.branches = branches;
        // Defaults to an empty string when newInstance was given no branch ids.
        branchIds = getArguments().getString("branch_ids", "");
        this.branches.add(0, new WeekBranch("全部科室", ""));
        this.branches.add(1, new WeekBranch("关注科室", branchIds));
    }

    @Override
    public void onFirstGuidesLoaded(ArrayList<WeekGuide> guides, int count) {
        // Example: a page of 20 items sets hasMore true and moves pageIndex from 0 to 1, so the
        // next load-more asks for offset 20. A page of 7, or an empty or null page, sets hasMore
        // false and turns the footer off.
        hasMore = false;
        binding.tvUpdateCount.setText("共更新" + count + "条数据");
        // loadType picks what to stop: the full loading layout for a first load, or the list's
        // refresh and load-more indicators otherwise.
        if ("load_first".equals(loadType)) {
            binding.loadingLayout.getRoot().setVisibility(View.GONE);
        } else if ("load_more".equals(loadType)) {
            binding.guideRecyclerView.refreshComplete();
            binding.guideRecyclerView.loadMoreComplete();
        } else {
            binding.guideRecyclerView.refreshComplete();
        }
        // A first load or refresh replaces the list contents, while "load_more" keeps them and
        // appends the new page.
        if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
            if (firstGuides != null) {
                firstGuides.clear();
            } else {
                firstGuides = new ArrayList<>();
            }
        }
        if (guides != null && guides.size() > 0) {
            hasMore = guides.size() < 20 ? false : true;
            firstGuides.addAll(guides);
            pageIndex++;
        } else {
            hasMore = false;
        }

        binding.guideRecyclerView.setNoMore(!hasMore);
        if (!hasMore) {
            binding.guideRecyclerView.setLoadingMoreEnabled(false);
        } else {
            binding.guideRecyclerView.setLoadingMoreEnabled(true);
        }

        // The adapter is handed the same list object each time and then told to redraw.
        firstAdapter.setData(this.firstGuides);
        firstAdapter.notifyDataSetChanged();

        // Called last, so the update count and list are in place before an empty result starts the
        // recommendation request.
        reloadIfEmpty();
    }

    @Override
    public void onSecondGuidesLoaded(ArrayList<WeekGuide> guides) {
        // Same paging rules as onFirstGuidesLoaded, applied to the recommendation list and its
        // footer.
        hasMore = false;
        if ("load_first".equals(loadType)) {
            binding.loadingLayout.getRoot().setVisibility(View.GONE);
        } else if ("load_more".equals(loadType)) {
            binding.recommendRecyclerView.refreshComplete();
            binding.recommendRecyclerView.loadMoreComplete();
        } else {
            binding.recommendRecyclerView.refreshComplete();
        }
        if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
            if (secondGuides != null) {
                secondGuides.clear();
            } else {
                secondGuides = new ArrayList<>();
            }
        }
        if (guides != null && guides.size() > 0) {
            hasMore = guides.size() < 20 ? false : true;
            secondGuides.addAll(guides);
            pageIndex++;
        } else {
            hasMore = false;
        }
        binding.recommendRecyclerView.setNoMore(!hasMore);
        if (!hasMore) {
            binding.recommendRecyclerView.setLoadingMoreEnabled(false);
        } else {
            binding.recommendRecyclerView.setLoadingMoreEnabled(true);
        }
        // The explanatory header is added only when the list has no header yet, so later pages and
        // refreshes do not stack copies.
        if (binding.recommendRecyclerView.getHeadersCount() == 0) {
            ItemEmptyGuideBinding emptyGuideBinding = ItemEmptyGuideBinding.inflate(LayoutInflater.from(context), container, false);
            emptyGuideBinding.tvTitle.setText("您筛选的科室下所选时间内暂无指南更新");
            emptyGuideBinding.tvSubtitle.setText("- 为您推荐近期更新的指南 -");
            binding.recommendRecyclerView.addHeaderView(emptyGuideBinding.getRoot());
        }
        secondAdapter.setData(this.secondGuides);
        secondAdapter.notifyDataSetChanged();
        // Hidden when there is nothing to recommend, shown otherwise.
        if ((secondGuides == null || secondGuides.size() == 0)) {
            binding.recommendLayout.setVisibility(View.GONE);
        } else {
            binding.recommendLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBranchError(Throwable throwable) {
        // A failed branch request hides the recommendation section; branches stays as it was.
        binding.recommendLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLoadError(Throwable throwable) {
        // A failed guide load is handled like an empty page. The spinner is stopped, and a first
        // load or refresh clears the list. On "load_more" the existing items are kept, so
        // reloadIfEmpty only hides the empty layout, while an emptied list triggers the
        // recommendation request.
        if ("load_first".equals(loadType)) {
            binding.loadingLayout.getRoot().setVisibility(View.GONE);
        } else if ("load_more".equals(loadType)) {
            binding.guideRecyclerView.refreshComplete();
            binding.guideRecyclerView.loadMoreComplete();
        } else {
            binding.guideRecyclerView.refreshComplete();
        }
        if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
            if (firstGuides != null) {
                firstGuides.clear();
            } else {
                firstGuides = new ArrayList<>();
            }
        }
        firstAdapter.setData(this.firstGuides);
        firstAdapter.notifyDataSetChanged();
        reloadIfEmpty();
    }

    @Override
    public void onEmptyError(Throwable throwable) {

    }

    // 切换周数据方法
    public void changeWeek(int weekId) {
        // Switching week goes back to the first branch entry ("全部科室" once branches are loaded) and
        // reloads through onLazyLoad. That reload happens only if the base fragment's created and
        // lazyLoaded flags are both set.
        this.weekId = weekId;
        branchIndex = 0;
        if (branches != null && branches.size() > branchIndex) {
            binding.tvBranch.setText(branches.get(branchIndex).category_name);
        }
        onLazyLoad();
    }
}
