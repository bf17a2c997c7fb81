/*
 * Shows a paged list of items for one meeting as a page of a view pager. onCreateView reads the
 * meeting, app id and page position from the arguments. It adds the view to the pager when one was
 * given, sets up the recycler view and adapter, and starts a first LoadTask. Each LoadTask checks
 * the network before running, fetches page `page` of 10 items in the background, then appends the
 * parsed items, advances `page` and decides whether more can be loaded. loadTask holds one task at
 * a time: starting another cancels it, and onDestroy cancels the last one.
 */
package cn.dorvebex.android.meeting.fragment;

import cn.dorvebex.android.meeting.adapter.MeetingItemAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.meeting.model.Meeting;
import cn.dorvebex.android.meeting.model.MeetingItem;

import cn.dorvebex.android.account.view.ViewPagerForNestedScrollView;
import cn.dorvebex.android.api.MeetingApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.widget.CustomMoreFooter;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.meeting.parser.MeetingHelper;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.IntentHelper;

import java.util.ArrayList;

import cn.dorvebex.android.R;

/**
 * 会议详情列表逻辑
 */
public class MeetingDetailListFragment extends BaseFragment {

    private View emptyView;
    private View loadingView;
    private int appId = 0;
    private MeetingItemAdapter adapter;
    private Context context;
    private ViewPagerForNestedScrollView viewPager;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private Meeting detail;
    /**
     * The list is shared with the adapter through setData. It is created by the first finished
     * load, cleared on a first load or pull refresh, and appended to otherwise.
     */
    private ArrayList<MeetingItem> items;
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page has been
     * parsed.
     */
    private int page = 1;
    /**
     * True only when the last parsed page held a full 10 items; onLoadMore does nothing while it
     * is false.
     */
    private boolean hasMore = false;

    private int position;

    private XRecyclerView recyclerView;

    private LoadTask loadTask;

    public MeetingDetailListFragment() {
        super();
    }

    /**
     * The pager is not stored in the arguments. A fragment recreated by the system through the
     * no-argument constructor therefore has a null viewPager and skips addPageView.
     */
    @SuppressLint("ValidFragment")
    public MeetingDetailListFragment(ViewPagerForNestedScrollView viewPager) {
        super();
        this.viewPager = viewPager;
    }

    /**
     * detail must not be null, because onCreateView reads its listType and meetingId without a
     * check.
     */
    public static MeetingDetailListFragment newInstance(ViewPagerForNestedScrollView viewPager, int position, Meeting detail, int appId) {
        MeetingDetailListFragment fragment = new MeetingDetailListFragment(viewPager);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("data", detail);
        bundle.putInt("app_id", appId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_meeting_detail_list, container, false);
        // The arguments are read here, not in onCreate, so they are read again each time the view
        // is recreated.
        detail = (Meeting) this.getArguments().getSerializable("data");
        appId = this.getArguments().getInt("app_id", 0);
        position = this.getArguments().getInt("position", 0);
        if (viewPager != null) {
            viewPager.addPageView(view, position);
        }
        context = this.getActivity();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        loadingView = view.findViewById(R.id.layout_loading);
        emptyView = view.findViewById(R.id.layout_empty);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(false);
        adapter = new MeetingItemAdapter(detail.listType);
        adapter.setImageLoader(imageLoader);
        recyclerView.setAdapter(adapter);
        setupListeners();
        // Resetting page and cancelling any running task means a recreated view always restarts
        // the list from page 1.
        page = 1;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadTask("load_first", detail.meetingId);
        loadTask.execute();
        return view;

    }

    private void setupListeners() {
        if (adapter != null) {
            adapter.setOnItemClickListener(new MeetingItemAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(int position) {
                    // The adapter position indexes straight into items. This works because
                    // onPostExecute hands this same list to the adapter.
                    MeetingItem item = items.get(position);
                    Intent intent = IntentHelper.buildIntent(context, item.url, "");
                    // When IntentHelper returns null for the item's url, the click does nothing.
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            });
        }


        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                hasMore = false;
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadTask("load_more", detail.meetingId);
                loadTask.execute();
            }

            @Override
            public void onLoadMore() {
                // Example: pages of 10, 10 and 4 items leave hasMore false after the third, so
                // further scrolls to the footer start no task.
                if (hasMore) {
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new LoadTask("load_more", detail.meetingId);
                    loadTask.execute();
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * loadType is "load_first", "load_more" or "load_pull_refresh". It chooses which indicators
     * are reset or stopped and whether the list is replaced before new items are added.
     */
    class LoadTask extends AsyncTask<Object, Integer, String> {

        private boolean hasNetwork = false;

        private String loadType;

        private Long targetId;

        private Exception error;

        LoadTask(String loadType, Long id) {
            this.loadType = loadType;
            this.targetId = id;
        }

        @Override
        protected String doInBackground(Object... params) {
            String res = null;
            try {
                if (hasNetwork) {
                    // Page size 10 must match the full-page test in onPostExecute, which decides
                    // hasMore.
                    res = MeetingApi.getMeetingItemList(targetId, appId, page, 10);
                }
            } catch (Exception e) {
                this.error = e;
            }
            return res;
        }

        @Override
        protected void onPostExecute(String r) {

            // The indicators are stopped before any early return, so they also stop on an error,
            // an empty response or a parse failure.
            if ("load_first".equals(loadType)) {
                loadingView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }

            // Only a first load or pull refresh replaces the list. This is also where items is
            // first created, so later appends always find a list.
            if ("load_first".equals(loadType)
                    || "load_pull_refresh".equals(loadType)) {
                recyclerView.smoothScrollToPosition(0);
                if (items != null) {
                    items.clear();
                } else {
                    items = new ArrayList<>();
                }
            }

            if (this.error != null) {
                ToastUtil.showError(getActivity(), this.error.getMessage(), MessageType.NET);
                return;
            }

            // When offline, r and error are both null, so the task ends here and leaves hasMore
            // and the empty view unchanged.
            if (TextUtils.isEmpty(r)) {
                return;
            }

            ArrayList<MeetingItem> list = null;
            try {
                list = MeetingHelper.parseItemList(r);
            } catch (Exception e) {
                showToast("网络异常");
                return;
            }
            // Example: page 1 returns 10 items, so hasMore becomes true and page 2 is next. Page 2
            // returns 7, so hasMore becomes false, page becomes 3 and load-more is switched off
            // below.
            if (list != null && list.size() > 0) {
                if (list.size() < 10) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                items.addAll(list);
                page += 1;
            } else {
                hasMore = false;
            }

            recyclerView.setNoMore(!hasMore);
            if (!hasMore) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }

            adapter.setData(items);
            adapter.notifyDataSetChanged();

            // The empty view is shown only after a parsed response leaves no items collected.
            if (items == null || items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            // A state of 0 from NetworkUtil means offline. doInBackground then skips the request
            // and returns null.
            hasNetwork = NetworkUtil.getNetworkState(context) != 0;
            if (hasNetwork) {
                if ("load_first".equals(loadType)) {
                    loadingView.setVisibility(View.VISIBLE);
                    // The paging reset happens here on the UI thread, before doInBackground reads
                    // page.
                    page = 1;
                    hasMore = false;
                } else if ("load_pull_refresh".equals(loadType)) {
                    hasMore = false;
                    page = 1;
                }
            }
        }
    }
}
