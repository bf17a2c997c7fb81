/*
 * Shows, page by page, the user's surveys in STATUS_FINISH, filtered by a reward type taken from
 * the 'type' argument. onCreate reads the token and maps the type to grantType. onCreateView wires
 * the XRecyclerView, a HistoryAdapter and ListLoadingListener, then calls loadData for the first
 * page. Each load is a LoadTask in load_first, load_pull_refresh or load_more mode. The task and
 * ListLoadingListener share pageIndex, hasMore and loadTask.
 */
package cn.dorvebex.android.research.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.api.SurveyApi;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.research.adapter.HistoryAdapter;
import cn.dorvebex.android.research.model.Meeting;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.shuyu.gsyvideoplayer.lib.R;
import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResearchListFragment extends LazyLoadFragment {

    private Context context;

    private XRecyclerView listView;
    private View progressView;
    private LinearLayout emptyView;

    private HistoryAdapter adapter;
    /**
     * Starts null and is created on the first successful load. After setItems the adapter shares
     * this same list, so clearing it on refresh empties the adapter's data too.
     */
    private ArrayList<Meeting> items;

    // 翻页
    private int pageIndex = 0;
    /**
     * Package-visible so ListLoadingListener can skip load-more; LoadTask sets it from the size of
     * each returned page.
     */
    boolean hasMore = false;

    private String token;

    private boolean viewCreated;

    private String type;
    private String grantType;

    /**
     * The task whose result is wanted. ListLoadingListener cancels it before replacing it, and
     * onDestroy cancels it before dropping it.
     */
    LoadTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Read once here, so a token changed later is not seen by this fragment's requests.
        token = PrefsHolder.userPrefs.getString("user_token", "");
        if (getArguments() != null) {
            type = getArguments().getString("type", "");
        }
        // Each tab label maps to a Meeting pay-type constant that is sent as grantType. The 全部
        // label sends an empty string, and any unrecognised label falls through to PAY_TYPE_OTHER.
        if (type.equals("全部")) {
            grantType = "";
        } else if (type.equals("麦粒奖励")) {
            grantType = Meeting.PAY_TYPE_MAIL;
        } else if (type.equals("非麦粒奖励")) {
            grantType = Meeting.EMPTY_VALUE;
        } else if (type.equals("积分奖励")) {
            grantType = Meeting.PAY_TYPE_POINTS;
        } else {
            grantType = Meeting.PAY_TYPE_OTHER;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_research_list_2, container, false);
        progressView = v.findViewById(R.id.progress);
        emptyView = v.findViewById(cn.dorvebex.android.R.id.empty_box);
        listView = v.findViewById(cn.dorvebex.android.R.id.list);
        // 设置垂直方向
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        // 下拉
        listView.setRefreshHeader(new CustomRefreshHeader(context));
        // 加载更多
        listView.setLoadingMoreFooter(new CustomMoreFooter(context));
        // items is still null here, so the adapter starts with zero rows until the first load
        // hands it a list.
        adapter = new HistoryAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        setupLoadingListener();

        // Set before loadData so its view check passes; loadData also waits for the inherited
        // dataLoaded flag.
        viewCreated = true;
        loadData();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a late result
        // cannot touch this fragment's views after it is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Stores type in the arguments bundle, where onCreate reads it, including when the system
     * recreates the fragment.
     */
    public static ResearchListFragment newInstance(String type) {
        ResearchListFragment fragment = new ResearchListFragment();
        // 将数据放入bundle
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupLoadingListener() {
        listView.setLoadingListener(new ListLoadingListener(this));
    }

    @Override
    protected void loadData() {
        // Only the first page is fetched here. Once pageIndex has advanced, repeat calls do
        // nothing, and later pages come through ListLoadingListener.
        if (viewCreated && dataLoaded) {
            if (pageIndex == 0) {
                loadTask = new LoadTask("load_first");
                loadTask.execute();
            }
        }
    }

    /**
     * Fetches one page. onPreExecute runs on the main thread, checks the network and resets
     * paging; doInBackground calls SurveyApi off the main thread; onPostExecute updates the views
     * and the paging state.
     */
    class LoadTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private String mode;                                    //加载模式
        /**
         * Written in onPreExecute and read in doInBackground. AsyncTask always runs onPreExecute
         * first, so the worker sees the value.
         */
        private boolean networkAvailable = false;    //网络是否可用

        LoadTask(String mode) {
            this.mode = mode;
        }

        @Override
        protected String doInBackground(Object[] params) {
            String responseContent = null;
            try {
                if (networkAvailable) {
                    // The offset is pageIndex * 20, with a page size of 20. For example, after two
                    // full pages pageIndex is 2 and the request starts at row 40.
                    responseContent=SurveyApi.fetchMySurveys(token,grantType,Meeting.STATUS_FINISH,pageIndex * 20, 20);
                }
            } catch (Exception e) {
                // The exception is stored rather than thrown so onPostExecute can show its message
                // on the main thread.
                error = e;
            }
            return responseContent;
        }

        @Override
        protected void onPreExecute() {
            //检查网络是否可用
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            // Without a network nothing is reset, and doInBackground skips the request and returns
            // null.
            if (networkAvailable) {
                //首次加载时显示loading
                if ("load_first".equals(mode)) {
                    progressView.setVisibility(View.VISIBLE);
                }
                if ("load_first".equals(mode) || "load_pull_refresh".equals(mode)) {
                    emptyView.setVisibility(View.GONE);
                    // Resetting pageIndex here, before doInBackground reads it, makes first and
                    // refresh loads start at offset 0.
                    pageIndex = 0;
                    hasMore = false;
                }
            }
        }

        @Override
        protected void onPostExecute(String r) {
            // Both animations are stopped because this path does not check which one the user
            // started.
            if (!networkAvailable) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                listView.refreshComplete();
                listView.loadMoreComplete();
                return;
            }
            if ("load_first".equals(mode)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(mode)) {
                // 上拉加载更多时，加载动画消失定义
                listView.loadMoreComplete();
            } else {
                // 下拉刷新时，标记刷新完成，加载动画消失
                listView.refreshComplete();
            }
            // An error from doInBackground takes priority over any response. An empty response
            // with no error changes nothing beyond stopping the animation.
            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
            } else if (!TextUtils.isEmpty(r)) {
                ArrayList<Meeting> list;
                try {
                    JSONObject json = new JSONObject(r);
                    String errMsg = json.optString("err_msg");
                    // A non-empty err_msg takes the same path as a parse failure: the message is
                    // shown, the empty view too when no rows are loaded, and the method returns.
                    if (!TextUtils.isEmpty(errMsg)) {
                        throw new Exception(errMsg);
                    }
                    // An empty page yields an empty list, which ends paging and shows the empty
                    // view below when no rows remain.
                    JSONArray array = json.getJSONArray("data_list");
                    list = new ArrayList<Meeting>();
                    for (int i = 0; i < array.length(); i++) {
                        Meeting item = new Meeting(array.getJSONObject(i));
                        list.add(item);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(getActivity(), e.getMessage(), MessageType.NET);
                    if (items == null || items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // Old rows are cleared only after the new page has parsed, so a failed refresh
                // leaves the earlier rows on screen.
                if ("load_first".equals(mode) || "load_pull_refresh".equals(mode)) {
                    //下拉刷新时先移动到首位
                    listView.scrollToPosition(0);
                    //下拉刷新时先清除原有的数据
                    if (items != null) {
                        items.clear();
                    } else {
                        items = new ArrayList<Meeting>();
                    }
                }
                // For example, a page of 20 rows sets hasMore and moves pageIndex from 0 to 1. A
                // following page of 7 rows clears hasMore and moves it to 2. An empty page clears
                // hasMore and leaves pageIndex as it was.
                if (list.size() > 0) {
                    // 如果后台返回数据小于还是每页大小，则判断已经到结尾
                    if (list.size() < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    items.addAll(list);
                    pageIndex++;
                } else {
                    // 已经到结尾了
                    hasMore = false;
                }
                // The footer follows hasMore, so it stops offering load-more once a short or empty
                // page arrives.
                listView.setNoMore(!hasMore);
                if (!hasMore) {
                    //没有分页加载更多
                    listView.setLoadingMoreEnabled(false);
                } else {
                    //有分页加载更多
                    listView.setLoadingMoreEnabled(true);
                }
                // Passing items again matters after the first load, when this list replaces the
                // null the adapter was built with.
                adapter.setItems(items);
                adapter.notifyDataSetChanged();

                // Shows the empty view when the list ends with no rows, for example when a refresh
                // returns an empty page.
                if(items == null || items.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
