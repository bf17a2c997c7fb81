/*
 * Shows one topic circle's case posts as a pull-to-refresh list that loads 20 posts per page from
 * DorvebexApi and opens a post's detail screen when it is tapped. Every load runs through
 * TopicLoadTask, which onLazyLoad starts once the view exists, which pull-to-refresh starts over
 * from page 0, and which paging continues. onPreExecute, doInBackground and onPostExecute share
 * the page, hasMore and items fields with the listeners, and only one task is kept in the task
 * field. A deletion reported back from the detail screen removes the clicked row in place, using
 * the position recorded when the row was tapped.
 */
package cn.dorvebex.android.caseCommunication.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.dorvebex.android.caseCommunication.adapter.CaseListAdapter;

import cn.dorvebex.android.qa.model.QaPost;
import cn.dorvebex.android.qa.model.CircleCaseListResult;

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.NetworkUtil;

import java.util.ArrayList;

import androidx.core.view.ViewCompat;

import cn.dorvebex.android.R;

import org.json.JSONObject;

public class TopicCircleDetailFragment extends BaseLazyFragment {
    //话题圈 id
    private int circleId;
    //用户id
    private int userId;
    //分类
    private String classify;
    //排序 order
    private String sort;
    private Context context;
    private PullToRefreshPagingListView listView;
    private CaseListAdapter adapter;
    private ArrayList<QaPost> items;
    private TopicLoadTask task;
    private View loadingView;
    private LinearLayout emptyView;
    /**
     * Number of pages already appended to items; a request asks for page + 1, and page is reset to
     * 0 only by a first load or a pull-to-refresh.
     */
    private int page = 0;
    /**
     * Index into items of the last tapped row, with header rows excluded; onActivityResult reuses
     * it to know which post to remove.
     */
    private int selectedPosition;
    /**
     * Stays false until a response returns a full page of 20 posts, so paging does nothing until
     * then.
     */
    private boolean hasMore = false;
    // 视图已创建
    private boolean ready;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 matches the startActivityForResult call in the item click listener, and
        // RESULT_OK from that screen is treated as a deletion of the tapped post.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            ToastUtil.showToast(context, "删除成功");
            // The row is removed locally instead of being reloaded, so page and hasMore keep their
            // values.
            items.remove(selectedPosition);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    //设置listener
    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headPosition = listView.getHeaderViewsCount(); // 头部个数
                // Header rows count in the click position, so they are subtracted; with one
                // header, a tap at position 3 gives items index 2, and a tap on the header gives
                // -1.
                selectedPosition = position - headPosition;
                if (selectedPosition < 0) {
                    // Every exit path ends with this tracking call, so early returns must keep it.
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                QaPost qaItem = items.get(selectedPosition);
                if (qaItem == null) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("qa_id", qaItem.qaId);
                bundle.putInt("user_id", userId);
                Intent intent = new Intent(context, CaseDetailActivity.class);
                intent.putExtras(bundle);
                // Launches the detail screen with request code 3, which is what lets
                // onActivityResult react to a deletion there.
                startActivityForResult(intent, 3);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                if (hasMore) {
                    if (task != null) {
                        // A running pull-to-refresh has reset page, so load-more waits for it.
                        if (task.getStatus() != AsyncTask.Status.FINISHED && "load_pull_refresh".equals(task.loadType)) {
                            return;
                        }
                        // Any other earlier task is cancelled, and AsyncTask then skips its
                        // onPostExecute, so its result never reaches the list.
                        task.cancel(true);
                    }
                    task = new TopicLoadTask("load_more");
                    task.execute();
                } else {
                    // Without more pages, the footer is told loading is finished so it stops
                    // showing progress.
                    listView.loadComplete(false, null);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            //当下拉刷新启动时！
            @Override
            public void onRefresh() {
                if (task != null) {
                    // Cancelling first keeps a slower earlier response from being appended after
                    // the refreshed first page.
                    task.cancel(true);
                }
                task = new TopicLoadTask("load_pull_refresh");
                task.execute();
            }
        });
    }

    class TopicLoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * Set on the UI thread in onPreExecute and read later in doInBackground; when it is false
         * no request is made and the result stays null.
         */
        private boolean networkAvailable = false;
        private String loadType;
        private Exception error;

        public TopicLoadTask(String type) {
            loadType = type;
        }

        //异步加载
        @Override
        protected String doInBackground(Object... params) {
            String resultString = null;
            try {
                if (networkAvailable) {
                    // Requests page + 1 with a page size of 20, and that size must match the
                    // threshold of 20 in onPostExecute; after two full pages, page is 2 and this
                    // asks for page 3.
                    resultString = DorvebexApi.getCircleCaseList(userId, circleId, classify, sort, page + 1, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return resultString;
        }

        protected void onPostExecute(final String r) {
            if ("load_pull_refresh".equals(loadType)) {
                // Only a pull-to-refresh shows the pull indicator, so only that load type closes
                // it.
                listView.onRefreshComplete();
            }
            if (!networkAvailable) {
                ToastUtil.showErrorToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
            } else {
                loadingView.setVisibility(View.GONE);
                if (error != null) {
                    ToastUtil.showErrorToast(context, error.getMessage(), MessageType.NET);
                    // The error is shown and nothing else changes, so page and items stay as they
                    // were.
                    return;
                }
                if (!TextUtils.isEmpty(r)) {
                    try {
                        JSONObject obj = new JSONObject(r);
                        ArrayList<QaPost> newItems;
                        try {
                            String errMsg = obj.optString("err_msg");
                            if (!TextUtils.isEmpty(errMsg)) {
                                // A non-empty err_msg is handled as a failed parse, so the user
                                // sees the generic network toast and not the server's text.
                                throw new Exception(errMsg);
                            }
                            // getJSONObject throws when "data" is missing, and the catch below
                            // turns that into the same network toast.
                            JSONObject dataObj = obj.getJSONObject("data");
                            if (dataObj == null || dataObj.length() == 0) {
                                // An empty data object leaves the list, page and hasMore
                                // untouched.
                                return;
                            }
                            CircleCaseListResult result;
                            result = new CircleCaseListResult(dataObj);
                            newItems = result.items;
                        } catch (Exception e) {
                            ToastUtil.showErrorToast(context, "网络异常", MessageType.NET);
                            return;
                        }
                        // A first load or a refresh replaces the list contents; a load_more keeps
                        // the existing items and appends to them.
                        if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                            if (items != null) {
                                items.clear();
                            } else {
                                items = new ArrayList<QaPost>();
                            }
                            // Decides the empty view only on loads that replace the list, so an
                            // empty load-more page never shows it.
                            if (newItems == null || newItems.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                        if (newItems != null && newItems.size() > 0) {
                            // 有新数据则下一页，无新数据则不变
                            if (newItems.size() < 20) {
                                //小于20条，表示已经到末页，隐藏加载更多
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            items.addAll(newItems);
                            // Advanced only when posts arrived, so an empty response does not skip
                            // a page.
                            page++;
                            listView.setHasMoreItems(hasMore);
                            //hasMore 是否开启下一次加载标识
                            listView.loadComplete(hasMore, newItems);
                        } else {
                            // An empty page also ends paging, which keeps onLoadMoreItems from
                            // asking again.
                            hasMore = false;
                            listView.setHasMoreItems(false);
                        }
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        ToastUtil.showToast(context, e.getMessage());
                    }
                }
            }
        }

        //任务执行之前需要加载一个动作！
        protected void onPreExecute() {
            // A network type of 0 counts as offline; onPostExecute then only shows the
            // unavailable-network toast.
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (networkAvailable) {
                if ("load_first".equals(loadType)) {
                    loadingView.setVisibility(View.VISIBLE);
                    // Only the two full-reload types reset page, so their request goes to page 1.
                    page = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    // The pull indicator already shows progress, so the separate loading view
                    // stays hidden.
                    loadingView.setVisibility(View.GONE);
                    page = 0;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            circleId = bundle.getInt("circle_id");
            userId = bundle.getInt("user_id");
            classify = bundle.getString("mClassify");
            sort = bundle.getString("mSort");
        }
    }

    @Override
    protected void onLazyLoad() {
        // Needs the view built (ready), the inherited dataLoaded flag, and no pages loaded yet, so
        // it starts one load_first task at most while page stays 0.
        if (ready && dataLoaded && page == 0) {
            task = new TopicLoadTask("load_first");
            task.execute();
        }
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.topic_circle_detail_fragment, container, false);
        loadingView = v.findViewById(R.id.progress);
        emptyView = v.findViewById(R.id.empty_layout);
        listView = v.findViewById(R.id.list_view);
        listView.setHasMoreItems(false);
        // items may still be null here; it is created on the first successful first load or
        // refresh, and setItems then hands it to the adapter.
        adapter = new CaseListAdapter(context, items);
        adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
        listView.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        initListeners();
        // ready must be set before onLazyLoad, because onLazyLoad does nothing while it is false.
        ready = true;
        onLazyLoad();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            // Cancelling keeps onPostExecute from touching views after the fragment is destroyed.
            task.cancel(true);
            task = null;
        }
    }
}
