/*
 * Shows a paged list of question-and-answer items. It starts from a cached first-page response
 * read in onCreate, then fetches from the server through ListLoadTask. Every request hands its
 * JSON to the shared taskListener, which parses it and replaces or extends caseList according to
 * the loadType field. It also advances page and hasMore, updates whichever adapter from selected,
 * and caches responses that replace the list. Item clicks open CaseDetailActivity with request
 * code 3, and its result either drops the clicked item or reloads from page zero.
 */
package cn.dorvebex.android.caseCommunication.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.dorvebex.android.caseCommunication.adapter.MessageListAdapter;
import cn.dorvebex.android.caseCommunication.adapter.QaListAdapter;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.error.MessageType;

import java.util.ArrayList;

import cn.dorvebex.android.async.TaskSuccessListener;

import cn.dorvebex.android.qa.model.CollectedQa;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.dorvebex.android.R;

import cn.dorvebex.android.community.task.ListLoadTask;

import cn.dorvebex.android.common.util.ToastUtil;

import androidx.core.view.ViewCompat;

/**
 * 病例问答列表Fragment。支持分页加载、下拉刷新和缓存。
 */
public class MyCaseFragment extends BaseLazyFragment {

    /**
     * loadType holds one of these tags while a request runs, and taskListener reads it to decide
     * whether the response replaces or extends the list.
     */
    private static final String LOAD_PULL_REFRESH = "load_pull_refresh";
    private static final String LOAD_FIRST = "load_first";
    private static final String LOAD_MORE = "load_more";

    private String from; // 数据来源
    private Context appContext;
    private PullToRefreshPagingListView listView;
    private View loadingView;
    private ListLoadTask loadTask;
    private MessageListAdapter myCaseAdapter;
    private QaListAdapter otherCaseAdapter;
    
    private boolean viewCreated;
    /**
     * Index of the next page to request; replacing loads reset it to zero and each non-empty
     * response increments it, so after a first load the next load-more asks for page 1.
     */
    private int page = 0;
    private int selectedPosition;
    private String loadType;
    private int userId;
    private int nowUserId;
    private String type;
    /**
     * True only when the last non-empty response held at least 20 items; load-more requests are
     * sent only while it is set.
     */
    private boolean hasMore = false;
    private LinearLayout emptyLayout;

    private ArrayList<CollectedQa> caseList;
    /**
     * Built in onCreate from userId and type, e.g. case_communication_12_t for user 12 and type t.
     */
    private String cacheKey;
    private AppDao cacheStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getActivity();
        
        if (getArguments() != null) {
        	from = getArguments().getString("from");
            userId = getArguments().getInt("user_id");
            nowUserId = getArguments().getInt("now_user_id");
            type = getArguments().getString("type");
        }
        String cacheJson;
        // Any failure reading or parsing the cache is only logged, leaving caseList null until a
        // response arrives; a cached response with an empty data array also gives null.
        try {
            cacheKey = "case_communication_" + userId + "_" + type;
            cacheStore = DatabaseManager.getStore(appContext.getApplicationContext());
            cacheJson = cacheStore.get(cacheKey);
            JSONObject cacheJsonObject = new JSONObject(cacheJson);
            caseList = parseCaseList(cacheJsonObject);
        } catch (Exception e) {
        	Log.e(className, e.toString());
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.case_my_case_fragment, container, false);
        loadingView = v.findViewById(R.id.progress);
        emptyLayout = v.findViewById(R.id.layout_empty);
        listView = v.findViewById(R.id.case_list_view);
        
        listView.setHasMoreItems(false);
        // "my" selects MessageListAdapter; any other source uses QaListAdapter.
        if (from.equals("my")) {
        	myCaseAdapter = new MessageListAdapter(appContext, caseList);
        	myCaseAdapter.setSource(type);
            listView.setAdapter(myCaseAdapter);
        } else {
        	otherCaseAdapter = new QaListAdapter(appContext, caseList);
        	otherCaseAdapter.setUserId(userId);
            listView.setAdapter(otherCaseAdapter);
        }
        ViewCompat.setNestedScrollingEnabled(listView, true);
        
        bindListeners();
        viewCreated = true;

        // If the fragment became visible before its view existed, BaseLazyFragment has already set
        // dataLoaded while onLazyLoad returned early, so this call performs the first load;
        // otherwise the load waits for a later resume or visibility change.
        onLazyLoad();
        return v;
    }
    
    @Override
	protected void onLazyLoad() {
		// The method is reached both from onCreateView and from BaseLazyFragment's visibility
		// check, and it must load only once both conditions hold; it does not call the base hooks
		// such as lazyLoad.
		if (!viewCreated || !dataLoaded) {
			return;
		}
    	// Once a non-empty response has advanced page past zero, later calls do nothing.
    	if (page == 0) {
            loadType = LOAD_FIRST;
            loadTask = new ListLoadTask(getActivity(), loadType, userId, nowUserId, type, page, taskListener);
            loadTask.setLoadingView(loadingView);
            loadTask.execute();
        }
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 判断结果码是否正确
        if (resultCode == Activity.RESULT_OK) {
            // 判断请求码，是由哪个Activity发出的
            switch (requestCode) {
                case 3: // 病例详情页返回
                {
                	// RESULT_OK with no data counts as deletion of the clicked item, removed
                	// locally at selectedPosition; any returned data instead triggers a full
                	// reload.
                	if (data == null) {
                		ToastUtil.show(appContext, "删除成功");
                		caseList.remove(selectedPosition);
                		if (from.equals("my")) {
                			myCaseAdapter.setItems(caseList);
                			myCaseAdapter.setSource(type);
                    		myCaseAdapter.notifyDataSetChanged();
                    	} else {
                    		otherCaseAdapter.setItems(caseList);
                    		otherCaseAdapter.notifyDataSetChanged();
                    	}
                	} else {
                		// Resetting page and cancelling the running task lets the reload's
                		// response, read as LOAD_FIRST, replace the list rather than extend it.
                		page = 0;
                		if (loadTask != null) {
                            loadTask.cancel(true);
                        }
                        loadType = LOAD_FIRST;
                        loadTask = new ListLoadTask(getActivity(), loadType, userId, nowUserId, type, page, taskListener);
                        loadTask.setLoadingView(loadingView);
                        loadTask.execute();
                	}
                	
                    break;
                }
            }
        }
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            	// Positions include header rows, so subtracting the header count gives the
            	// caseList index; e.g. with one header, position 3 maps to item 2.
            	int headerViewsCount = listView.getHeaderViewsCount();
            	selectedPosition = position - headerViewsCount;
                if (selectedPosition < 0) {
                    // 点击头部时
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                    return;
                }
                CollectedQa caseItem = caseList.get(selectedPosition);
                if (caseItem == null) {
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("qa_id", caseItem.qaId);
                bundle.putInt("user_id", userId);
                Intent intent = new Intent(appContext, CaseDetailActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });

        // 分页加载
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // 获取listview更多数据
                if (hasMore) {
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadType = LOAD_MORE;
                    loadTask = new ListLoadTask(getActivity(), loadType, userId, nowUserId, type, page, taskListener);
                    loadTask.setLoadingView(loadingView);
                    loadTask.execute();
                } else {
                    listView.loadComplete(false, null);
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                // Pull-to-refresh cancels any running load and requests the first page again;
                // the response replaces the list.
                loadType = LOAD_PULL_REFRESH;
                loadTask = new ListLoadTask(getActivity(), loadType, userId, nowUserId, type, 0, taskListener);
                loadTask.setLoadingView(loadingView);
                loadTask.execute();
            }
        });
    }

    /**
     * Every ListLoadTask shares this listener, and it reads loadType when the response arrives,
     * which is why the refresh, load-more and reload paths cancel the running task before starting
     * another.
     */
    TaskSuccessListener taskListener = new TaskSuccessListener() {

        @Override
        public void onTaskSuccessListener(JSONObject response) {
            // 完成listview下拉刷新
            if (LOAD_PULL_REFRESH.equals(loadType)) {
                listView.onRefreshComplete();
            }
            ArrayList<CollectedQa> dataList;
            try {
            	// A response carrying err_msg, or one that fails to parse, shows a network error
            	// and leaves the list, page and cache unchanged; any refresh indicator was already
            	// stopped above.
            	dataList = parseCaseList(response);
            } catch (Exception e) {
                ToastUtil.showError(appContext, "网络异常", MessageType.NET);
                return;
            }
            // Replacing loads reset page and empty caseList in place, creating it if the cache
            // gave none, and show the empty layout only when the response had no items.
            if (LOAD_FIRST.equals(loadType) || LOAD_PULL_REFRESH.equals(loadType)) {
                page = 0;
                if (caseList != null) {
                	caseList.clear();
                } else {
                	caseList = new ArrayList<CollectedQa>();
                }
                if (dataList == null || dataList.size() == 0) {
                	 emptyLayout.setVisibility(View.VISIBLE);
                } else {
                	emptyLayout.setVisibility(View.GONE);
                }
            }
            if (dataList != null && dataList.size() > 0) {
                // A response with fewer than 20 items is taken as the last page: 20 items sets
                // hasMore, 7 clears it.
                if (dataList.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                caseList.addAll(dataList);
                page++;
                listView.setHasMoreItems(hasMore);
                listView.loadComplete(hasMore, dataList);
            } else {
                hasMore = false;
                listView.setHasMoreItems(false);
            }
            if (from.equals("my")) {
            	myCaseAdapter.setItems(caseList);
            	myCaseAdapter.setSource(type);
            	myCaseAdapter.notifyDataSetChanged();
            } else {
            	otherCaseAdapter.setItems(caseList);
            	otherCaseAdapter.notifyDataSetChanged();
            }
            // Only first-load and refresh responses are cached, so the stored JSON comes from a
            // page-zero request, which onCreate parses on the next creation.
            if (cacheStore != null
                    && !LOAD_MORE.equals(loadType)) {
                cacheStore.put(cacheKey, response.toString());
            }
        }
    };

    /**
     * Throws with the server's text when err_msg is non-empty, and returns null rather than an
     * empty list when the data array has no entries; callers treat null as no items.
     */
    private ArrayList<CollectedQa> parseCaseList(JSONObject response) throws Exception {
        // 接口请求错误处理
        String errorMessage = response.optString("err_msg");
        if (!TextUtils.isEmpty(errorMessage)) {
            throw new Exception(errorMessage);
        }
        JSONArray jsonArray = response.getJSONArray("data");
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        ArrayList<CollectedQa> dataList = new ArrayList<CollectedQa>();
        for (int i = 0; i < jsonArray.length(); i++) {
            CollectedQa item = new CollectedQa(jsonArray.getJSONObject(i));
            dataList.add(item);
        }
        return dataList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
        	loadTask.cancel(true);
            loadTask = null;
        }
    }
}
