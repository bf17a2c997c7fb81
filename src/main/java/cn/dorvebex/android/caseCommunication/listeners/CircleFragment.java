/*
 * Shows a circle's post list, 20 posts per page, fetched through CommunityApi.getCircleList by the
 * inner LoadTask. First load, pull refresh ("load_pull_refresh") and load-more ("load_more") each
 * run as a LoadTask told apart by its loadType, started from loadData, CircleRefreshListener and
 * CirclePagingListener. Those listeners and CaseItemClickListener3 read and replace the
 * package-private fields, so loadTask, items, hasMore and position are shared between them, and
 * loadTask holds one task at a time.
 */
package cn.dorvebex.android.caseCommunication.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import cn.dorvebex.android.api.CommunityApi;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.caseCommunication.adapter.CaseListAdapter;
import cn.dorvebex.android.qa.model.CircleCaseListResult;
import cn.dorvebex.android.qa.model.QaPost;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;

import com.galvovik.listview.PullToRefreshPagingListView;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class CircleFragment extends LazyLoadFragment {

    PullToRefreshPagingListView listView;

    private CaseListAdapter adapter;
    Context context;
    private LinearLayout emptyView;
    private View progressView;
    ArrayList<QaPost> items;

    private int circleId;
    private int page = 0;
    private String sort;
    int userId;
    private String classify;
    private String sortName;
    boolean hasMore = false;
    LoadTask loadTask;
    int position;

    private boolean viewCreated;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK for request code 3 is taken to mean the opened post was deleted. The entry
        // at the position stored by CaseItemClickListener3 is removed locally, without a reload.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            ToastUtil.showToast(context, "删除成功");
            items.remove(position);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null){
            circleId = getArguments().getInt("circle_id");
            userId = getArguments().getInt("user_id");
            sort = getArguments().getString("sort");
            // The "mClassify" and "mSort" arguments become the classify and sortName values sent
            // with each request.
            classify = getArguments().getString("mClassify");
            sortName = getArguments().getString("mSort");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_with_empty_view, container, false);
        progressView = view.findViewById(R.id.progress);
        emptyView = view.findViewById(R.id.empty_list_view);
        listView = view.findViewById(R.id.list_with_empty_view);
        listView.setHasMoreItems(false);

        // items may still be null here; the adapter gets the real list through setItems after the
        // first result.
        adapter = new CaseListAdapter(context, items);
        adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        listView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        bindListeners();
        viewCreated = true;
        //不能放在viewCreated = true;前面，不然Fragment无法调用，无法加载网络数据
        loadData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null){
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * 绑定控件事件和按钮事件
     */
    private void bindListeners() {
        // 绑定帖子的标题点击事件
        listView.setOnItemClickListener(new CaseItemClickListener3(this));
        // paging
        listView.setPagingableListener(new CirclePagingListener(this));

        // pull down refresh
        listView.setOnRefreshListener(new CircleRefreshListener(this));
    }

    // 重写基类方法

    @Override
    protected void loadData() {
        // The first load runs only when the view exists, the base class's dataLoaded flag is set
        // and no page has been merged. page rises above 0 only after a non-empty result, so a
        // later call does not reload data already shown.
        if (viewCreated && dataLoaded && page == 0) {
            loadTask = new LoadTask("load_first");
            loadTask.execute();
        }
    }

    class LoadTask extends AsyncTask<Object, Integer, String> {
        /**
         * Set in onPreExecute; when false, doInBackground makes no request and onPostExecute only
         * toasts and ends the indicators.
         */
        private boolean connected = false;
        /**
         * Filled by doInBackground and read on the UI thread in onPostExecute, where the toast is
         * shown.
         */
        private Exception error;
        String loadType;

        public LoadTask(String loadType){
            this.loadType = loadType;
        }

        private void finishPaging() {
            // Only load-more tasks leave the list footer waiting; an empty batch with the current
            // hasMore ends that wait without adding rows.
            if (!"load_first".equals(loadType) && !"load_pull_refresh".equals(loadType)) {
                listView.loadComplete(hasMore, new ArrayList<QaPost>());
            }
        }

        private void finishLoading() {
            // Ends both indicators, the refresh spinner for pull refresh and the footer for
            // load-more, on exits that happen before the body is parsed.
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            }
            finishPaging();
        }
        @Override
        protected void onPostExecute(String result) {
            // When offline nothing was requested, so a toast is shown, the loading indicators are
            // ended and the list is left as it is.
            if (!connected) {
                ToastUtil.showToast(context, "网络连接不可用，请稍后再试",
                        MessageType.NET);
                finishLoading();
                return;
            }
            // Reached only after a connected request, so the first-load progress indicator shown
            // in onPreExecute is hidden here on every later path.
            progressView.setVisibility(View.GONE);
            // 网络异常
            if (error != null) {
                ToastUtil.showToast(context, error.getMessage(),
                        MessageType.NET);
                finishLoading();
                return;
            }
            if (TextUtils.isEmpty(result)) {
                finishLoading();
                return;
            }
            try {
                JSONObject resultObj = new JSONObject(result);
                // For pull refresh listView.onRefreshComplete() runs as soon as the body parses as JSON, even if
                // err_msg follows.
                if ("load_pull_refresh".equals(loadType)) {
                    listView.onRefreshComplete();
                }

                ArrayList<QaPost> newItems;
                try {
                    String errMsg = resultObj.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        //如果不为空，App提示异常
                        throw new Exception(errMsg);
                    }
                    // getJSONObject throws when "data" is missing or not an object, which lands in
                    // the catch below; an empty object ends paging and leaves the list unchanged.
                    JSONObject data = resultObj.getJSONObject("data");
                    if (data == null || data.length() == 0) {
                        finishPaging();
                        return;
                    }
                    CircleCaseListResult circleCaseListResult = new CircleCaseListResult(data);
                    newItems = circleCaseListResult.items;
                } catch (Exception ex) {
                    ToastUtil.showToast(context, "网络异常",
                        MessageType.NET);
                    // Only finishPaging is needed here, because the refresh spinner was already
                    // stopped right after the body parsed.
                    finishPaging();
                    return;
                }

                // First load and pull refresh replace the list: it is cleared in place, and the
                // empty view shows when the server returned no posts.
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    if (items != null) {
                        items.clear();
                    } else {
                        items = new ArrayList<QaPost>();
                    }
                    if (newItems == null || newItems.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                if (newItems != null && newItems.size() > 0) {
                    // A full page of 20 means more may follow: after two full pages page is 2, and
                    // the next load-more asks the server for page 3.
                    if (newItems.size() < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    items.addAll(newItems);
                    page++;
                    listView.setHasMoreItems(hasMore);
                    listView.loadComplete(hasMore, newItems);
                } else {
                    hasMore = false;
                    listView.setHasMoreItems(false);
                }
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                // Reached when the body is not valid JSON or a later step throws; the list keeps
                // its previous contents.
                ToastUtil.showToast(context, ex.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 is treated as offline.
            connected = (NetworkUtil.getNetworkType(context) != 0);
            if (connected) {
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    //page变量负责控制页码，务必在刷新或第一次加载时将页码归零
                    page = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                    page = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (connected) {
                    // The server's pages start at 1 while page counts pages already merged, so
                    // page 0 requests page 1. page was reset in onPreExecute on the UI thread
                    // before this runs.
                    result = CommunityApi.getCircleList(userId, circleId, classify, sortName, page + 1, 20);
                }
            } catch (Exception ex) {
                error = ex;
            }
            return result;
        }

    }
}
