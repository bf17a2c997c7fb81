/*
 * Shows the user's meetings as a paged list with pull-to-refresh and load-more. LoadMeetingsTask
 * fetches 20 items per request at offset pageIndex * 20 and merges them into meetings according to
 * its load type. Opening an item runs SurveyOpenTask, which turns the item's URL into an intent,
 * starts it and sets needsRefresh, so onResume reloads the first page on return. Both tasks and
 * any alert dialog are kept in fields so onDestroy can cancel or dismiss them.
 */
package cn.dorvebex.android.research.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.research.adapter.ResearchAdapter;
import cn.dorvebex.android.research.model.Meeting;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.shuyu.gsyvideoplayer.lib.R;
import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingListFragment extends LazyLoadFragment {

    private Context context;
    private String userToken;
    /**
     * Comes from the "user_status" argument and is sent as the status filter; it stays null when
     * no arguments were given.
     */
    private String userStatus;

    /**
     * Stays null until the first successful load, so the adapter may be built with a null list.
     */
    private ArrayList<Meeting> meetings;
    private ResearchAdapter adapter;

    private XRecyclerView recyclerView;
    private View progressView;
    private LinearLayout emptyView;
    // 当前页数
    private int pageIndex = 0;
    // 是否还有更多
    boolean hasMore = false;

    /**
     * Only the latest list load is tracked; a new refresh cancels the old one first.
     */
    LoadMeetingsTask loadTask;

    /**
     * Index of the last opened item; every finished load scrolls back to it.
     */
    private int position;

    private SurveyOpenTask openTask;
    /**
     * loadData starts a load only once this is true, because the task uses views found in
     * onCreateView.
     */
    private boolean viewCreated;
    private Dialog dialog;
    /**
     * Set after a survey is opened and cleared in onResume, so one return triggers one reload.
     */
    public boolean needsRefresh;

    public MeetingListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 当前activity
        context = getActivity();
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        Bundle bundle = getArguments();
        if (bundle != null) {
            userStatus = bundle.getString("user_status");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_research_list_2, container, false);
        progressView = v.findViewById(R.id.progress);
        emptyView = v.findViewById(R.id.empty_box);
        recyclerView = v.findViewById(R.id.list);
        // 创建线性布局
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
        // 垂直方向
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 给RecyclerView设置布局管理器
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setRefreshHeader(new CustomRefreshHeader(context));
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));

        adapter = new ResearchAdapter(getActivity(), meetings);
        recyclerView.setAdapter(adapter);

        setListeners();
        // Set before loadData runs; otherwise the first load would be skipped.
        viewCreated = true;
        loadData();
        return v;
    }

    @Override
    public void onDestroy() {
        // AsyncTask.cancel(true) keeps onPostExecute from running, so a finished request cannot
        // touch views after the fragment is gone.
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (openTask != null) {
            openTask.cancel(true);
            openTask = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /* 从调查问卷中返回时刷新数据 */
    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            // Cancelling first stops two loads from both changing pageIndex and meetings.
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new LoadMeetingsTask("load_pull_refresh");
            loadTask.execute();
        }
    }

    private void setListeners() {
        recyclerView.setLoadingListener(new BaseListLoadingListener(this));
        adapter.setOnItemClickListener(new ItemClickForwarder(this));
        adapter.setOnItemActionListener(new ItemActionForwarder(this));
    }

    @Override
    protected void loadData() {

        // pageIndex 0 means no page has loaded yet, so later calls do not reload a list that
        // already has pages.
        if (viewCreated && dataLoaded && pageIndex == 0) {
            loadTask = new LoadMeetingsTask("load_first");
            loadTask.execute();
        }

    }

    /**
     * An inner class that reads and writes the fragment's paging fields and views. loadType is
     * "load_first", "load_more" or "load_pull_refresh".
     */
    class LoadMeetingsTask extends AsyncTask<Object, Integer, String> {

        private boolean networkOk = false;

        private Exception error;
        // 数据加载方式标志，load_first：首次加载，load_more：加载更多，load_pull_refresh：下拉刷新
        private String loadType;

        LoadMeetingsTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onPreExecute() {
            // Read on the main thread; when false, doInBackground makes no request.
            networkOk = NetworkUtil.getNetworkType(context) != 0;
            if (networkOk) {
                // 首次加载显示加载进度条
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                }
                // First load and refresh reset paging before the request, so it asks for offset 0,
                // while load-more keeps the current pageIndex.
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    emptyView.setVisibility(View.GONE);
                    pageIndex = 0;
                    hasMore = false;
                }
            }
        }

        @Override
        protected String doInBackground(Object[] params) {
            String json = null;
            try {
                if (networkOk) {
                    // The offset comes from pages already loaded, e.g. pageIndex 3 asks for items
                    // 60 to 79.
                    json = SurveyApi.fetchMySurveys(userToken, "", userStatus, pageIndex * 20, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            if (!networkOk) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                // Both indicators stop here whatever the load type, so neither keeps spinning.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                return;
            }
            // Indicators stop before the error checks, so a failed load still ends their
            // animation.
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                // 加载完毕
                recyclerView.loadMoreComplete();
            } else {
                // 下拉刷新完成
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(json)) {
                return;
            }
            ArrayList<Meeting> items;
            try {
                JSONObject jObject = new JSONObject(json);
                String errMsg = jObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                // getJSONArray throws if "data_list" is missing, which goes to the catch below
                // like a server error.
                JSONArray jArray = jObject.getJSONArray("data_list");
                items = new ArrayList<>();
                Meeting s;
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject item = jArray.getJSONObject(i);
                    s = new Meeting(item);
                    items.add(s);
                }
            } catch (Exception e) {
                ToastUtil.showToast(getActivity(), e.getMessage(), MessageType.NET);
                // The empty view appears only when nothing is shown yet, so a failed load-more
                // keeps the current list.
                if (meetings == null || meetings.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                return;
            }
            // 列表内容
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                recyclerView.scrollToPosition(0);
                if (meetings != null) {
                    meetings.clear();
                } else {
                    meetings = new ArrayList<>();
                }

            }
            if (items.size() > 0) {
                // 不足一页说明没有更多
                if (items.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                // 更新数据
                meetings.addAll(items);
                // The page count advances only when items came back, so the next offset skips
                // exactly what was added.
                pageIndex++;
            } else {
                hasMore = false;
            }
            recyclerView.setNoMore(!hasMore);
            if (!hasMore) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }
            adapter.setItems(meetings);
            adapter.notifyDataSetChanged();
            // After a refresh triggered by returning from a survey, this brings the list back to
            // the item that was opened.
            recyclerView.scrollToPosition(position);
            if (meetings == null || meetings.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

    }

    /* 打开问卷 */
    final void openSurvey(final int position) {
        // The index is stored for scrolling after the refresh, and meetings.get throws if it is
        // out of range.
        this.position = position;
        Meeting survey = meetings.get(this.position);
        if (openTask != null) {
            openTask.cancel(true);
        }
        // The list position, not the meeting id, is passed as surveyId.
        openTask = new SurveyOpenTask(this.position, survey.url);
        openTask.execute();
    }

    /**
     * Fetches the survey link for one item on a background thread, then opens it or shows the
     * server's message.
     */
    class SurveyOpenTask extends AsyncTask<Object, Integer, String> {

        private int surveyId;
        private String url;
        private boolean networkOk = false;
        private Exception error;

        SurveyOpenTask(int surveyId, String url) {
            this.surveyId = surveyId;
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            networkOk = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object[] objects) {
            String json = null;
            try {
                if (networkOk) {
                    json = SurveyApi.fetchSurvey(url);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            if (!networkOk) {
                ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject json_data = new JSONObject(json);
                String mErrMsg = json_data.optString("err_msg");
                if (!TextUtils.isEmpty(mErrMsg)) {
                    // The alert is stored in the dialog field so onDestroy can dismiss it.
                    showMessageDialog(mErrMsg, surveyId);
                } else {
                    String data = json_data.optString("data");
                    // 跳转到url
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    // 解析并打开链接
                    Intent intent = UrlIntentResolver.resolveUrlIntent(context, "", "quick", data, "", "e_survey");
                    if (intent == null) {
                        return;
                    }
                    // 调查问卷关闭后返回时刷新
                    startActivity(intent);
                    // Set after the activity starts, so the list reloads in onResume when the user
                    // comes back.
                    needsRefresh=true;
                }
            } catch (Exception e) {
                // 解析失败时忽略
            }
        }
    }

    /**
     * Each call replaces the stored dialog with a new alert showing the message.
     */
    private void showMessageDialog(String message, final int surveyId) {
        dialog = DialogUtils.createAlertDialog(context, message);
        dialog.show();
    }
}
