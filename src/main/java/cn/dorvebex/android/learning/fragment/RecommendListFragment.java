/*
 * Shows a paged list of recommended items, filled first from a local store through the repository
 * and then from the network through AccountApi. Three AsyncTask subclasses do the remote work: one
 * loads pages (pull refresh or load more), one reports an opened item, and one removes an item the
 * user dismissed from the more dialog. All three share the fragment's recommendList, adapter and
 * binding, and each applies its result on the main thread in onPostExecute. The first load runs
 * from onLazyLoad once onCreateView has built the adapter, dialog and listeners. onResume repeats
 * the cache-then-network sequence when the stored user id changes. Scroll position goes out over
 * EventBus as strings, and a "recommendTopping" string event scrolls the list back to the top.
 */
package cn.dorvebex.android.learning.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.meeting.model.Meeting;

import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.caseCommunication.activity.CaseDetailActivity;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.learning.activity.ImageologyDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.model.RecommendAi;
import cn.dorvebex.android.meeting.activity.MeetingDetailActivity;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.branch.BranchRepository;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import cn.dorvebex.android.databinding.RecommendBinding;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import cn.dorvebex.android.R;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.learning.adapter.RecommendAdapter;

/**
 * Create it through newInstance, because onCreate calls getString on getArguments() and needs that
 * bundle to exist.
 */
public class RecommendListFragment extends BaseLazyFragment {
    private static final String BUNDLE_BRANCH_IDS = "branch_ids";
    private Activity activity;
    private RecommendBinding binding;
    private AppDao recommendRepo;
    /**
     * Backing list shared by the adapter and all three tasks; a first pull refresh replaces the
     * whole object, so each change is followed by adapter.setData or notifyDataSetChanged.
     */
    private ArrayList<RecommendAi> recommendList;
    private RecommendAdapter adapter;
    /**
     * Synthetic row with info_type "refresh_location_tip", put at the head of the list by a pull
     * refresh that brings new items; tapping it starts another refresh.
     */
    private RecommendAi tipItem;
    /**
     * Bottom sheet built once and reused for every item; the more-click handler re-tags its option
     * views each time it opens.
     */
    private Dialog moreDialog;

    private int refresh_type; // 1-首次加载
    private long userId;
    private String deviceId;

    /**
     * Latest task of each kind. A new load or removal cancels the previous one of its kind, and
     * onDestroy cancels whatever is left.
     */
    private RecommendLoadTask loadTask;
    private RecommendReportTask reportTask;
    private RecommendRemoveTask removeTask;

    /**
     * Branch id string sent with every load; it comes from the arguments in onCreate and is
     * reloaded from the repository after the request-code-6 result.
     */
    private String branchIds;

    /**
     * Filter passed unchanged to every load request; nothing in this class changes it.
     */
    private String filterType = "all";

    /**
     * Offset sent with the next load; onActivityResult sets it to 1, and every successful response
     * puts it back to 0.
     */
    private int offset = 0;
    /**
     * Number of local cache pages of 8 already read; 0 means the cache has not been read yet,
     * which onCreate and onLazyLoad treat as a fresh start.
     */
    private int pageIndex = 0;
    /**
     * Whether another page may exist; set from whether the last network response had items, and it
     * also gates loadLocalRecommend.
     */
    private boolean hasMore;

    /**
     * 1 after a refresh has put tipItem in the list, 0 otherwise; the next pull refresh uses it to
     * decide whether to search for and drop the old tip row.
     */
    private int tipShownCount = 0;

    // 标记 fragment view 是否已创建（onCreateView 中置 true）
    private boolean viewCreated = false;

    /**
     * Builds the dialog only once, so a later onCreateView for the same instance reuses the dialog
     * that lives until onDestroy.
     */
    private void initMoreDialog() {
        if (this.moreDialog == null) {
            this.moreDialog = new Dialog(this.activity, R.style.bottom_dialog);
            View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_recommend_more, null);
            this.moreDialog.setContentView(dialogView);
            this.moreDialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = this.moreDialog.getWindow();
            // Stretches the dialog window to full width and pins it to the bottom edge, so it sits
            // as a sheet instead of a centred box.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * Wires adapter callbacks, paging, pull to refresh, the empty view and scroll reporting; it
     * reads adapter, binding and moreDialog, so onCreateView must set all three before calling it.
     */
    private void initListeners() {
        this.adapter.setOnItemClickListener(new RecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions come from the adapter and may point past the end after a removal, so
                // such clicks are ignored.
                if (RecommendListFragment.this.recommendList.size() <= position) {
                    return;
                }
                RecommendAi item = RecommendListFragment.this.recommendList.get(position);
                // The first time an item is opened, it is marked viewed both in the store and in
                // memory, then the adapter is rebound so the row's read state changes at once.
                if (item.is_viewed == 0) {
                    if (RecommendListFragment.this.recommendRepo != null) {
                        RecommendListFragment.this.recommendRepo.markViewed(item.id);
                    }
                    item.is_viewed = 1;
                    RecommendListFragment.this.adapter.setData(RecommendListFragment.this.recommendList);
                    RecommendListFragment.this.adapter.notifyDataSetChanged();
                }
                Intent intent = null;
                Bundle bundle = null;
                String meetingUrl = "https://meetings.app.example/mobilenew/detail/" + item.bizid + ".html";
                String from = "";
                // Token from user preferences, defaulting to null, appended to the meeting web
                // address as a query parameter.
                String token = PrefsHolder.userPrefs.getString("user_token", null);
                // Picks the target screen by info_type. The tip row refreshes instead of opening
                // anything, and an unknown type leaves intent null, so nothing is started or
                // reported.
                switch (item.info_type) {
                    case "refresh_location_tip":
                        RecommendListFragment.this.refreshData();
                        break;
                    case "meeting":
                        // Published meetings and meetings without a report open as a web page;
                        // only an unpublished meeting with a report opens the native detail
                        // screen, with a Meeting that holds just its id.
                        if (item.publish == 1) {
                            intent = IntentHelper.createWebIntent(RecommendListFragment.this.getActivity(), meetingUrl + "?token=" + token, from);
                            break;
                        } else if (item.is_have_report == 1) {
                            bundle = new Bundle();
                            Meeting meeting = new Meeting();
                            meeting.meetingId = item.bizid;
                            bundle.putSerializable("data", meeting);
                            intent = new Intent(RecommendListFragment.this.getActivity(), MeetingDetailActivity.class);
                            intent.putExtras(bundle);
                            break;
                        } else {
                            intent = IntentHelper.createWebIntent(RecommendListFragment.this.getActivity(), meetingUrl + "?token=" + token, from);
                            break;
                        }
                    case "case_classical":
                        bundle = new Bundle();
                        bundle.putLong("content_id", item.bizid);
                        bundle.putString("cat", "classical");
                        intent = new Intent(RecommendListFragment.this.activity, NewsDetailActivity.class);
                        break;
                    case "news_research":
                        bundle = new Bundle();
                        bundle.putLong("content_id", item.bizid);
                        bundle.putString("cat", "research");
                        intent = new Intent(RecommendListFragment.this.activity, NewsDetailActivity.class);
                        break;
                    case "guide_guide":
                        bundle = new Bundle();
                        bundle.putLong("guideline_id", item.bizid);
                        intent = new Intent(RecommendListFragment.this.activity, GuidelineDetailActivity.class);
                        break;
                    case "guide_subguide_trans":
                        bundle = new Bundle();
                        bundle.putLong("guideline_sub_id", item.bizid);
                        bundle.putInt("sub_type", 3);
                        intent = new Intent(RecommendListFragment.this.activity, GuidelineDetailActivity.class);
                        break;
                    case "guide_subguide":
                        bundle = new Bundle();
                        bundle.putLong("guideline_sub_id", item.bizid);
                        bundle.putInt("sub_type", 2);
                        intent = new Intent(RecommendListFragment.this.activity, GuidelineDetailActivity.class);
                        break;
                    case "case_imageology":
                        bundle = new Bundle();
                        bundle.putLong("content_id", item.bizid);
                        intent = new Intent(RecommendListFragment.this.activity, ImageologyDetailActivity.class);
                        break;
                    case "wechat_case":
                        bundle = new Bundle();
                        // This screen takes the id as an int extra, so the long bizid is narrowed
                        // here.
                        bundle.putInt("qa_id", (int) item.bizid);
                        intent = new Intent(RecommendListFragment.this.getActivity(), CaseDetailActivity.class);
                        intent.putExtras(bundle);
                }
                // Only branches that built an intent reach this point. The web intents leave
                // bundle null, so they carry no source, position or recommend type extras.
                if (intent != null) {
                    if (bundle != null) {
                        bundle.putString("from", "recommend_ai_list");
                        bundle.putInt("list_position", position);
                        bundle.putString("recommend_type", item.recommend_type);
                        intent.putExtras(bundle);
                    }
                    RecommendListFragment.this.startActivity(intent);
                    // The open is reported after the activity is started, keyed by the item's
                    // batch, types and id; unlike loads and removals, an earlier report is not
                    // cancelled before the field is replaced.
                    RecommendListFragment.this.reportTask = new RecommendReportTask(item.batch_id, RecommendListFragment.this.userId, RecommendListFragment.this.deviceId, item.info_type, item.recommend_type, item.bizid);
                    RecommendListFragment.this.reportTask.execute(new Object[0]);
                }
            }
        });
        this.adapter.setOnMoreClickListener(new RecommendAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(View view, int position) {
                // Same stale-position guard as for item clicks.
                if (RecommendListFragment.this.recommendList.size() <= position) {
                    return;
                }
                RecommendAi item = RecommendListFragment.this.recommendList.get(position);
                TextView removeText = RecommendListFragment.this.moreDialog.findViewById(R.id.tv_no_interested);
                TextView markedText = RecommendListFragment.this.moreDialog.findViewById(R.id.tv_already_seen);
                TextView poorText = RecommendListFragment.this.moreDialog.findViewById(R.id.tv_bad_quality);
                TextView topText = RecommendListFragment.this.moreDialog.findViewById(R.id.tv_top);
                View topLine = RecommendListFragment.this.moreDialog.findViewById(R.id.line_top);
                // The pin-to-top option and its divider are always hidden in this list.
                topText.setVisibility(View.GONE);
                topLine.setVisibility(View.GONE);
                // Each option carries the item as its tag, which is how dialogClickListener learns
                // which row to remove after the dialog closes.
                removeText.setTag(item);
                markedText.setTag(item);
                poorText.setTag(item);
                removeText.setOnClickListener(RecommendListFragment.this.dialogClickListener);
                markedText.setOnClickListener(RecommendListFragment.this.dialogClickListener);
                poorText.setOnClickListener(RecommendListFragment.this.dialogClickListener);
                RecommendListFragment.this.moreDialog.show();
            }
        });
        this.binding.listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // With more pages expected, any running load is cancelled and a load_more request
                // starts from the current offset; otherwise the footer is told that loading
                // finished with nothing new.
                if (RecommendListFragment.this.hasMore) {
                    if (RecommendListFragment.this.loadTask != null) {
                        RecommendListFragment.this.loadTask.cancel(true);
                    }
                    RecommendListFragment.this.loadTask = new RecommendLoadTask("load_more", RecommendListFragment.this.userId, RecommendListFragment.this.deviceId, RecommendListFragment.this.filterType, RecommendListFragment.this.branchIds, RecommendListFragment.this.offset);
                    RecommendListFragment.this.loadTask.execute(new Object[0]);
                    return;
                }
                RecommendListFragment.this.binding.listView.onLoadComplete(false, null);
            }
        });
        this.binding.listView.setOnRefreshListener(new PullToRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                RecommendListFragment.this.refreshData();
            }
        });
        this.binding.emptyLayout.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                RecommendListFragment.this.refreshData();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.binding.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll callback: from index 6 onward the show string is posted,
                // above it the hide string, so the same event is posted again and again while
                // scrolling.
                if (firstVisibleItem >= 6) {
                    EventBus.getDefault().post("showRecommendTopping");
                } else {
                    EventBus.getDefault().post("hideRecommendTopping");
                }
            }
        });
    }

    /**
     * Appends the next page of cached items for userId by passing pageIndex * 8 and 8 to the
     * repository (16 and 8 when pageIndex is 2), and moves pageIndex on only if rows came back.
     * Afterwards the paging footer is switched off, so further pages come only from the network.
     */
    private void loadLocalRecommend(long userId) {

        // Skipped once a network response has reported no more items.
        if (!hasMore)
            return;

        ArrayList<RecommendAi> localList = recommendRepo.queryRecommend(userId, 0, pageIndex * 8, 8);

        if (localList != null && localList.size() > 0) {
            recommendList.addAll(localList);
            pageIndex ++;
            adapter.setData(recommendList);
            adapter.notifyDataSetChanged();
        }

        // onLoadComplete receives the cached page as its new items, or null when the store
        // returned nothing.
        binding.listView.setHasMoreItems(false);
        binding.listView.onLoadComplete(false, localList);
    }

    /**
     * Stores the branch id string under BUNDLE_BRANCH_IDS, where onCreate reads it back.
     */
    public static RecommendListFragment newInstance(String branchIds) {
        RecommendListFragment fragment = new RecommendListFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_BRANCH_IDS, branchIds);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Entry point for a pull refresh, also used by the tip row, the empty view and the
     * request-code-6 result. It fills activity from getActivity() if it is still null, cancels any
     * running load and starts a load_pull_refresh with the current offset.
     */
    public void refreshData() {
        if (this.activity == null) {
            this.activity = getActivity();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        RecommendLoadTask recommendLoadTask = new RecommendLoadTask("load_pull_refresh", this.userId, this.deviceId, this.filterType, this.branchIds, offset);
        this.loadTask = recommendLoadTask;
        recommendLoadTask.execute(new Object[0]);
    }

    @Override // cn.dorvebex.android.base.BaseLazyFragment
    protected void onLazyLoad() {
        // 首次加载时先读本地缓存再请求网络，否则只刷新列表
        if (viewCreated && dataLoaded) {
            // Only a first pass with nothing read from the cache does the cache-then-network load;
            // later passes just rebind the existing list.
            if (refresh_type == 1 && pageIndex == 0) {
                loadLocalRecommend(userId);
                refreshData();
                // Cleared only after refreshData, because execute runs the task's onPreExecute on
                // this thread before returning, and that still has to see 1 to show the full
                // loading layout; the task also captured firstLoad as true when it was built.
                refresh_type = 0;
            } else {
                adapter.setData(recommendList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 6 reloads the branch ids and refreshes with
        // offset 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 6) {
            this.offset = 1;
            this.branchIds = BranchRepository.loadBranchIds(this.recommendRepo, this.userId);
            refreshData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        // A missing user id defaults to "0"; a stored value that is not a number makes parseLong
        // throw.
        this.userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        this.deviceId = NetworkUtil.getDeviceId(this.activity);

        this.branchIds = getArguments().getString(BUNDLE_BRANCH_IDS);

        try {
            recommendRepo = DatabaseManager.getInstance(activity.getApplicationContext());

            // pageIndex is still 0 on a new instance, so this sets up the list, opens paging and
            // marks the next load as the first one.
            if (pageIndex == 0) {
                this.recommendList = new ArrayList<>();
                hasMore = true;
                refresh_type =1 ;
            }

        } catch (Exception e) {
            Log.e(this.className, e.toString());
        }

        // 刷新位置提示项
        this.tipItem = new RecommendAi();
        // The tip row has no server item behind it, so its bizid is 0; clicking it only calls
        // refreshData and sends no report.
        this.tipItem.info_type = "refresh_location_tip";
        this.tipItem.bizid = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = RecommendBinding.inflate(inflater, container, false);
        LinearLayout rootView = binding.getRoot();
        // Guarded because onCreateView can run again for the same instance while the earlier
        // registration is still in place; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The paging footer stays off until a load reports items.
        binding.listView.setHasMoreItems(false);
        this.adapter = new RecommendAdapter(this.activity);
        binding.listView.setAdapter(this.adapter);
        // The dialog and listeners must exist before onLazyLoad, since the first load can reach
        // the adapter and listView right away.
        initMoreDialog();
        initListeners();

        // 标记 view 已创建，然后调用 onLazyLoad 触发数据渲染
        viewCreated = true;
        onLazyLoad();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A task cancelled before it finishes skips onPostExecute, so none of them reaches the
        // binding or the list after the fragment is destroyed.
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask = null;
        }
        if (this.removeTask != null) {
            this.removeTask.cancel(true);
            this.removeTask = null;
        }
        if (this.reportTask != null) {
            this.reportTask.cancel(true);
            this.reportTask = null;
        }
        if (this.moreDialog != null) {
            this.moreDialog.dismiss();
            this.moreDialog = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        // Only this one string is handled; other strings on the bus, including the show and hide
        // events this fragment posts, are ignored here.
        if (!TextUtils.isEmpty(event) && event.equals("recommendTopping")) {
            this.binding.listView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 检查用户是否切换，未切换则不清空数据/不刷新
        long currentUserId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        // On a switch, the list is emptied in place, paging restarts at page 0, and hasMore is set
        // again so that loadLocalRecommend runs before the network refresh.
        if (currentUserId != this.userId) {
            this.userId = currentUserId;
            if (this.recommendList != null) {
                this.recommendList.clear();
            } else {
                this.recommendList = new ArrayList<>();
            }
            hasMore = true;
            pageIndex = 0;
            loadLocalRecommend(this.userId);
            // 同时触发网络请求刷新
            refreshData();
        }
    }

    /**
     * Loads one page from the network. Its arguments are copied in the constructor, so later
     * changes to the fragment's fields do not affect a running request, while onPostExecute writes
     * back into the fragment's list, paging fields and views.
     */
    class RecommendLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean networkOk = false;
        private String type;
        private String branchIds;
        private String deviceId;
        private String filter;
        private int offset;
        private long userId;
        /**
         * Evaluated when the task object is built, so it reflects refresh_type at that moment, not
         * when the result arrives.
         */
        private boolean firstLoad = refresh_type == 1;

        RecommendLoadTask(String type, long userId, String deviceId, String filter, String branchIds, int offset) {
            this.type = type;
            this.userId = userId;
            this.deviceId = deviceId;
            this.filter = filter;
            this.branchIds = branchIds;
            this.offset = offset;
        }

        @Override // android.os.AsyncTask
        protected String doInBackground(Object... params) {
            try {
                // networkOk is set on the main thread in onPreExecute; when it is false, the
                // request is skipped and null is returned.
                if (this.networkOk) {
                    return AccountApi.fetchRecommendList(this.userId, this.deviceId, this.filter, this.branchIds, this.offset, 0, 8);
                }
                return null;
            } catch (Exception e) {
                this.error = e;
                return null;
            }
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(String result) {
            // The loading overlay and the pull-refresh spinner are cleared before any branch, so
            // they also end when the request failed.
            RecommendListFragment.this.binding.loadingLayout.getRoot().setVisibility(View.GONE);
            if ("load_pull_refresh".equals(this.type)) {
                RecommendListFragment.this.binding.listView.onRefreshComplete();
            }
            if (!this.networkOk) {
                ToastUtil.showError(RecommendListFragment.this.getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (this.error != null) {
                ToastUtil.showError(RecommendListFragment.this.getActivity(), this.error.getMessage(), MessageType.NET);
            } else {
                // Any successful response resets offset, so the 1 set in onActivityResult applies
                // to a single request.
                RecommendListFragment.this.offset = 0;
                // 刷新加载时，如果上次已经显示过刷新提示，本次刷新需移除
                if ("load_pull_refresh".equals(type)
                        && tipShownCount == 1 && recommendList != null && recommendList.size() > 0) {
                    // The loop breaks right after remove, so the for-each iterator is not used
                    // again on the changed list.
                    for (RecommendAi recommendAi : recommendList) {
                        if ("refresh_location_tip".equals(recommendAi.info_type)) {
                            recommendList.remove(recommendAi);
                            tipShownCount = 0;
                            break;
                        }
                    }
                }
                ArrayList<RecommendAi> items = new ArrayList<>();
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        String errMsg = json.optString("err_msg");
                        // A server err_msg is shown and the method returns, leaving the list,
                        // hasMore and the paging footer as they were.
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtil.showMessage(RecommendListFragment.this.getActivity(), errMsg);
                            return;
                        }
                        JSONArray dataArr = json.getJSONArray("data_list");
                        if (dataArr != null && dataArr.length() > 0) {
                            for (int i = 0; i < dataArr.length(); i++) {
                                RecommendAi item = new RecommendAi(dataArr.optJSONObject(i));
                                // Each parsed item is stamped with the current user id before it
                                // is shown or saved.
                                item.userid = RecommendListFragment.this.userId;
                                items.add(item);
                            }
                        }

                        // 列表 PV 打点，记录数据条数
                        try {
                            // The list view event is tracked only when a body was received,
                            // carrying the number of items parsed.
                            JSONObject attr = new JSONObject();
                            attr.put("data_cnt", items.size());
                            EventTracker.trackEvent(activity, "recommend_list", attr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // 如果有更新数据
                    if (items.size() > 0) {
                        // Any item in the response keeps paging open; an empty response closes it.
                        hasMore = true;
                        // 添加刷新提示
                        if (recommendList != null && recommendList.size() > 0 && "load_pull_refresh".equals(type)) {
                            // Worked example: with list [a, b] and a refresh returning [c, d],
                            // this gives [tip, a, b], and addAll(0, items) below makes [c, d, tip,
                            // a, b], so the tip marks where the new items end. The next refresh
                            // first drops that tip above, then puts a fresh one in front of the
                            // older rows.
                            recommendList.add(0, tipItem);
                            tipShownCount = 1;
                        }
                        if ("load_pull_refresh".equals(type)) {
                            // On the first load, the network items replace the list outright,
                            // dropping the cached rows from loadLocalRecommend and any tip added
                            // just above.
                            if (firstLoad) {
                                recommendList = items;
                            } else {
                                recommendList.addAll(0, items);
                            }
                        } else {
                            recommendList.addAll(items);
                        }
                        // Only refresh results are written to the store; load_more pages are kept
                        // in memory only.
                        if (recommendRepo != null && "load_pull_refresh".equals(type)) {
                            recommendRepo.saveRecommend(items);
                        }
                    } else {
                        hasMore = false;
                    }
                    binding.listView.onLoadComplete(hasMore,null);
                    adapter.setData(recommendList);
                    adapter.notifyDataSetChanged();
                    if ("load_pull_refresh".equals(type)) {
                        binding.listView.onRefreshComplete();
                        // Jumps to the first data row past the list headers so the newest items
                        // are in view.
                        binding.listView.setSelection(binding.listView.getHeaderViewsCount());
                        // The banner shows how many items this refresh brought and fades to
                        // transparent over five seconds; the empty callbacks leave it visible but
                        // transparent.
                        binding.tipText.setText(String.format(getString(R.string.recommend_refresh_count), items.size()));
                        binding.tipLayout.setVisibility(View.VISIBLE);
                        binding.tipLayout.setAlpha(1);
                        binding.tipLayout.animate().alpha(0).setDuration(5000L).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }
                        });
                    } else if ("load_more".equals(type)) {
                        // load_more calls onLoadComplete a second time, now passing the new items.
                        binding.listView.onLoadComplete(hasMore, items);
                    }
                    // The empty view is only ever shown here; onPreExecute of the next online load
                    // hides it again.
                    if (recommendList == null || recommendList.size() == 0) {
                        binding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
                    }
                } catch (Exception e2) {
                    // Any parse or view error while applying the response ends in a generic
                    // network toast.
                    ToastUtil.showError(RecommendListFragment.this.getActivity(), "网络异常", MessageType.NET);
                }
            }
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            // A network type of 0 is treated as offline.
            this.networkOk = NetworkUtil.getNetworkType(RecommendListFragment.this.activity) != 0;
            if (this.networkOk) {
                RecommendListFragment.this.binding.emptyLayout.getRoot().setVisibility(View.GONE);
                // The full loading layout appears only on the first load; later pull refreshes
                // keep it hidden and rely on the pull-to-refresh spinner, and load_more leaves it
                // as it is.
                if (refresh_type == 1) {
                    RecommendListFragment.this.binding.loadingLayout.getRoot().setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(this.type)) {
                    RecommendListFragment.this.binding.loadingLayout.getRoot().setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shared by the three dialog options: it maps the clicked view id to an action type and starts
     * a removal for the tagged item.
     */
    View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        @SensorsDataInstrumented
        public void onClick(View v) {
            RecommendListFragment.this.moreDialog.dismiss();
            RecommendAi item = (RecommendAi) v.getTag();
            // A view without a tag does nothing beyond the click-tracking call.
            if (item == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            int id = v.getId();
            String type = "";
            if (id == R.id.tv_no_interested) {
                type = "no_interested";
            } else if (id == R.id.tv_already_seen) {
                type = "already_seen";
            } else if (id == R.id.tv_bad_quality) {
                type = "bad_quality";
            }
            // A pending removal is cancelled so that only the most recent choice is applied.
            if (RecommendListFragment.this.removeTask != null) {
                RecommendListFragment.this.removeTask.cancel(true);
            }
            RecommendListFragment.this.removeTask = new RecommendRemoveTask(item, RecommendListFragment.this.userId, RecommendListFragment.this.deviceId, type);
            RecommendListFragment.this.removeTask.execute(new Object[0]);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Tells the server that an item was opened; the response is only checked for err_msg, which is
     * logged rather than shown.
     */
    class RecommendReportTask extends AsyncTask<Object, Integer, String> {
        private String batchId;
        private long bizId;
        private String deviceId;
        private Exception error;
        private String infoType;
        private boolean networkOk = false;
        private String recommendType;
        private long userId;

        RecommendReportTask(String batchId, long userId, String deviceId, String infoType, String recommendType, long bizId) {
            this.batchId = batchId;
            this.userId = userId;
            this.deviceId = deviceId;
            this.infoType = infoType;
            this.recommendType = recommendType;
            this.bizId = bizId;
        }

        @Override // android.os.AsyncTask
        protected String doInBackground(Object... params) {
            try {
                if (this.networkOk) {
                    return AccountApi.reportRecommend(this.batchId, this.userId, this.deviceId, this.infoType, this.recommendType, this.bizId);
                }
                return null;
            } catch (Exception e) {
                this.error = e;
                return null;
            }
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(String result) {
            // An offline or failed report still toasts, so opening an item while offline shows a
            // network error after the new screen has started.
            if (!this.networkOk) {
                ToastUtil.showError(RecommendListFragment.this.getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (this.error != null) {
                ToastUtil.showError(RecommendListFragment.this.getActivity(), this.error.getMessage(), MessageType.NET);
            } else {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        String errMsg = json.optString("err_msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            Log.e(RecommendListFragment.this.className, errMsg);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showError(RecommendListFragment.this.getActivity(), "网络异常", MessageType.NET);
                }
            }
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            this.networkOk = NetworkUtil.getNetworkType(RecommendListFragment.this.activity) != 0;
        }
    }

    /**
     * Sends a dismissal with its action type and, when the server answers without err_msg, drops
     * the item from the list and marks it removed in the store.
     */
    class RecommendRemoveTask extends AsyncTask<Object, Integer, String> {
        private String actionType;
        private String deviceId;
        private Exception error;
        private RecommendAi item;
        private boolean networkOk = false;
        private long userId;

        RecommendRemoveTask(RecommendAi item, long userId, String deviceId, String actionType) {
            this.item = item;
            this.userId = userId;
            this.deviceId = deviceId;
            this.actionType = actionType;
        }

        @Override // android.os.AsyncTask
        protected String doInBackground(Object... params) {
            try {
                if (this.networkOk) {
                    return AccountApi.removeRecommend(this.userId, this.deviceId, this.item.info_type, this.item.recommend_type, this.item.bizid, this.actionType);
                }
                return null;
            } catch (Exception e) {
                this.error = e;
                return null;
            }
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(String result) {
            if (!this.networkOk) {
                ToastUtil.showError(RecommendListFragment.this.getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (this.error != null) {
                ToastUtil.showError(RecommendListFragment.this.getActivity(), this.error.getMessage(), MessageType.NET);
            } else {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        // An empty response body changes nothing.
                        String errMsg = new JSONObject(result).optString("err_msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtil.showMessage(RecommendListFragment.this.getActivity(), errMsg);
                        } else {
                            // ArrayList.remove leaves the list unchanged when no element equals
                            // the item.
                            RecommendListFragment.this.recommendList.remove(this.item);
                            RecommendListFragment.this.adapter.notifyDataSetChanged();
                            if (RecommendListFragment.this.recommendRepo != null) {
                                RecommendListFragment.this.recommendRepo.markRemoved(this.item.info_type, this.item.bizid);
                            }
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showError(RecommendListFragment.this.getActivity(), "网络异常", MessageType.NET);
                }
            }
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
            // Like the other tasks, the online check runs on the main thread before the background
            // request.
            this.networkOk = NetworkUtil.getNetworkType(RecommendListFragment.this.activity) != 0;
        }
    }
}
