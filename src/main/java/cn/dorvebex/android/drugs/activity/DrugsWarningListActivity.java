/*
 * Shows a paged list of drug-safety news for the column id passed in the launching intent, filling
 * it first from a locally cached JSON page and then from the network. onCreate restores the cached
 * page and its read marks, builds the views, wires the listeners and starts a LoadNewsTask. Each
 * pull-to-refresh or scroll to the bottom cancels the running task and starts a new one. The
 * activity and its tasks share newsList, pageIndex, hasMore and the adapter; only the request in
 * doInBackground runs off the UI thread. Tapping an item opens its detail screen and stores a read
 * record for it.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.NewsApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.activity.NewsPPTDetailActivity;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import adapter.NewsListAdapter;
import bean.CaseItem;
import parser.NewsParser;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.model.ReadRecord;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 用药警戒资讯列表
 */

public class DrugsWarningListActivity extends BaseCompatActivity {
    /**
     * Never reassigned here; it is sent to the detail screen as the "cat" extra.
     */
    private String category = "news";
    private String newsId;
    private AppDao cacheManager;
    /**
     * Built in onCreate as "news_" plus newsId, and used both as the key of the cached first page
     * and as the group key of read records.
     */
    private String cacheKey;
    /**
     * Number of 20-item pages appended since the last reset; a load_more request starts at
     * pageIndex * 20.
     */
    private int pageIndex = 0;
    /**
     * Set only when a page comes back with exactly 20 or more items, so a short page ends paging.
     */
    private boolean hasMore = false;
    private ArrayList<CaseItem> newsList;
    private LoadNewsTask loadTask;
    private NewsListAdapter adapter;
    private LinearLayout noDataView;
    private View progressView;
    private PullToRefreshPagingListView listView;



    private void setupListeners() {

        // Captured once at setup and used to turn list positions into adapter indexes. For
        // example, with one header, position 3 maps to item index 2.
        final int headerCount = listView.getHeaderViewsCount();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int i = position - headerCount;

                CaseItem item = null;
                Object items[] = adapter.getItemArray();
                // Guards against taps on headers or footers, where the index is negative or past
                // the end of the item array.
                if (items != null && i >= 0 && items.length > i
                        && items[i] instanceof CaseItem) {
                    item = (CaseItem) items[i];
                }

                if (item != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("content_id", item.id);
                    bundle.putString("cat", category);
                    bundle.putString("from", "content_list");
                    bundle.putInt("from_list_pos", i);
                    Intent intent = null;
                    // Type 2 items open the slide-style detail screen; every other type opens the
                    // plain article screen.
                    if (item.type == 2) {
                        intent = new Intent(mContext, NewsPPTDetailActivity.class);
                    } else {
                        intent = new Intent(mContext, NewsDetailActivity.class);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);


                    int isReadV = item.isRead;
                    // Only unread items are written, so repeated taps add no duplicate records.
                    // The flag is set after the database write, so a failed write leaves the item
                    // unread.
                    if (isReadV == 0) {

                        try {
                            ReadRecord r = new ReadRecord();
                            r.cacheKey = cacheKey;
                            r.contentId = String.valueOf(item.id);
                            cacheManager.addReadRecord(r);
                            item.isRead = 1;
                            // Re-setting the data and notifying redraws the tapped row with its
                            // new read state.
                            adapter.setData(newsList);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Cancelling the running task means a cancelled AsyncTask skips onPostExecute, so
                // only one task updates the shared list and page index.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadNewsTask("load_pull_refresh", newsId);
                loadTask.execute();
            }
        });
        listView.setPagingableListener(new PagingListView.Pagingable() {

            @Override
            public void onLoadMoreItems() {//滚动到底部
                // Without more pages, the footer is closed at once instead of sending a request.
                if (hasMore) {
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new LoadNewsTask("load_more", newsId);
                    loadTask.execute();
                } else {
                    listView.loadComplete(false, null);
                }
            }
        });
    }

    private void initViews() {
        setWin4TransparentStatusBar();
        setHeaderTitle("用药警戒");
        setHeaderBack();

        progressView = findViewById(R.id.progress);
        noDataView = findViewById(R.id.layout_no_data);

        listView = findViewById(R.id.paging_list_view);
        // Paging stays off until a first page of 20 items arrives and onPostExecute turns it on.
        listView.setHasMoreItems(false);

        int imageViewWidth = getResources().getDisplayMetrics().widthPixels
                - NetworkUtil.dipToPx(mContext, 0);
        // newsList may still be null here if nothing was cached or the cache could not be parsed;
        // each load then creates or refills it.
        adapter = new NewsListAdapter(mContext, newsList,
                null, imageViewWidth);
        adapter.setShowTag(false);
        adapter.setImageSetting(AppUtils.getImageSetting(mContext));
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_listview);
        mContext = this;
        Bundle b = getIntent().getExtras();
        if (b != null) {
            newsId = b.getString("id");
        }

        try {
            cacheManager = DatabaseManager.getInstance(mContext.getApplicationContext());
            // A missing "id" extra leaves newsId null, and the key then ends in "null".
            cacheKey = "news_" + newsId;
            String mJson = cacheManager.getCache(cacheKey);
            if (!TextUtils.isEmpty(mJson)) {
                // The cache holds the decrypted response saved by onPostExecute, so only its
                // "data" object needs to be taken out, with no decryption. A missing "data" throws
                // here and is caught below.
                mJson = new JSONObject(mJson).optJSONObject("data").toString();
            }

            newsList = NewsParser.parseNewsList(mJson);
            ArrayList<Long> id_list = NewsParser.getIdList(newsList);

            // Read records are looked up only for the ids of the cached items, and those items are
            // marked read before the first draw.
            ArrayList<ReadRecord> recordList = cacheManager.getReadRecords(cacheKey, id_list);
            if (recordList != null && recordList.size() > 0) {
                newsList = NewsParser.markRead(NewsParser.getReadIdList(recordList), newsList);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        initViews();
        setupListeners();
        loadTask = new LoadNewsTask("load_first", newsId);
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a late result from touching views of a destroyed activity, since a
        // cancelled task does not run onPostExecute.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private class LoadNewsTask extends AsyncTask<Object, Integer, String> {
        String loadType;
        /**
         * Decided on the UI thread in onPreExecute, before doInBackground reads it.
         */
        boolean hasNetwork = false;
        /**
         * Caught on the background thread and shown as a toast in onPostExecute.
         */
        Exception exception;
        String columnId;

        LoadNewsTask(String load_type, String columnId) {
            loadType = load_type;
            this.columnId = columnId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String strResult = null;
            try {
                if (hasNetwork) {
                    // Pull refresh always asks for offset 0; other loads ask for pageIndex * 20.
                    // For example, after two pages a load_more asks for items 40 to 59.
                    strResult = NewsApi.getNewsList(columnId,
                            AppUtils.getUserToken(mContext),
                            "load_pull_refresh".equals(loadType) ? 0 : pageIndex * 20, 20, null);
                }
            } catch (Exception ex) {
                exception = ex;
            }
            return strResult;
        }

        @Override
        protected void onPreExecute() {
            noDataView.setVisibility(View.GONE);
            // Any network type other than 0 counts as connected.
            if (NetworkUtil.getNetworkType(mContext) != 0) {
                hasNetwork = true;
            }

            if (hasNetwork) {
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    // First load restarts from page 0, pull refresh once its page arrives.
                    // load_more keeps the current index.
                    pageIndex = 0;
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onPostExecute(String strResult) {
            // The spinner and the refresh header are closed before the early returns below, so
            // they stop even when the load fails.
            progressView.setVisibility(View.GONE);
            if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
            }

            if (!hasNetwork) {
                ToastUtil.show(mContext, "网络连接不可用，请稍后再试");
                return;
            }

            if (exception != null) {
                ToastUtil.show(mContext, exception.getMessage());
                return;
            }

            // An empty response leaves the current list and paging state unchanged.
            if (TextUtils.isEmpty(strResult)) {
                return;
            }

            ArrayList<CaseItem> newListTemp;
            try {
                // The decrypted text replaces strResult, so the cache written below holds plain
                // JSON.
                strResult = AesDecryptUtil.decrypt(strResult, "YOUR_DECRYPT_KEY");
                JSONObject json = new JSONObject(strResult);
                newListTemp = NewsParser.parseNewsList(json.optJSONObject("data").toString());
            } catch (Exception e) {
                ToastUtil.show(mContext, "服务器连接超时，请稍后再试");
                return;
            }

            //首次加载或下拉刷新时清空列表
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if (newsList != null) {
                    newsList.clear();
                } else {
                    newsList = new ArrayList<>();
                }
                // The new page is counted as the first one: the increment below makes pageIndex 1,
                // and the next load_more starts at offset 20.
                pageIndex = 0;
            }

            if (newListTemp != null && newListTemp.size() > 0) {
                // For example, 13 items end paging, while 20 items leave it on for one more
                // request.
                if (newListTemp.size() < 20) {//数量小于请求条数
                    hasMore = false;
                } else {
                    hasMore = true;
                }

                ArrayList<Long> id_list = NewsParser.getIdList(newListTemp);
                // Read marks are applied to each new page before it is appended, just as onCreate
                // does for the cached page.
                ArrayList<ReadRecord> recordList = cacheManager.getReadRecords(cacheKey, id_list);
                if (recordList != null && recordList.size() > 0) {
                    newListTemp = NewsParser.markRead(NewsParser.getReadIdList(recordList), newListTemp);
                }

                newsList.addAll(newListTemp);
                // Only a page that actually added items moves the offset forward.
                pageIndex++;

                listView.setHasMoreItems(hasMore);
                listView.loadComplete(hasMore, newListTemp);
            } else {
                hasMore = false;
                listView.setHasMoreItems(false);
            }

            adapter.setData(newsList);
            // The image setting is read again on each load, so a change made elsewhere shows up on
            // the next refresh.
            adapter.setImageSetting(AppUtils.getImageSetting(mContext));
            adapter.notifyDataSetChanged();

            if (cacheManager != null) {
                // Only first-page responses are cached, because onCreate restores just one page
                // under this key.
                if (!"load_more".equals(loadType)) {
                    cacheManager.saveCache(cacheKey, strResult);
                }
            }
            // The empty view is only for first load or refresh; a load_more that finds nothing
            // keeps the existing rows.
            if (newsList.size() == 0
                    && ("load_pull_refresh".equals(loadType) || "load_first".equals(loadType))) {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }
}
