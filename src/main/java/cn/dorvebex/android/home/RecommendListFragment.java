/*
 * Shows a recommendation feed that is first filled from a local database cache and then refreshed
 * from the server. Once the view exists, loadData reads cached rows through loadFromDb and starts
 * LoadListTask. Its onPostExecute puts fetched rows ahead of the old ones, usually with a marker
 * row between, caches them and shows a fading count banner. ActionTask sends a click action, and
 * DeleteTask sends a dislike that on success drops the row from the list and the database. The
 * lifecycle methods and these tasks' main-thread callbacks share the list, paging counters and
 * flags; onCreate must run first because it opens the database and creates the list.
 */
package cn.dorvebex.android.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.feed.adapter.LearningListAdapter;
import cn.dorvebex.android.learning.model.LearningItem2;

import com.baidu.mobstat.StatService;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendListFragment extends LazyLoadFragment {
    LearningListAdapter adapter;
    ActionTask actionTask;
    String branchIds;
    /**
     * Sent to the server as the branch-changed flag. reloadBranches sets it to 1, and a
     * LoadListTask that gets past its network and error checks resets it to 0, so the flag
     * survives failed loads.
     */
    int branchChanged;
    AppDao dbHelper;
    DeleteTask deleteTask;
    private View progressView;
    Activity activity;
    ArrayList<LearningItem2> items;
    LoadListTask loadTask;
    Dialog loadingDialog;
    PullToRefreshPagingListView listView;
    private LearningItem2 refreshTip;
    private LinearLayout tipLayout;
    private TextView tipText;
    private LinearLayout emptyView;
    String deviceId;
    private boolean viewCreated;
    // 1 表示首次加载
    private int pageState;
    String category = "all";
    /**
     * Number of cached pages of 8 already read by loadFromDb; 0 means the first page is next.
     */
    private int pageNo = 0;
    boolean hasMore = false;
    /**
     * Set to 1 when the marker row is inserted; the next pull refresh then searches for the marker
     * and removes it.
     */
    private int refreshTipShown = 0;
    private long firstItemId = 0;
    long userId;
    View.OnClickListener retryListener = new HomeItemMenuClickListener(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Codes 2 to 5 and 21 only reload the stored user id, which defaults to "0". Code 6
            // rebuilds the branch list from the database and refetches.
            if (requestCode == 2 || requestCode == 3 || requestCode == 4 || requestCode == 5) {
                String userIdStr = PrefsHolder.userPrefs.getString("user_id", "0");
                userId = Long.parseLong(userIdStr);
            } else if (requestCode == 6) {
                reloadBranches();
            } else if (requestCode == 21) {
                String userIdStr = PrefsHolder.userPrefs.getString("user_id", "0");
                userId = Long.parseLong(userIdStr);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        String userIdStr = PrefsHolder.userPrefs.getString("user_id", "0");
        userId = Long.parseLong(userIdStr);
        deviceId = NetworkUtil.getDeviceId(activity);
        // Requires an argument bundle, as newInstance sets one; without it args is null and getInt
        // throws.
        Bundle args = getArguments();
        branchChanged = args.getInt("branch_changed");
        try {
            dbHelper = DatabaseManager.getInstance(activity.getApplicationContext());
            branchIds = buildBranchIds();
            // A new fragment has pageNo 0, so this starts an empty list with paging on and marks
            // the first load. If the database setup throws, the error is only logged and items
            // stays null.
            if (pageNo == 0) {
                items = new ArrayList<>();
                hasMore = true;
                pageState = 1;
            }
        } catch (Exception e) {
            Log.e("RecommendListFragment", e.toString());
        }
        // Marker row recognised by its key (the adapter and the click by its type); LoadListTask inserts and removes it.
        refreshTip = new LearningItem2();
        refreshTip.key = "refresh_location_tip";
        refreshTip.infoType = refreshTip.type = "refresh_location_tip";
        refreshTip.id = 0L;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_recommend_list, container, false);
        tipLayout = view.findViewById(R.id.layout_tip);
        tipText = view.findViewById(R.id.tip);
        listView = view.findViewById(R.id.listview);
        listView.setHasMoreItems(false);
        progressView = view.findViewById(R.id.progress);
        emptyView = view.findViewById(R.id.empty);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        initLoadingDialog();
        adapter = new LearningListAdapter(activity);
        adapter.setImageLoader(ImageLoader.getInstance());
        adapter.setShowImages(AppUtils.shouldLoadImage(activity));
        listView.setAdapter(adapter);
        // Listeners are bound and viewCreated is set before loadData, which does nothing until
        // viewCreated is true.
        bindListeners();
        viewCreated = true;
        loadData();
        // The statistics SDK tracks taps on the feed under a fixed list name.
        StatService.enableListTrack(listView);
        StatService.setListName(listView, "推荐列表");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) keeps onPostExecute from running, so no task touches views or the list
        // after destruction. The loading dialog is dismissed so its window does not stay attached.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
        if (actionTask != null) {
            actionTask.cancel(true);
            actionTask = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String userIdStr = PrefsHolder.userPrefs.getString("user_id", "0");
        long userIdNew = Long.parseLong(userIdStr);
        // A different user id in preferences drops all rows and paging state, reloads cached rows
        // for that user and refetches from the server.
        if (userIdNew != userId) {
            userId = userIdNew;
            if (items != null) {
                items.clear();
            } else {
                items = new ArrayList<>();
            }
            hasMore = true;
            pageNo = 0;
            loadFromDb(userId);
            refreshList(branchIds, branchChanged);
        }
    }

    /**
     * Factory that packs both values into the argument bundle that onCreate reads.
     */
    public static RecommendListFragment newInstance(String branchIds, int branchChanged) {
        RecommendListFragment fragment = new RecommendListFragment();
        Bundle args = new Bundle();
        args.putString("branch_ids", branchIds);
        args.putInt("branch_changed", branchChanged);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Joins the user's branch category ids with commas and skips 9999; for example, ids 3, 9999
     * and 7 give "3,7". Returns null when there are no branches and an empty string when every id
     * is 9999.
     */
    private String buildBranchIds() {
        ArrayList<Category> categories = dbHelper.getUserBranches(null, null, null, 1);
        if (categories != null && categories.size() != 0) {
            StringBuilder branchIds = new StringBuilder();
            for (int i = 0; i < categories.size(); ++i) {
                int cateId = categories.get(i).categoryId;
                if (cateId != 9999) {
                    if (branchIds.length() > 0) {
                        branchIds.append(",");
                    }
                    branchIds.append(cateId);
                }
            }
            return branchIds.toString();
        }
        return null;
    }

    /**
     * Builds the loading dialog only once. It wraps its content in width, keeps the window's
     * current height and closes on a touch outside.
     */
    private void initLoadingDialog() {
        if (loadingDialog == null) {
            // hosted in a tab activity the dialog belongs to that parent; on its own, to this activity
            loadingDialog = new Dialog(activity.getParent() != null ? activity.getParent() : activity, R.style.ProgressDialog);
            Window window = loadingDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 1.0f;
            window.setAttributes(lp);
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, lp.height);
            loadingDialog.setCanceledOnTouchOutside(true);
            View view = LayoutInflater.from(activity).inflate(R.layout.more_dialog, null);
            loadingDialog.setContentView(view);
        }
    }

    /**
     * Each listener is given this fragment; a click on the empty view reruns the server refresh.
     */
    private void bindListeners() {
        adapter.setItemClickListener(new RecommendItemClickListener2(this));
        adapter.setViewClickListener(new RecommendItemLongClickListener(this));
        listView.setPagingableListener(new RecommendLoadMoreListener(this));
        listView.setOnRefreshListener(new PullRefreshBridge(this));
        emptyView.setOnClickListener(new RefreshClickListener(this));
    }

    /**
     * Every call loads the first server page as a pull refresh. The previous load is cancelled
     * first, so only the newest request can update the list.
     */
    public void refreshList(String branchIds, int branchChanged) {
        this.branchIds = branchIds;
        this.branchChanged = branchChanged;
        if (activity == null) {
            activity = getActivity();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadListTask("load_pull_refresh", userId, deviceId, category, branchIds, branchChanged);
        loadTask.execute();
    }

    /**
     * Marks the branches as changed and recomputes the id list before refetching, so the server is
     * told the selection changed.
     */
    public void reloadBranches() {
        branchChanged = 1;
        branchIds = buildBranchIds();
        refreshList(branchIds, branchChanged);
    }

    @Override
    protected void loadData() {
        // Acts only once the view exists and dataLoaded is true. The first call reads the cache,
        // starts the server load and then clears pageState; later calls just rebind the current
        // rows.
        if (viewCreated && dataLoaded) {
            if (pageState == 1 && pageNo == 0) {
                loadFromDb(userId);
                refreshList(branchIds, branchChanged);
                pageState = 0;
            } else {
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the next 8 cached rows for the user at offset pageNo*8; for example, pageNo 2 reads
     * rows 16 to 23. Only a non-empty page is appended and advances pageNo, and the first page's
     * leading id is kept in firstItemId. Paging on the list view is reported finished after every
     * read, empty or not.
     */
    private void loadFromDb(long userId) {
        if (hasMore) {
            ArrayList<LearningItem2> itemList = dbHelper.getLearningRecommends(userId, 0L, pageNo * 8, 8);
            if (itemList != null && itemList.size() > 0) {
                if (pageNo == 0) {
                    firstItemId = itemList.get(0).id;
                }
                items.addAll(itemList);
                pageNo++;
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
            listView.setHasMoreItems(false);
            listView.loadComplete(false, itemList);
        }
    }

    /**
     * Reports a click-type action on a recommendation. Network state is checked on the main thread
     * before the request, and the reply is only inspected for err_msg, which is logged, not shown.
     */
    class ActionTask extends AsyncTask<Object, Integer, String> {
        private String action;
        private long itemId;
        private String token;
        private String scene;
        private String source;
        private boolean netAvailable = false;
        private Exception error;
        private long timestamp;

        ActionTask(String action, long itemId, String token, String scene, String source,
                   long timestamp) {
            this.action = action;
            this.itemId = itemId;
            this.token = token;
            this.scene = scene;
            this.source = source;
            this.timestamp = timestamp;
        }

        @Override
        protected void onPreExecute() {
            int nwtype = NetworkUtil.getNetworkType(activity);
            // 0 表示无网络
            netAvailable = nwtype != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (netAvailable) {
                    json = UserApi.aiRecommendClick(action, itemId, token, scene, source, timestamp);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // Outcomes are handled in this order: no network, then a request exception with its
            // message shown, then the server reply. Unparseable JSON gives a generic network
            // toast.
            if (!netAvailable) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
            } else {
                try {
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject result = new JSONObject(json);
                        String errorMsg = result.optString("err_msg");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            Log.e("RecommendListFragment", errorMsg);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(getActivity(), "网络异常", MessageType.NET);
                }
            }
        }
    }

    /**
     * Sends a dislike for one row along with the row's key, token and id. On a reply without
     * err_msg it removes that row from the list and deletes its cached copy, keyed by infoType and
     * bizId.
     */
    class DeleteTask extends AsyncTask<Object, Integer, String> {
        private boolean netAvailable = false;
        private LearningItem2 item;
        private long itemId;
        private String token;
        private String source;
        private Exception error;

        DeleteTask(LearningItem2 item, long itemId, String token, String source) {
            this.item = item;
            this.itemId = itemId;
            this.token = token;
            this.source = source;
        }

        @Override
        protected void onPreExecute() {
            int nwtype = NetworkUtil.getNetworkType(activity);
            // 0 表示无网络
            netAvailable = nwtype != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (netAvailable) {
                    json = UserApi.aiRecommendDislike(itemId, token, item.key, item.token, item.id, source);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            if (!netAvailable) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
            } else {
                try {
                    // An empty reply ends here with no toast, and the row is kept.
                    if (TextUtils.isEmpty(json)) return;
                    JSONObject result = new JSONObject(json);
                    String errorMsg = result.optString("err_msg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtil.showToast(getActivity(), errorMsg);
                    } else {
                        items.remove(item);
                        adapter.notifyDataSetChanged();
                        if (dbHelper != null) {
                            dbHelper.deleteLearningRecommend(item.infoType, item.bizId);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(getActivity(), "网络异常", MessageType.NET);
                }
            }
        }
    }

    /**
     * Fetches the first server page of 8 recommendations and merges it into items. Load type
     * "load_pull_refresh" prepends the rows and shows the count banner; any other type appends
     * them.
     */
    class LoadListTask extends AsyncTask<Object, Integer, String> {
        private String deviceId;
        private String branchIds;
        private String category;
        private int branchChanged;
        private String loadType;
        private long userId;
        private boolean netAvailable = false;
        private Exception error;

        LoadListTask(String loadType, long userId, String deviceId, String category,
                     String branchIds, int branchChanged) {
            this.loadType = loadType;
            this.userId = userId;
            this.deviceId = deviceId;
            this.category = category;
            this.branchIds = branchIds;
            this.branchChanged = branchChanged;
        }

        @Override
        protected void onPreExecute() {
            int nwtype = NetworkUtil.getNetworkType(activity);
            // 0 表示无网络
            netAvailable = nwtype != 0;
            // Without network neither view changes, and the failure is reported in onPostExecute.
            // The progress view appears only on the first load.
            if (netAvailable) {
                emptyView.setVisibility(View.GONE);
                if (pageState == 1) {
                    progressView.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (netAvailable) {
                    // The request always asks for offset 0 and 8 rows, whatever the load type.
                    json = UserApi.getAiRecommend(userId, deviceId, category, branchIds, branchChanged, 0, 8);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // The progress view and the pull-refresh header are reset before any early return, so
            // failed loads still end the spinner.
            progressView.setVisibility(View.GONE);
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            }
            if (!netAvailable) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            // Reached only when the request ran without an exception, so later loads are no longer
            // told the branches changed.
            RecommendListFragment.this.branchChanged = 0;
            // The old marker row is removed before new rows arrive, so the list holds at most one
            // marker. The loop breaks right after the removal because continuing a for-each over
            // the changed list would throw ConcurrentModificationException.
            if ("load_pull_refresh".equals(loadType) && refreshTipShown == 1 && items != null && items.size() > 0) {
                for (LearningItem2 item : items) {
                    if ("refresh_location_tip".equals(item.key)) {
                        items.remove(item);
                        refreshTipShown = 0;
                        break;
                    }
                }
            }
            ArrayList<LearningItem2> itemList = new ArrayList<>();
            try {
                if (!TextUtils.isEmpty(json)) {
                    JSONObject result = new JSONObject(json);
                    String errorStr = result.optString("err_msg");
                    // A server error message is shown, and the list, the banner and hasMore stay
                    // as they were.
                    if (!TextUtils.isEmpty(errorStr)) {
                        ToastUtil.showToast(getActivity(), errorStr);
                        return;
                    }
                    // getJSONArray throws when data_list is missing, and the outer catch turns
                    // that into a generic toast.
                    JSONArray data = result.getJSONArray("data_list");
                    if (data != null && data.length() > 0) {
                        for (int i = 0; i < data.length(); ++i) {
                            JSONObject obj = data.optJSONObject(i);
                            // Each row is stamped with the current user id before it is kept and
                            // cached.
                            LearningItem2 item = new LearningItem2(obj);
                            item.userId = RecommendListFragment.this.userId;
                            itemList.add(item);
                        }
                    }
                    try {
                        // An analytics event records how many rows the server returned; a failure
                        // while building its properties is only printed.
                        JSONObject properties = new JSONObject();
                        properties.put("data_cnt", itemList.size());
                        SensorsDataAPI.sharedInstance(activity).track("recommend_list", properties);
                    } catch (JSONException json_exception) {
                        json_exception.printStackTrace();
                    }
                }
            } catch (Exception e) {
                ToastUtil.showToast(getActivity(), "网络异常", MessageType.NET);
                return;
            }
            if (itemList.size() > 0) {
                // Merge example with pageState 0: items [A, B] and new rows [X, Y] become [tip, A,
                // B], then [X, Y, tip, A, B]. With pageState 1 the new rows replace the list, and
                // the marker goes with the old rows. No marker is inserted into an empty list.
                if (items != null && items.size() > 0
                        && "load_pull_refresh".equals(loadType)) {
                    items.add(0, refreshTip);
                    refreshTipShown = 1;
                }
                if ("load_pull_refresh".equals(loadType)) {
                    if (pageState == 1) {
                        items = itemList;
                    } else {
                        items.addAll(0, itemList);
                    }
                } else {
                    items.addAll(itemList);
                }
                // Only pulled rows are written to the database cache, and only when the server
                // returned some.
                if (dbHelper != null && "load_pull_refresh".equals(loadType)) {
                    dbHelper.saveLearningRecommends(itemList);
                }
            }
            if ("load_pull_refresh".equals(loadType)) {
                // The banner shows the fetched count, including 0, and fades to transparent over
                // 5000 ms.
                tipText.setText(String.format(getString(R.string.learning_refresh_tip), itemList.size()));
                tipLayout.setVisibility(View.VISIBLE);
                tipLayout.setAlpha(1F);
                tipLayout.animate().alpha(0F).setDuration(5000).setListener(new FadeOutListener(this));
            }
            // An empty page turns paging off; a page with any rows turns it back on.
            if (itemList.size() == 0) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            listView.loadComplete(hasMore, null);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
                listView.setSelection(listView.getHeaderViewsCount());
            } else if ("load_more".equals(loadType)) {
                listView.loadComplete(hasMore, itemList);
            }
            // The empty view, hidden by onPreExecute when online, reappears only when the list
            // ends up with no rows.
            if (items == null || items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
