/*
 * Shows a paged list of review items in an XRecyclerView. It starts from a copy cached in the
 * local database, then loads pages of 10 through the presenter. onLazyLoad requests the first
 * page, and scrolling to the end requests the next page while hasMore is set. Every result goes
 * through onReviewListLoaded, which updates the list, paging state, footer, empty view and cache.
 * currentPage counts pages received and is the page number sent with the next request.
 */
package cn.dorvebex.android.eclass.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.eclass.model.BranchContent;
import cn.dorvebex.android.widget.CustomMoreFooter;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.analytics.EventTracker;

import java.util.ArrayList;

import cn.dorvebex.android.eclass.contract.ActivityContract;

import cn.dorvebex.android.databinding.AntibacterialSpectrumBacteriaBinding;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.eclass.adapter.BranchContentAdapter;

import com.google.gson.reflect.TypeToken;
import cn.dorvebex.android.common.util.JsonUtil;

/**
 * 学习 Eclass 回顾
 */
public class EclassReviewFragment extends BaseMvpFragment<ActivityContract.ReviewPresenter> implements ActivityContract.ReviewView {
    private AntibacterialSpectrumBacteriaBinding binding;
    private BranchContentAdapter reviewAdapter; // 适配器
    private ArrayList<BranchContent> reviewItems; // 文章列表
    private String userToken;
    /**
     * Key for the database cache; set only once the database opens, so it stays null if opening
     * throws.
     */
    private String cacheKey;
    /**
     * Pages received since the last reset; also the page index sent with the next load-more
     * request.
     */
    private int currentPage = 0;
    /**
     * True only when the last page was full (10 items); gates onLoadMore.
     */
    private boolean hasMore = false;
    private AppDao branchRepository;
    private Activity hostActivity;

    public static EclassReviewFragment newInstance() {
        return new EclassReviewFragment();
    }

    @Override
    protected ActivityContract.ReviewPresenter createPresenter() {
        return new ActivityContract.ReviewPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token is read once here, so this fragment's later requests keep using that value.
        hostActivity = getActivity();
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AntibacterialSpectrumBacteriaBinding.inflate(inflater, container, false);
        try {
            branchRepository = DatabaseManager.open(hostActivity.getApplicationContext());
            cacheKey = "e_class_home_review";
            // If the cache is missing or cannot be parsed, reviewItems keeps its earlier value
            // (null on first creation), and the adapter starts from that.
            reviewItems = JsonUtil.fromJson(branchRepository.getCache("e_class_home_review"),
                    new TypeToken<ArrayList<BranchContent>>() {
                    });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        binding.recyclerView.setLoadingMoreFooter(new CustomMoreFooter(hostActivity));
        binding.recyclerView.setLoadingMoreEnabled(true);
        // Pull refresh is off, so onRefresh is not started by a pull gesture here.
        binding.recyclerView.setPullRefreshEnabled(false);
        reviewAdapter = new BranchContentAdapter(hostActivity, 4, reviewItems);
        binding.recyclerView.setAdapter(reviewAdapter);
        bindListeners();
        return binding.getRoot();
    }

    private void bindListeners() {
        reviewAdapter.setOnItemClickListener(new BranchContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes reviewItems directly, the same list that was handed to the
                // adapter.
                BranchContent item = reviewItems.get(position);
                item.loadLiveDetail(hostActivity, item);
                JSONObject properties = new JSONObject();
                try {
                    properties.put("product_id", item.id + "");// 文章ID
                    properties.put("title", item.title);// 文章标题
                    String contentStr = "e脉播视频";
                    properties.put("sub_type", contentStr);
                    // Types other than 0 and 1 are sent as the preview label.
                    String roadLabel = "";
                    if (item.type == 0) {
                        roadLabel = "直播";
                    } else if (item.type == 1) {
                        roadLabel = "回放";
                    } else {
                        roadLabel = "预告";
                    }
                    properties.put("road", roadLabel);
                    properties.put("name", "e脉播-精彩回顾内容详情点击");
                    properties.put("AppName", "classe");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                EventTracker.track(hostActivity, TrackEvents.ECLASS_REVIEW_ITEM_CLICK, properties);
            }
        });
        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // No request after a short page; after one full page currentPage is 1, so page 1
                // is requested.
                if (hasMore) {
                    presenter.loadReviewList("load_more",
                            currentPage, 10, userToken);
                }
            }

            @Override
            public void onRefresh() { // 下拉刷新
                // Resets paging so that the result replaces the list.
                currentPage = 0;
                hasMore = false;
                presenter.loadReviewList("load_pull_refresh",
                        currentPage, 10, userToken);
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        // Each lazy load restarts from page 0.
        if (created && lazyLoaded) {
            currentPage = 0;
            hasMore = false;
            presenter.loadReviewList("load_first", 0, 10, userToken);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onReviewListLoaded(String loadState, ArrayList<BranchContent> items) {
        // 通知加载完成
        if ("load_first".equals(loadState)) {
            // 首次初始化加载
        } else if ("load_more".equals(loadState)) {
            // Only load_more and refresh have an indicator running; the first load has none to
            // stop.
            binding.recyclerView.refreshComplete();
            binding.recyclerView.loadMoreComplete();
        } else {
            binding.recyclerView.refreshComplete();
        }
        // 刷新数据清空列表
        if ("load_first".equals(loadState) || "load_pull_refresh".equals(loadState)) {
            // A first load or refresh empties the list in place, keeping the adapter's reference,
            // or creates it when no cache was read.
            binding.recyclerView.smoothScrollToPosition(0);
            if (reviewItems != null) {
                reviewItems.clear();
            } else {
                reviewItems = new ArrayList<>();
            }
        }
        if (items != null && items.size() > 0) {
            // A page shorter than 10 ends paging; for example, a page of 10 then a page of 4
            // leaves currentPage at 2 and hasMore false.
            if (items.size() < 10) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            reviewItems.addAll(items);
            currentPage++;
        } else {
            hasMore = false;
        }

        // Whenever hasMore is false, including after an empty page, the footer shows no more and
        // loading more is turned off.
        binding.recyclerView.setNoMore(!hasMore);
        if (!hasMore) {
            // 屏蔽加载更多
            binding.recyclerView.setLoadingMoreEnabled(false);
        } else {
            binding.recyclerView.setLoadingMoreEnabled(true);
        }
        // The adapter receives the same list again with type 4 and then redraws everything.
        reviewAdapter.setData(4, reviewItems);
        reviewAdapter.notifyDataSetChanged();

        if (reviewItems == null || reviewItems.size() == 0) {
            // 暂无数据
            binding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
        } else {
            binding.emptyLayout.getRoot().setVisibility(View.GONE);
        }
        // Only the items of a first load or refresh are cached, so the cache holds the first page
        // that onCreateView restores.
        if (branchRepository != null && !"load_more".equals(loadState)) {
            branchRepository.putCache(cacheKey, JsonUtil.toJson(items));
        }
    }

    // 加载步骤失败
    @Override
    public void onReviewListError(Throwable e) {
        // Stops both indicators without changing hasMore, so a later scroll can retry; the empty
        // view is shown only when nothing is listed, which keeps earlier items visible.
        Log.e(TAG, e.toString());
        binding.recyclerView.refreshComplete();
        binding.recyclerView.loadMoreComplete();
        if (reviewItems == null || reviewItems.size() == 0) {
            // 暂无数据
            binding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
        }
    }
}
