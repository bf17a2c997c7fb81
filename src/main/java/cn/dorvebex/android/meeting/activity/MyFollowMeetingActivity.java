/*
 * Lists the meetings the current user follows, grouped by MonthGroupedAdapter, with
 * pull-to-refresh and pages of 20. onCreate reads the user id and token from prefs, builds the
 * list and starts a first FollowMeetingTask; later loads come through the refresh listener. Each
 * task checks connectivity, fetches a page by user id, parses the "data_list" array into Meeting
 * objects and replaces or extends followList, with pageNumber and hasMore shared across tasks.
 */
package cn.dorvebex.android.meeting.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.MeetingApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.home.adapter2.MonthGroupedAdapter;
import cn.dorvebex.android.meeting.model.Meeting;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFollowMeetingActivity extends BaseCompatActivity
{
    Activity activity;
    /**
     * Parsed from the stored "user_id" string with "0" as default; a non-numeric value makes
     * Long.parseLong throw in onCreate.
     */
    private long userId;
    String userToken;

    private View progressView;
    private LinearLayout emptyView;
    private XRecyclerView listView;
    /**
     * Null until the first successful load; replaced in place on refresh and extended on load
     * more.
     */
    ArrayList<Meeting> followList;
    private MonthGroupedAdapter followAdapter;
    FollowMeetingTask loadTask;

    /**
     * Next page to request, counted from 1; reset on first load and refresh, and advanced only
     * after a non-empty page.
     */
    private int pageNumber = 1;
    boolean hasMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_meeting);
        activity = this;
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id","0"));
        userToken = PrefsHolder.userPrefs.getString("user_token",null);
        initViews();
        // Built after initViews so listView exists, and before bindListeners, which attaches the
        // item click listener to this adapter; followList is still null here and is passed in
        // later through setItems.
        followAdapter = new MonthGroupedAdapter(activity, followList);
        followAdapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        listView.setAdapter(followAdapter);
        bindListeners();
        loadTask = new FollowMeetingTask("load_first");
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling means AsyncTask will not call onPostExecute, so no result touches the
        // destroyed activity's views.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void bindListeners()
    {
        listView.setLoadingListener(new MyFollowRefreshListener(this));
        followAdapter.setOnItemClickListener(new MyFollowItemClickListener(this));
    }

    private void initViews()
    {
        initHeaderBar();
        setHeaderTitle("我关注的会议");
        setHeaderBack();

        progressView = findViewById(R.id.progress);
        emptyView = findViewById(R.id.empty_view);
        listView = findViewById(R.id.result_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        listView.setRefreshHeader(new CustomRefreshHeader(activity));
        listView.setLoadingMoreFooter(new CustomMoreFooter(activity));
    }

    /**
     * 异步加载关注会议
     */
    class FollowMeetingTask extends AsyncTask<Object,Integer,String>
    {
        private boolean networkAvailable = false;
        private String loadType;
        private Exception exception;

        FollowMeetingTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected String doInBackground(Object... params)
        {
            try {
                if (networkAvailable) {
                    // pageNumber was reset in onPreExecute for first load and refresh; page size
                    // 20 must match the "fewer than 20" check in onPostExecute.
                    return MeetingApi.getCollectList(userId, pageNumber, 20);
                }
            } catch (Exception e) {
                exception = e;
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            // A network type of 0 counts as offline; the paging state is then left untouched.
            networkAvailable = NetworkUtil.getNetworkType(activity) != 0;
            if (networkAvailable) {
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                }
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    emptyView.setVisibility(View.GONE);
                    pageNumber = 1;
                    hasMore = false;
                }
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Offline, a toast is shown and both list indicators are stopped; the list and paging
            // state stay as they were.
            if (!networkAvailable) {
                ToastUtil.showToast(activity, "网络连接不可用，请稍后再试", MessageType.NET);
                listView.refreshComplete();
                listView.loadMoreComplete();
                return;
            }
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                listView.loadMoreComplete();
            } else {
                listView.refreshComplete();
                listView.loadMoreComplete();
            }
            // A failed request shows the exception's message and keeps the current list.
            if (null != exception) {
                ToastUtil.showToast(activity, exception.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }

            ArrayList<Meeting> modelList = new ArrayList<Meeting>();
            try {
                // A non-empty "err_msg" is thrown so it lands in the same catch as a parse error
                // and shows "网络异常" instead of the server's text; a missing "data_list" also throws
                // from getJSONArray.
                JSONObject object = new JSONObject(result);
                String errMsg = object.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                JSONArray dataList = object.getJSONArray("data_list");
                if (dataList != null || dataList.length() > 0) {
                    // Each element becomes a Meeting through its JSONObject constructor; one
                    // malformed element aborts the whole page.
                    for (int i = 0; i < dataList.length(); i++) {
                        modelList.add(new Meeting(dataList.getJSONObject(i)));
                    }
                }
            } catch (Exception e) {
                showToast("网络异常");
                return;
            }

            // Scroll to the top before a replacement, so a refreshed list starts at its first
            // item.
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                listView.scrollToPosition(0);
                if (null != followList) {
                    followList.clear();
                } else {
                    followList = new ArrayList<Meeting>();
                }
            }

            if (modelList.size() > 0) {
                // For example, 20 items set hasMore true and move pageNumber from 1 to 2; 13 items
                // set hasMore false; an empty page sets it false without moving pageNumber.
                if (modelList.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }

                followList.addAll(modelList);
                pageNumber++;
            } else {
                hasMore = false;
            }
            listView.setNoMore(!hasMore);
            if (!hasMore) {
                listView.setLoadingMoreEnabled(false);
            } else {
                listView.setLoadingMoreEnabled(true);
            }

            followAdapter.setItems(followList);
            followAdapter.notifyDataSetChanged();
            // The empty view is only shown here; onPreExecute hides it on the next first load or
            // refresh.
            if (null == followList || 0 == followList.size()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
