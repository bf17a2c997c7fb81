/*
 * Lists medical cases for the given concept ids and case type, 20 at a time, through a
 * MedCasePresenter once the fragment is lazily shown. loadPage records the kind of load and
 * requests a page. The presenter answers through postMedCaseTypeList, which uses the recorded
 * loadType to decide whether to hide the loading view, stop the refresh animation or clear the
 * list before appending. page, hasMore and medCases are shared between these two methods, and a
 * full page of 20 enables further load-more requests. Tapping a row opens the case's web page,
 * choosing a video page for some case types.
 */
package cn.dorvebex.android.drugs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.model.MedCase;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import l3.MedCaseContract;

import cn.dorvebex.android.databinding.WarningListBinding;

import androidx.core.view.ViewCompat;

import q3.MedCaseAdapter;

public class MedCaseListFragment extends BaseMvpFragment<MedCaseContract.MedCasePresenter> implements MedCaseContract.MedCaseView {

    private Activity activity;
    private WarningListBinding binding;
    /**
     * Passed unchanged to the presenter. It stays null when newInstance was given an empty
     * conceptId.
     */
    private String conceptIds;
    /**
     * Appended to each case page address as the "from" query value.
     */
    private String from;
    private int caseType;
    /**
     * Null until the first first-page or refresh response arrives, even though the adapter is
     * created with it before then.
     */
    private ArrayList<MedCase> medCases;
    private MedCaseAdapter adapter;
    /**
     * The next page index to request. First-page loads reset it to 0, and each non-empty response
     * adds one.
     */
    private int page = 1;// 默认开始页为第一页
    /**
     * Set by loadPage and read by postMedCaseTypeList, so each response is handled according to
     * the kind of request last sent.
     */
    private String loadType;
    /**
     * True only when the last non-empty response held a full page of 20.
     */
    private boolean hasMore = false;

    public static MedCaseListFragment newInstance(String conceptId, int caseType, String from) {
        MedCaseListFragment f = new MedCaseListFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(conceptId)) {
            bundle.putString("concept_ids", conceptId);
        }
        bundle.putInt("caseType", caseType);
        bundle.putString("from", from);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            conceptIds = args.getString("concept_ids");
            caseType = args.getInt("caseType");
            from = args.getString("from");
        }
        activity = getActivity();
        adapter = new MedCaseAdapter(activity, medCases);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = WarningListBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        binding.listView.setHasMoreItems(false);
        binding.listView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(binding.listView, true);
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
            // First load and pull refresh both restart from page 0. load_more keeps the current
            // page, which the previous response has already advanced.
            page = 0;
        } else if ("load_pull_refresh".equals(this.loadType)) {
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
            page = 0;
        } else if ("load_more".equals(this.loadType)) {
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
        }
        // Example: a first load asks for page 0 with 20 rows. A reply of 20 sets page to 1 and
        // hasMore to true, so the next load_more asks for page 1.
        presenter.loadMedCaseList(conceptIds, caseType, page, 20);
    }

    private void bindListeners() {
        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View arg1, int pos, long arg3) {
                // List positions include header views, so the header count is subtracted. Taps on
                // a header or out of range fail the check below and open nothing, but they are
                // still tracked.
                int index = pos - binding.listView.getHeaderViewsCount();
                if(medCases.size() > index && index >= 0) {
                    MedCase medCase = medCases.get(index);

                    Intent intent = null;
                    // Case types 3, 5 and 6 open the video case page; every other type opens the
                    // standard case page. Both are keyed by the case id.
                    if(medCase.case_type == 3 || medCase.case_type == 5 || medCase.case_type == 6) {
                        intent = IntentHelper.createUrlIntent(activity, "https://cases.example/m/case/video/" + medCase.id + "?from=" + from);
                    } else {
                        intent = IntentHelper.createUrlIntent(activity, "https://cases.example/m/case/" + medCase.id + "?from=" + from);
                    }
                    if(null != intent) {
                        startActivity(intent);
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView, arg1, pos);
            }
        });

        // 绑定加载更多
        binding.listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Without more pages, the footer is told loading is complete so it stops asking.
                if (hasMore) {
                    loadPage( "load_more");
                } else {
                    binding.listView.loadComplete(false, null);
                }
            }
        });
        binding.listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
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
                // The empty layout doubles as a retry button, restarting from the first page with
                // the loading view shown.
                loadPage( "load_first");
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
    }

    @Override
    protected MedCaseContract.MedCasePresenter createPresenter() {
        return new MedCaseContract.MedCasePresenter();
    }

    @Override
    public void postMedCaseTypeList(ArrayList<MedCase> mc) {
        try {
            // 隐藏加载对话框
            if ("load_first".equals(this.loadType)) {
                binding.layoutLoading.getRoot().setVisibility(View.GONE);
                // page is reset again before the increment below, so a successful first load
                // leaves page at 1.
                page = 0;
            } else if ("load_more".equals(this.loadType)) {
            } else if ("load_pull_refresh".equals(this.loadType)) {
                binding.listView.onRefreshComplete();
            }
            // 当前加载第一页数据，清空列表MAP
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(this.loadType)) {
                // Only first-page and refresh loads replace the list; load_more appends to it.
                if(null != medCases) {
                    medCases.clear();
                } else {
                    medCases = new ArrayList<MedCase>();
                }
            }

            // 加入新的列表数据
            if (mc != null && mc.size() > 0) {
                medCases.addAll(mc);
                page++;
                // A short page of fewer than 20 rows is taken as the last one.
                if (mc.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                binding.listView.setHasMoreItems(hasMore);
                binding.listView.loadComplete(hasMore, mc);
            } else {
                // An empty reply ends paging but keeps whatever is already listed.
                hasMore = false;
                binding.listView.setHasMoreItems(false);
            }

            // After an empty first load, the empty layout is shown so the user can tap to retry.
            if(null == medCases || medCases.size() == 0) {
                // 显示重试按钮
                binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
            } else {
                binding.layoutEmpty.getRoot().setVisibility(View.GONE);
            }

            // The list is handed to the adapter again, since it may have been created here after
            // the adapter was built.
            adapter.setList(medCases);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any exception during the update is shown as a toast with its message rather than
            // propagating.
            ToastUtil.show(getActivity(), e.getMessage());
        }
    }

    @Override
    public void postMedCaseTypeListFailed(Throwable throwable) {}

    /**
     * The cloud disk callbacks are part of MedCaseView and do nothing in this list.
     */
    @Override
    public void getCloudDiskSave(String savaPath) {

    }

    @Override
    public void getCloudDiskSaveFailed(Throwable throwable) {

    }
}
