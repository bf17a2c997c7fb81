/*
 * Lists guidelines related to one id, 20 per page, in an XRecyclerView with a custom
 * pull-to-refresh header and load-more footer. loadPage stores the load type and asks
 * RelatedGuidePresenter for a page, passing the stored user token and client info.
 * postRelatedGuideList then uses the stored type to finish the matching animation, replace or
 * extend the list, and set whether more pages may load. Tapping an item opens
 * GuidelineDetailActivity with the guideline's identifiers. The MedCase and cloud disk callbacks
 * required by the view interface are left empty.
 */
package cn.dorvebex.android.drugs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.guideline.model.Guideline;
import cn.dorvebex.android.model.MedCase;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.ToastUtil;

import j4.GuidelineAdapter;

import java.util.ArrayList;

import l3.RelatedGuidePresenter;
import l3.RelatedGuideView;

import cn.dorvebex.android.databinding.AntibacterialSpectrumBacteriaBinding;

import androidx.core.view.ViewCompat;

public class RelatedGuideListFragment extends BaseMvpFragment<RelatedGuidePresenter> implements RelatedGuideView {

    private Activity activity;

    /**
     * Read once in onCreate from user prefs (empty when none is stored) and sent with every list
     * request.
     */
    private String userToken;

    /**
     * Absent from the arguments when newInstance got an empty kosId, in which case it stays null.
     */
    private String kosId;
    private AntibacterialSpectrumBacteriaBinding binding;
    /**
     * Null until the first first-page or refresh response creates it. The adapter is built before
     * that happens.
     */
    private ArrayList<Guideline> guidelines;
    private GuidelineAdapter adapter;
    /**
     * The next page index. First-page loads reset it to 0, and each non-empty response adds one.
     */
    private int page = 1;// 默认开始页为第一页
    /**
     * Written by loadPage and read by postRelatedGuideList to tell which kind of request a reply
     * belongs to.
     */
    private String loadType;
    private boolean hasMore = false;

    public static RelatedGuideListFragment newInstance(String kosId) {
        RelatedGuideListFragment f = new RelatedGuideListFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(kosId)) {
            bundle.putString("kosId", kosId);
        }
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            kosId = args.getString("kosId");
        }
        activity = getActivity();
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        adapter = new GuidelineAdapter(activity, guidelines);
        // The adapter draws images through the shared Universal Image Loader instance.
        adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AntibacterialSpectrumBacteriaBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        // The custom header and footer replace XRecyclerView's defaults. bindListeners runs after
        // this, once binding and the adapter are both set.
        binding.recyclerView.setRefreshHeader(new CustomRefreshHeader(activity));
        binding.recyclerView.setLoadingMoreFooter(new CustomMoreFooter(activity));
        binding.recyclerView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(binding.recyclerView, true);
        bindListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        // 在Destroy时，可以选择性的清除掉一些资源和数据
        super.onDestroy();
        binding = null;
    }

    @Override
    protected void onLazyLoad() {
        // page starts at 1, so the first lazy load requests the first page.
        if (created && lazyLoaded && page == 1) {
            loadPage("load_first");
        }
    }

    private void loadPage(String loadType) {
        this.loadType = loadType;
        if ("load_first".equals(loadType)) {
            binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
            // First load and refresh restart at 0. load_more sends the page already advanced by
            // the previous response.
            page = 0;
        } else if ("load_pull_refresh".equals(this.loadType)) {
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
            page = 0;
        } else if ("load_more".equals(this.loadType)) {
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
        }
        // Example: after one reply of 20 rows, page is 1, so load_more asks for page 1 with size
        // 20.
        presenter.loadGuidelineList(kosId, page, 20, userToken, AppUtils.getClientInfo(activity.getApplicationContext()));
    }

    private void bindListeners() {
        adapter.setOnItemClickListener(new GuidelineAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions count the refresh header, so the header count is subtracted. A
                // negative result is clamped to 0, so a tap there opens the first guideline if one
                // exists.
                position = position - binding.recyclerView.getHeadersCount();
                if (position < 0) {
                    position = 0;
                }
                if(guidelines.size() > position && position >= 0) {
                    // 跳转详情页
                    Guideline guideline = guidelines.get(position);
                    // The detail screen receives both ids, the sub type and the branch name as
                    // extras.
                    Bundle bundle = new Bundle();
                    bundle.putLong("guideline_id", guideline.guideline_id);
                    bundle.putLong("guideline_sub_id", guideline.guideline_sub_id);
                    bundle.putInt("sub_type", guideline.sub_type);
                    bundle.putString("branch_name", guideline.branch_name);
                    Intent intent = new Intent(activity, GuidelineDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // 绑定加载更多
        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Without more pages the request is skipped. Load-more is also switched off after
                // any response that leaves hasMore false.
                if (hasMore) {
                    loadPage( "load_more");
                }
            }

            @Override
            public void onRefresh() {
                loadPage("load_pull_refresh");
            }
        });
        // 绑定重试事件监听
        binding.layoutEmpty.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                // The empty layout acts as a retry button, restarting from the first page with the
                // loading view shown.
                loadPage( "load_first");
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
    }

    @Override
    protected RelatedGuidePresenter createPresenter() {
        return new RelatedGuidePresenter();
    }

    @Override
    public void postRelatedGuideList(ArrayList<Guideline> gl) {
        try {
            // 隐藏加载对话框
            if ("load_first".equals(this.loadType)) {
                binding.layoutLoading.getRoot().setVisibility(View.GONE);
                // page is reset before the increment below, so a successful first load leaves page
                // at 1.
                page = 0;
            } else if ("load_more".equals(this.loadType)) {
                // A load_more reply ends both the refresh and the load-more animations.
                binding.recyclerView.refreshComplete();
                binding.recyclerView.loadMoreComplete();
            } else if ("load_pull_refresh".equals(this.loadType)) {
                binding.recyclerView.refreshComplete();
            }
            // 当前加载第一页数据，清空列表MAP
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(this.loadType)) {
                // Only first-page and refresh loads replace the list; load_more appends to it.
                if(null != guidelines) {
                    guidelines.clear();
                } else {
                    guidelines = new ArrayList<Guideline>();
                }
            }

            // 加入新的列表数据
            if (gl != null && gl.size() > 0) {
                guidelines.addAll(gl);
                page++;
                // A page of fewer than 20 rows is taken as the last one.
                if (gl.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
            } else {
                // An empty reply ends paging but keeps what is already listed.
                hasMore = false;
            }
            // The footer shows the no-more state and load-more is disabled whenever hasMore is
            // false. Both are turned back on after a full page, for example after a refresh.
            binding.recyclerView.setNoMore(!hasMore);
            if (!hasMore) {
                binding.recyclerView.setLoadingMoreEnabled(false);
            } else {
                binding.recyclerView.setLoadingMoreEnabled(true);
            }
            // After an empty first load, the empty layout is shown so the user can tap to retry.
            if(null == guidelines || guidelines.size() == 0) {
                // 显示重试按钮
                binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
            } else {
                binding.layoutEmpty.getRoot().setVisibility(View.GONE);
            }
            adapter.setList(guidelines, false);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any exception during the update is shown as a toast with its message rather than
            // propagating.
            ToastUtil.show(getActivity(), e.getMessage());
        }
    }

    /**
     * Required by RelatedGuideView; this list has no medical cases to show, so it does nothing.
     */
    @Override
    public void postMedCaseTypeList(ArrayList<MedCase> mc) {

    }

    @Override
    public void postMedCaseTypeListFailed(Throwable throwable) {

    }

    /**
     * The cloud disk callbacks are also required by the view interface and are unused here.
     */
    @Override
    public void getCloudDiskSave(String savaPath) {

    }

    @Override
    public void getCloudDiskSaveFailed(Throwable throwable) {

    }
}
