/*
 * Lists the user's collected meetings in a pull-to-refresh paging list, 20 per page.
 * LoadCollectListTask runs in one of three modes: first load, load more or pull refresh. page and
 * hasMore carry paging state between tasks, and collectedMeetings is reset on first load and
 * refresh and appended on load more. The header button toggles the adapter's edit mode, and
 * tapping a row opens the meeting's detail screen.
 */
package cn.dorvebex.android.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.MeetingApi;
import cn.dorvebex.android.account.adapter.CollectMeetingAdapter;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.meeting.activity.MeetingDetailActivity;
import cn.dorvebex.android.meeting.model.Meeting;
import cn.dorvebex.android.meeting.parser.MeetingHelper;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;

/**
 * 我的收藏-学术会议
 */
public class UserCollectMeetingListActivity extends BaseActivity {
    /**
     * Parsed from the stored string, with "0" as the default, and sent as the owner of the collect
     * list.
     */
    private long userId;

    private Activity activity;
    private PullToRefreshPagingListView listView;
    private ProgressBar progressBar;
    private LinearLayout noDataLayout;
    private TextView editButton;

    private CollectMeetingAdapter adapter;
    /**
     * Stays null until the first successful result creates it.
     */
    private ArrayList<Meeting> collectedMeetings;

    /**
     * Number of pages appended since the last reset. hasMore records whether the last page was
     * full.
     */
    private int page = 0;
    private boolean hasMore = false;

    private LoadCollectListTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.account_collect_list );
        activity = this;
        userId = Long.parseLong( PrefsHolder.userPrefs.getString("user_id","0") );

        initViews();
        initListeners();

        // The adapter starts with a null list. handleCollectResult later supplies the real list
        // through setData.
        adapter = new CollectMeetingAdapter(activity,collectedMeetings);
        listView.setAdapter( adapter );

        loadTask = new LoadCollectListTask("load_first");
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if( loadTask != null ){
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initViews(){
        setHeaderTitle(R.string.account_collect_type_meeting);
        setHeaderBack();

        editButton = findViewById(
                R.id.app_header_right_text);
        editButton.setText(R.string.edit);

        progressBar = findViewById(R.id.progress);
        noDataLayout = findViewById(
                R.id.layout_no_data);
        listView = findViewById(
                R.id.paging_list_view);
        // Paging stays off until a result shows a full page.
        listView.setHasMoreItems(false);

    }

    private void initListeners(){
        // 初始化头部右侧编辑按钮监听
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips edit mode and the button label between edit and done, then
                // redraws the rows.
                if( !adapter.isEditMode() ){

                    // 点击编辑按钮进入可编辑状态
                    editButton.setText(R.string.done);
                    // 启用批量编辑模式
                    adapter.setEditMode(true);
                }else{

                    // 点击完成按钮之后，退出可编辑状态
                    editButton.setText(R.string.edit);
                    // 停止批量编辑模式
                    adapter.setEditMode(false);

                }
                // 刷新列表
                adapter.notifyDataSetChanged();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 点击查看会议详情
                Meeting meeting;
                // Position 0 is skipped, and position n maps to item n-1. For example, tapping
                // position 3 opens collectedMeetings index 2.
                if( (position-1) >= 0 ){
                    meeting = collectedMeetings.get( position-1 );
                    if( meeting != null ){
                        openMeetingDetail( meeting );
                    }
                }
            }
        });
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Without more items, loadComplete(false, null) ends the footer without a request.
                if (hasMore) {
                    // A running request is cancelled so that only the newest result updates page
                    // and the list.
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new LoadCollectListTask(
                            "load_more");
                    loadTask.execute();
                } else {
                    listView.loadComplete(false, null);
                }
            }
        });

        // Set a listener to be invoked when the list should be refreshed.
        listView
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh also replaces any running load, including load more.
                        if (loadTask != null) {
                            loadTask.cancel(true);
                        }
                        loadTask = new LoadCollectListTask(
                                "load_pull_refresh");
                        loadTask.execute();
                    }
                });
    }

    /**
     * 打开会议详情
     */
    private void openMeetingDetail(Meeting meeting ) {
        Intent intent = new Intent(activity, MeetingDetailActivity.class);
        Bundle bundle = new Bundle();
        // The meeting is sent as a Serializable under "data" for MeetingDetailActivity.
        bundle.putSerializable("data", meeting);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 异步请求数据列表
     */
    class LoadCollectListTask extends AsyncTask<Object, Void, String> {

        /**
         * One of "load_first", "load_more" or "load_pull_refresh". It decides the page requested
         * and whether the list is reset.
         */
        private String loadMode;
        private boolean networkAvailable = false;
        private Exception error;

        LoadCollectListTask(String loadMode) {
            this.loadMode = loadMode;
        }

        @Override
        protected void onPreExecute() {
            int netWorkType = NetworkUtil.getNetworkType(activity);
            // Network type 0 counts as offline. In that case the UI is left unchanged here, and
            // handleCollectResult reports it.
            networkAvailable = (netWorkType != 0);
            if( networkAvailable ){
                noDataLayout.setVisibility(View.GONE);
                // Only the first load shows the progress bar. Load more leaves it as it is.
                if("load_first".equals(loadMode) ){

                    progressBar.setVisibility(View.VISIBLE);

                }else if( "load_pull_refresh".equals(loadMode) ){

                    progressBar.setVisibility(View.GONE);

                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String json = null;
            try {
                if (networkAvailable) {
                    // page counts the pages already loaded, so page+1 is the next one, with 20
                    // items per page. For example, after two full pages page is 2 and this asks
                    // for page 3.
                    // A refresh always asks for page 1.
                    json = MeetingApi.getCollectList(userId,
                            "load_pull_refresh".equals(loadMode) ? 1 : (page+1), 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            this.handleCollectResult(json);
        }

        protected void handleCollectResult (String json){
            // Offline, only the refresh indicator is stopped and a toast is shown, with list and
            // paging unchanged.
            if( !networkAvailable ){
                listView.onRefreshComplete();
                showToast("网络连接不可用，请稍后再试");
                return;
            }
            // The bar is hidden and the refresh stopped before any error return, so none of them
            // leaves a spinner running.
            progressBar.setVisibility(View.GONE);
            listView.onRefreshComplete();
            if (error != null) {
                showToast(error.getMessage());
                return;
            }
            // An empty reply keeps the current list and paging state.
            if (TextUtils.isEmpty(json)) {
                return;
            }

            ArrayList<Meeting> list = null;
            try {
                // A parse failure is shown as a toast, and nothing is reset.
                list = MeetingHelper.parseMeetings( json );
            } catch (Exception e) {
                showToast(e.getMessage());
                return;
            }

            if( "load_first".equals(loadMode) || "load_pull_refresh".equals(loadMode) ){
                // Reset so the page count starts again from the first page.
                page = 0;
                if( collectedMeetings != null ){
                    collectedMeetings.clear();
                }else{
                    collectedMeetings = new ArrayList<Meeting>();
                }
            }

            if (list != null && list.size() > 0 ) {
                // A short page means it is the last. For example, 20 items give hasMore true and 7
                // give false. After exactly 20 items on the last page, one more request returns
                // nothing.
                if( list.size() < 20 ){
                    hasMore = false;
                }else{
                    hasMore = true;
                }

                collectedMeetings.addAll(list);
                // page moves forward only when items arrive, so an empty reply asks for the same
                // page next time.
                page = page + 1;

                listView.setHasMoreItems(hasMore);
                listView.loadComplete(hasMore, list);
            } else {
                // An empty page turns paging off. On first load or refresh, the list is already
                // cleared at this point.
                hasMore = false;
                listView.setHasMoreItems(hasMore);
            }

            // The adapter gets the current list even when nothing was added, so a reset shows as
            // empty.
            adapter.setData(collectedMeetings);
            adapter.notifyDataSetChanged();

            // An empty list shows the no-data layout and hides the edit button, so edit mode
            // cannot be entered with nothing to edit.
            if( collectedMeetings == null || collectedMeetings.size() == 0 ){
                noDataLayout.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.INVISIBLE);
            }else{
                editButton.setVisibility(View.VISIBLE);
            }
        }
    }

}
