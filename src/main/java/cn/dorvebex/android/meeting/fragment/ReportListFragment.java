/*
 * Shows the reports of one meeting, given by id, as a list that supports pull to refresh and
 * loading more pages. onCreateView sets up the XRecyclerView with a custom header and footer and
 * an adapter, then starts a first load if nothing has been paged yet. The refresh and load-more
 * gestures each start a LoadReportsTask with a matching load type, and every task reads and
 * updates the fragment's page, hasMore and reports. Each request asks for 10 items, and onDestroy
 * cancels the task held in loadTask.
 */
package cn.dorvebex.android.meeting.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.api.ApiClient2;
import cn.dorvebex.android.meeting.activity.MeetingReportActivity;
import cn.dorvebex.android.meetingdata.adapter.ReportAdapter;
import cn.dorvebex.android.meetingdata.model.MeetingItem;
import cn.dorvebex.android.meetingdata.util.MeetingParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.widget.ClickListener;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

public class ReportListFragment extends BaseFragment {
    Context context;
    private LoadReportsTask loadTask;
    private ReportAdapter adapter;
    private LinearLayout noDataLayout;
    private View progressView;
    private XRecyclerView recyclerView;
    /**
     * Next page to request; once a load has returned items it stays above 1, and onCreateView uses
     * that to skip loading again.
     */
    private int page = 1;
    private boolean hasMore = false;
    private long meetingId;
    /**
     * Stays null until a response parses; it is cleared on a first load or refresh and appended to
     * on load_more.
     */
    ArrayList<MeetingItem> reports;


    public static ReportListFragment newInstance(long meetingId) {
        ReportListFragment fragment = new ReportListFragment();
        Bundle args = new Bundle();
        args.putLong("meeting_id", meetingId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Bundle.getLong returns 0 when "meeting_id" is absent, so this fragment is meant to be
        // built with newInstance.
        meetingId = getArguments().getLong("meeting_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.meeting_list_fm, container, false);
        progressView = view.findViewById(R.id.progress);
        noDataLayout  = (LinearLayout) view.findViewById(R.id.layout_no_data);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshHeader(new CustomRefreshHeader(context));
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));
        // reports may still be null here; the list is passed to the adapter again after each load.
        adapter = new ReportAdapter(context, reports);
        adapter.setImageLoader(ImageLoader.getInstance());
        recyclerView.setAdapter(adapter);
        bindListeners();
        // load data
        if (page == 1) {
            loadTask = new LoadReportsTask("load_first", meetingId);
            loadTask.execute();
        } else {
            progressView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void bindListeners() {
        // A pull starts a refresh from page 1, and reaching the end of the list requests the next
        // page.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadTask = new LoadReportsTask("load_pull_refresh", meetingId);
                loadTask.execute();
            }

            @Override
            public void onLoadMore() {
                loadTask = new LoadReportsTask("load_more", meetingId);
                loadTask.execute();
            }
        });
        adapter.setOnItemClickListener(new ClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                MeetingItem item = (MeetingItem) object;
                Intent intent = new Intent(context, MeetingReportActivity.class);
                intent.putExtra("meeting_item", item);
                context.startActivity(intent);
            }
        });
    }

    class LoadReportsTask extends AsyncTask<Object, Integer, String> {
        private Exception error;
        private boolean connected = false;
        private String loadType;
        private Long meetingId;


        LoadReportsTask(String loadType, Long meetingId) {
            this.loadType = loadType;
            this.meetingId = meetingId;
        }

        @Override
        protected String doInBackground(Object... objects) {
            String json = null;
            try {
                // Offline means no request, so both json and error stay null and onPostExecute
                // ends quietly after finishing the widget state.
                if (connected) {
                    json = ApiClient2.getMeetingReportList(meetingId, page, 10);
                }
            } catch (Exception e) {
                error = e;
            }
            if (connected && error == null) {
                if (TextUtils.isEmpty(json)) {
                    error = new Exception("服务器繁忙，请稍后再试");
                }
            }
            return json;
        }

        @Override
        protected void onPostExecute(String resultJson) {
            // Each load type finishes its own indicator: the first load hides the spinner, while
            // the other two end the widget's refresh or load-more state so it accepts new
            // gestures.
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
            if (error != null) {
                ToastUtil.showError(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(resultJson)) {
                return;
            }
            ArrayList<MeetingItem> tmp = null;
            try {
                tmp = MeetingParser.parseReportList(resultJson);
            } catch (Exception e) {
                showToast("网络异常");
                return;
            }
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if (reports != null) {
                    reports.clear();
                } else {
                    reports = new ArrayList<>();
                }
            }
            if (tmp != null && tmp.size() > 0) {
                // A page of fewer than 10 items is treated as the last. For example, 10 items sets
                // hasMore true and page becomes 2, while 4 items sets hasMore false.
                if (tmp.size() < 10) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                reports.addAll(tmp);
                page = page + 1;
            } else {
                hasMore = false;
            }

            recyclerView.setNoMore(!hasMore);

            // Stops further load-more gestures once the last page has arrived; nothing in this
            // class enables it again.
            if (!hasMore) {
                recyclerView.setLoadingMoreEnabled(false);
            }
            adapter.setData(reports);
            adapter.c();
            // The empty-state layout is shown only when no reports have loaded at all.
            if (reports == null || reports.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
        @Override
        protected void onPreExecute() {
            connected = NetworkUtil.getNetworkType(context) != 0;
            if (connected) {
                // Resets paging before doInBackground runs, so a refresh re-requests page 1 and
                // then replaces the list.
                if ("load_pull_refresh".equals(loadType)) {
                    page = 1;
                    hasMore = false;
                }
            }
        }
    }

}
