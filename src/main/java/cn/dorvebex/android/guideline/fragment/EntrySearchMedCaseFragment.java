/*
 * Shows a paginated list of medical cases for one label. It uses the same loadType, pageIndex and
 * hasMore fields as the other search tabs to drive first load, pull-to-refresh and load more.
 * Every request goes through loadData, and results come back through postMedCaseTypeList or
 * postMedCaseTypeListFailed. These callbacks clear or extend caseList, update the list footer and
 * report whether the tab is empty. Clicking a case opens a web page for it, with the URL chosen by
 * its case_type.
 */
package cn.dorvebex.android.guideline.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.model.MedCase;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.AppUtils;

import j4.MedCaseAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import l3.MedCaseContract;

import cn.dorvebex.android.databinding.AntibacterialSpectrumBacteriaBinding;

import androidx.core.view.ViewCompat;

public class EntrySearchMedCaseFragment extends BaseMvpFragment<MedCaseContract.MedCasePresenter> implements MedCaseContract.MedCaseView {
    public Activity activity;
    private String branchName;
    private String branchId;
    private int typeId;
    private String labelId;
    private AntibacterialSpectrumBacteriaBinding binding;
    private MedCaseAdapter adapter;
    private String loadType;
    private int pageIndex = 1;
    private boolean hasMore = false;
    /**
     * Shared with the adapter from initRecyclerView onward. It is cleared in place on first load
     * or refresh and grown on load more.
     */
    private ArrayList<MedCase> caseList;

    @Override
    protected void onLazyLoad() {

    }

    @Override
    protected MedCaseContract.MedCasePresenter createPresenter() {
        return new MedCaseContract.MedCasePresenter();
    }

    /**
     * Must run after initRecyclerView, because it attaches listeners to the adapter created there.
     */
    private void initListeners() {
        adapter.setOnItemClickListener(new MedCaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes caseList directly, since this list has no pinned rows.
                MedCase case_vo = caseList.get(position);
                Intent intent;
                // Case types 3, 5 and 6 use the video page path. Any other type uses the plain
                // case path, and both paths append the case id.
                if (case_vo.case_type == 3 || case_vo.case_type == 5 || case_vo.case_type == 6) {
                    // 视频病例
                    intent = IntentHelper.buildPageIntent(activity, "https://cases.example/m/case/video/" +
                            case_vo.id + "?from=content_collection");
                } else {
                    intent = IntentHelper.buildPageIntent(activity, "https://cases.example/m/case/" +
                            case_vo.id + "?from=content_collection");
                }
                startActivity(intent);
            }
        });

        // xrecyclerview
        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The old rows stay until the response arrives. postMedCaseTypeList then clears
                // them, because loadType is load_pull_refresh.
                pageIndex = 1;
                loadType = "load_pull_refresh";
                loadData();
            }

            @Override
            public void onLoadMore() {
                // When no further page is known, a load-more gesture sends no request.
                if (hasMore) {
                    loadType = "load_more";
                    loadData();
                }
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        // 设置刷新
        binding.recyclerView.setRefreshHeader(new CustomRefreshHeader(activity));
        binding.recyclerView.setLoadingMoreFooter(new CustomMoreFooter(activity));
        caseList = new ArrayList<MedCase>();
        adapter = new MedCaseAdapter(activity, caseList);
        adapter.setDisplayConfig(AppUtils.getDisplayConfig(activity));
        binding.recyclerView.setAdapter(adapter);
    }

    public static EntrySearchMedCaseFragment newInstance(String branchName, String branchId, int typeId, String labelId) {
        Bundle args = new Bundle();
        args.putString("branch_name", branchName);
        args.putString("branch_id", branchId);
        args.putInt("type_id", typeId);
        args.putString("label_id", labelId);
        EntrySearchMedCaseFragment fragment = new EntrySearchMedCaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Without arguments, the fields keep their defaults: null strings and a typeId of 0.
        if (getArguments() != null) {
            branchName = getArguments().getString("branch_name");
            branchId = getArguments().getString("branch_id");
            typeId = getArguments().getInt("type_id");
            labelId = getArguments().getString("label_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list and adapter must exist before the listeners, and loadType must be set before
        // loadData so the callback knows how to treat the result.
        binding = AntibacterialSpectrumBacteriaBinding.inflate(inflater, container, false);
        ViewCompat.setNestedScrollingEnabled(binding.recyclerView, true);
        initRecyclerView();
        initListeners();
        binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
        loadType = "load_first";
        pageIndex = 1;
        loadData();
        return binding.getRoot();
    }

    @Override
    public void postMedCaseTypeList(ArrayList<MedCase> resultList) {
        // hasMore becomes true only if this page has the full 20 rows.
        hasMore = false;
        if ("load_first".equals(loadType)) {
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
        } else if ("load_more".equals(loadType)) {
            binding.recyclerView.refreshComplete();
            binding.recyclerView.loadMoreComplete();
        } else {
            binding.recyclerView.refreshComplete();
        }
        // 清空list重新加载
        if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
            if (caseList != null) {
                caseList.clear();
            } else {
                caseList = new ArrayList<>();
            }
        }
        if (null != resultList && resultList.size() > 0) {
            // Example: 20 rows move pageIndex from 1 to 2 and enable load more. A following page
            // of 5 rows moves it to 3 and turns load more off.
            if (resultList.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            caseList.addAll(resultList);
            pageIndex++;
        } else {
            hasMore = false;
        }
        binding.recyclerView.setNoMore(!hasMore);
        if (!hasMore) {
            binding.recyclerView.setLoadingMoreEnabled(false);
        } else {
            binding.recyclerView.setLoadingMoreEnabled(true);
        }
        adapter.setData(caseList);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void postMedCaseTypeListFailed(Throwable t) {
        if ("load_first".equals(loadType)) {
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
        } else if ("load_more".equals(loadType)) {
            binding.recyclerView.refreshComplete();
            binding.recyclerView.loadMoreComplete();
        } else {
            binding.recyclerView.refreshComplete();
        }
        // A failed load more leaves the rows and pageIndex as they were, so the same page is asked
        // for again.
        if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
            if (caseList != null) {
                caseList.clear();
            } else {
                caseList = new ArrayList<>();
            }
            adapter.setData(caseList);
            adapter.notifyDataSetChanged();
        }
        updateEmptyState();
    }

    /**
     * The cloud-disk callbacks of the contract do nothing in this list.
     */
    @Override
    public void getCloudDiskSave(String savePath) {

    }

    @Override
    public void getCloudDiskSaveFailed(Throwable t) {

    }

    /**
     * Relies on the binding and presenter that exist once onCreateView has run.
     */
    public void reloadByLabel(String labelId) {
        // 切换知识点后 重新请求数据
        this.labelId = labelId;
        binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
        loadType = "load_first";
        pageIndex = 1;
        loadData();
    }

    /**
     * Posts the tab-state string made from typeId plus G when caseList is empty and V otherwise.
     * For example, typeId 4 with rows posts "EntrySearch4V".
     */
    private void updateEmptyState() {
        if (caseList == null || caseList.size() == 0) {
            EventBus.getDefault().post("EntrySearch" + typeId + "G");
            binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
        } else {
            EventBus.getDefault().post("EntrySearch" + typeId + "V");
            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
        }
    }

    /**
     * Sends the current label and pageIndex with a page size of 20, which matches the full-page
     * check in postMedCaseTypeList.
     */
    private void loadData() {
        presenter.loadMedCaseList(labelId, 2, pageIndex, 20);
    }
}
