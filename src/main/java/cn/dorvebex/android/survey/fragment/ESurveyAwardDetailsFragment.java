/*
 * Shows a paged list of finished survey records, filtered by an award type, in a pull-to-refresh
 * recycler list. Pages of 20 are loaded by a background task, and each page is either appended to
 * the list or replaces it. onCreate turns the fragment's "type" argument into the award filter,
 * onCreateView builds the list and starts the first load, and the list's refresh and load-more
 * callbacks start later loads. All loads share the page counter, the hasMore flag, the awards list
 * and the single loadTask field, so starting a load cancels the one before it.
 */
package cn.dorvebex.android.survey.fragment;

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
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.R;
import cn.dorvebex.android.research.adapter.HistoryAdapter;
import cn.dorvebex.android.research.model.Meeting;

import org.json.JSONArray;
import org.json.JSONObject;

public class ESurveyAwardDetailsFragment extends BaseLazyFragment {

    private Context context;
    private String token;

    private XRecyclerView recyclerView;
    private HistoryAdapter adapter;
    private LoadTask loadTask;
    private LinearLayout emptyView;
    /**
     * Stays null until a successful first load or refresh creates it, and the adapter is built
     * while it is still null.
     */
    private ArrayList<Meeting> awards;
    /**
     * Counts the non-empty pages appended so far; the request offset is page * 20, so after two
     * pages the next request starts at 40.
     */
    private int page = 0;
    /**
     * Set true only when the last page held at least 20 items, and load-more requests are ignored
     * while it is false.
     */
    private boolean hasMore = false;
    private View loadingView;

    private String type,awardType;

    /**
     * Set at the end of onCreateView so that onLazyLoad does not touch views before they exist.
     */
    private boolean initialized;

    //设置松开刷新，刷新监听
    private void initRefreshListener(){
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Cancelling the running task before replacing it leaves only one task writing
                // into page and awards.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadTask("load_pull_refresh");
                loadTask.execute();
            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new LoadTask("load_more");
                    loadTask.execute();
                }
            }
        });
    }


    /**
     * The label goes into the arguments bundle so that onCreate can read it back when the fragment
     * is created.
     */
    public static ESurveyAwardDetailsFragment newInstance(String type) {
        ESurveyAwardDetailsFragment fragment = new ESurveyAwardDetailsFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onLazyLoad() {
        //如果view已经初始化，并且数据还没有加载
        if (!initialized || !dataLoaded){
            return;
        }
        if (page==0) {
            loadTask = new LoadTask("load_first");
            loadTask.execute();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Read once per creation, with an empty string when no token is stored.
        token = PrefsHolder.userPrefs.getString("user_token", "");
        if (getArguments() != null) {
            type = getArguments().getString("type", "");
        }

        // "全部" gives an empty award type, two other labels and "非麦粒奖励" map to Meeting constants,
        // and any unrecognised label falls through to PAY_TYPE_OTHER.
        if (type.equals("全部")){
            awardType = "";
        }else if (type.equals("麦粒奖励")){
            awardType = Meeting.PAY_TYPE_MAIL;
        }else if (type.equals("非麦粒奖励")){
            awardType = Meeting.EMPTY_VALUE;
        }else if (type.equals("积分奖励")){
            awardType = Meeting.PAY_TYPE_POINTS;
        }else {
            awardType = Meeting.PAY_TYPE_OTHER;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.award_fragment_award,container,false);
        loadingView = v.findViewById(R.id.load);
        emptyView = v.findViewById(R.id.empty_search);
        recyclerView = v.findViewById(R.id.rv_award);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRefreshHeader(new CustomRefreshHeader(context));
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));

        adapter = new HistoryAdapter(getActivity(), awards);
        recyclerView.setAdapter(adapter);

        initRefreshListener();
        //此时view已经初始化
        initialized = true;
        // Called here because the view is now ready; whether loading starts still depends on the
        // checks in onLazyLoad.
        onLazyLoad();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so a fetch that finishes late cannot
        // update the views of a destroyed fragment.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * 请求奖励明细数据
     */
    class LoadTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        private String loadType;
        /**
         * Decided in onPreExecute on the UI thread, before doInBackground reads it.
         */
        private boolean networkAvailable = false;

        LoadTask(String type) {
            loadType = type;
        }

        @Override
        protected String doInBackground(Object[] params) {
            String json = null;
            try {
                if (networkAvailable) {
                    // Asks for finished records at offset page * 20 with a limit of 20; for
                    // example, page 1 requests items 20 to 39.
                    json = SurveyApi.fetchMySurveys(token,awardType, Meeting.STATUS_FINISH, page * 20, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // Without a connection, the refresh header and the load-more footer are completed.
            if (!networkAvailable) {
                ToastUtil.show(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                return;
            }
            // Each load type closes only its own indicator: a first load hides the loading view,
            // load-more completes header and footer, and a refresh completes the header.
            if ("load_first".equals(loadType)) {
                loadingView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)){
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }else {
                recyclerView.refreshComplete();
            }
            // A failed request shows its message and leaves the list, page and hasMore unchanged.
            if (error != null) {
                ToastUtil.show(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(json)) {
                return;
            }
            ArrayList<Meeting> tmp;
            try {
                JSONObject jsonObject = new JSONObject(json);
                String errMsg = jsonObject.optString("err_msg");
                // A server error message is thrown so that the catch below handles it the same way
                // as a parse failure.
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }

                JSONArray dataJsonArray = jsonObject.getJSONArray("data_list");
                // An empty page with no items loaded shows the empty view; with items loaded it ends
                // paging below, and a refresh clears the list.
                if ((dataJsonArray==null||dataJsonArray.length()==0) && (awards==null||awards.isEmpty())){
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                tmp = new ArrayList<>();
                for (int i = 0; i < dataJsonArray.length(); i++) {
                    JSONObject dataJson = dataJsonArray.getJSONObject(i);
                    tmp.add(new Meeting(dataJson));
                }
            } catch (Exception e) {
                // Any parse failure or server error shows the empty view and returns before page
                // or awards change.
                emptyView.setVisibility(View.VISIBLE);
                return;
            }

            // A first load or refresh replaces the list instead of appending to it, and scrolls
            // back to the top.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                recyclerView.smoothScrollToPosition(0);
                if (awards == null) {
                    awards = new ArrayList<>();
                } else {
                    awards.clear();
                }
            }
            // For example, 20 items set hasMore true and page to 1, while 7 items set hasMore
            // false but still increment page.
            if (tmp.size() > 0) {
                if (tmp.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                awards.addAll(tmp);
                page++;
            } else {
                hasMore = false;
            }

            // The footer's no-more state and the load-more switch both follow hasMore.
            recyclerView.setNoMore(!hasMore);
            if (!hasMore){
                recyclerView.setLoadingMoreEnabled(false);
            }else {
                recyclerView.setLoadingMoreEnabled(true);
            }
            adapter.setItems(awards);
            adapter.notifyDataSetChanged();
            // This covers a refresh that cleared the list and got back an empty page.
            if (awards==null||awards.size()==0){
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as no connection; in that case no request is sent and
            // onPostExecute only shows a toast.
            networkAvailable = NetworkUtil.getNetworkType(context)!=0;
            if (networkAvailable) {
                if ("load_first".equals(loadType)) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    emptyView.setVisibility(View.GONE);
                    // page is reset before doInBackground reads it, so a first load or refresh
                    // always requests offset 0.
                    page = 0;
                    hasMore = false;
                }
            }
        }
    }
}
