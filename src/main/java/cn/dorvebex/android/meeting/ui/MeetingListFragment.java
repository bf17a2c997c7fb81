/*
 * Shows the paged list of special reports for one meeting whose id arrives in the fragment
 * arguments. ListLoadTask fetches 10 reports per page for that id. A first load or pull-to-refresh
 * replaces items and load-more appends, with page advancing after each non-empty result. items
 * starts null and is created by the first successful load, then handed to NewsAdapter with
 * setItems; ItemClickHandler reads the same field to find the tapped report.
 */
package cn.dorvebex.android.meeting.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.api.MeetingApi;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.home.adapter2.NewsAdapter;
import cn.dorvebex.android.meeting.model.SpecialReport;
import cn.dorvebex.android.meeting.parser.MeetingHelper;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.shuyu.gsyvideoplayer.lib.R;
import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.ImageLoader;

public class MeetingListFragment extends BaseFragment {

    Context context;

    // 会议 ID
    private long meetingId;
    /**
     * Package-visible so ItemClickHandler can read it; it is null until the first successful load,
     * so NewsAdapter is first built with null.
     */
    ArrayList<SpecialReport> items;

    private ListLoadTask loadTask;

    /**
     * Next page to request; onCreateView also uses it to decide whether a rebuilt view needs a
     * fresh first load.
     */
    private int page = 1;

    /**
     * 是否有更多
     */
    private boolean hasMore = false;

    // 控件
    private XRecyclerView recyclerView;
    // 进度条
    private View progressView;
    // 空状态
    private LinearLayout emptyView;

    private NewsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // getArguments() must be non-null, which newInstance ensures; getLong returns 0 when
        // meeting_id is missing.
        meetingId = getArguments().getLong("meeting_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View contentView = inflater.inflate(R.layout.meeting_list_fragment, container, false);
        progressView = contentView.findViewById(R.id.progress);
        emptyView = contentView.findViewById(R.id.layout_empty);
        recyclerView = contentView.findViewById(R.id.content_view_xrv);


        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshHeader(new CustomRefreshHeader(context));
        recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));


        adapter = new NewsAdapter(context, items);
        adapter.setImageLoader(ImageLoader.getInstance());
        recyclerView.setAdapter(adapter);

        bindListener();

        // page is still 1 only if no non-empty page has loaded yet. Example: after one page of 10
        // reports page is 2, so a rebuilt view reuses the loaded items and only hides the progress
        // view.
        if (page == 1) {
            loadTask = new ListLoadTask(
                "load_first",
                meetingId
            );
            loadTask.execute();
        } else {
            progressView.setVisibility(View.GONE);
        }

        return contentView;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // cancel(true) stops a pending onPostExecute from touching views of the destroyed
        // fragment.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * 事件监听
     */
    private void bindListener() {
        adapter.setOnItemClickListener(new ItemClickHandler(this));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Each gesture starts a new task without cancelling the previous one; loadTask
                // only tracks the latest for onDestroy.
                loadTask = new ListLoadTask("load_pull_refresh", meetingId);
                loadTask.execute();
            }

            @Override
            public void onLoadMore() {
                loadTask = new ListLoadTask("load_more", meetingId);
                loadTask.execute();
            }
        });
    }

    public static MeetingListFragment newInstance(long meetingId) {
        MeetingListFragment fragment = new MeetingListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("meeting_id", meetingId);
        fragment.setArguments(bundle);
        return fragment;
    }

    class ListLoadTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        // 网络状态，true-可用，false-不可用
        private boolean networkOk = false;

        // 加载类型，load_first-第一次加载，load_more-加载更多，load_pull_refresh-下拉刷新
        private String loadType;

        // 会议 id
        private Long meetingId;


        ListLoadTask(String loadType, Long meetingId) {
            this.loadType = loadType;
            this.meetingId = meetingId;
        }

        @Override
        protected String doInBackground(Object[] params) {
            String jsonString = null;
            try {
                if (networkOk) {
                    // meetingId is unboxed here; the page size 10 must match the fewer-than-10
                    // end-of-list check in onPostExecute.
                    jsonString = MeetingApi.getSpecialReports(
                            meetingId.longValue(),
                            page,
                            10
                    );
                }
            } catch (Exception e) {
                error = e;
            }
            return jsonString;
        }

        @Override
        protected void onPreExecute() {
            networkOk = (NetworkUtil.getNetworkType(context) != 0);
            if (networkOk) {
                // Only pull-refresh resets paging; load_first relies on page already being 1,
                // which onCreateView checks before starting it.
                if ("load_pull_refresh".equals(loadType)) {
                    // 重置分页参数
                    page = 1;
                    hasMore = false;
                }
            }
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // With no network the result is null and no error is set, so after the indicators end
            // the method returns without a message.
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
            if (error != null) {
                ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(jsonString)) {
                return;
            }
            ArrayList<SpecialReport> ds;
            try {
                ds = MeetingHelper.parseSpecialReports(jsonString);
            } catch (Exception e) {
                showToast("网络异常");
                return;
            }
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if (items != null) {
                    items.clear();
                } else {
                    items = new ArrayList<SpecialReport>();
                }
            }
            // Example: 10 reports set hasMore true and move page from 1 to 2; 4 reports end
            // paging; an empty result turns load-more off without moving page.
            int size = (ds != null) ? ds.size() : 0;
            if (ds != null && size > 0) {
                // 是否有更多
                hasMore = size < 10 ? false : true;
                items.addAll(ds);
                // 下一页页码
                page++;
            } else {
                hasMore = false;
            }
            recyclerView.setNoMore(!hasMore);
            if (!hasMore) {
                recyclerView.setLoadingMoreEnabled(false);
            } else {
                recyclerView.setLoadingMoreEnabled(true);
            }
            // setItems is needed because items may have just been created in place of null, and
            // the adapter was never given that list.
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            if (items == null || items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
