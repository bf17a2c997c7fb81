/*
 * Shows a paged list of news articles for one branch, first filled in onCreate from a cached JSON
 * response and then reloaded from the network by LoadTask. Each first load, pull-to-refresh or
 * load-more runs one LoadTask held in the loadTask field; refresh and load-more cancel the
 * previous task before starting a new one. Results are parsed into Article objects, flagged as
 * read from stored read records keyed by cacheKey, merged into the shared items list and handed to
 * the adapter. Tapping an article opens a detail screen and records the read; tapping a tag opens
 * another list. onCreate must run before onCreateView, because the adapter is built from items.
 */
package cn.dorvebex.android.cms.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.dorvebex.android.api.NewsApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.cms.activity.NewsListActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.activity.NewsPPTDetailActivity;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.content.model.EditorTag;

import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import cn.dorvebex.android.databinding.WarningListBinding;

import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;

import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.branch.model.ReadRecord;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.home.adapter.FeedAdapter2;

/**
 * State here is shared between the UI callbacks and LoadTask, all of which run on the main thread
 * except LoadTask.doInBackground, which reads page, category and networkAvailable.
 */
public class NewsListFragment extends BaseLazyFragment {

    /**
     * Sent to the API as the category and passed on as the "cat" extra to detail and tag screens.
     */
    private String category = "news";
    private Context context;
    private String from;
    private int branchId;
    /**
     * Counts pages of 20 rows already loaded; a load-more asks for offset page * 20, so after two
     * successful loads page is 2 and the next request starts at 40.
     */
    private int page = 0;
    /**
     * True only when the last non-empty batch held at least 20 rows; load-more requests are
     * skipped while it is false.
     */
    private boolean hasMore = false;
    private LoadTask loadTask;
    /**
     * Stays null if onCreate throws before assigning it; onPostExecute then creates a new list on
     * a first load or refresh.
     */
    private ArrayList<Article> items;
    private AppDao repository;
    /**
     * Keys both the cached response and the read records, for example "news_12" for branch 12.
     */
    private String cacheKey;
    /**
     * Set only once the binding exists, so onLazyLoad cannot start a task that would touch a
     * missing view.
     */
    private boolean viewCreated;

    // 来源为 "quick" 时，点击条目后置为 1
    public int quickClick = 0;
    private FeedAdapter2 adapter;

    private WarningListBinding binding;

    /**
     * Sets no "from" argument, so from stays null and quickClick is never set for fragments made
     * here.
     */
    public static NewsListFragment newInstance(int branchId) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putInt("branch_id", branchId);
        fragment.setArguments(args);
        return fragment;
    }

    /* ===================== lifecycle ===================== */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        Bundle args = getArguments();
        if (args != null) {
            from = args.getString("from");
            branchId = args.getInt("branch_id");
        }

        // Covers a missing argument too, since getInt returns 0 when the key is absent.
        if (branchId <= 0) {
            branchId = 9999;
        }

        // Any cache or database failure is only logged; the fragment goes on with whatever items
        // held at that point.
        try {
            repository = DatabaseManager.getInstance(
                    context.getApplicationContext()
            );

            cacheKey = "news_" + branchId;

            items = ArticleParser.parseArticleList(
                    repository.getCache(cacheKey)
            );

            // Read records are looked up only for the ids in the cached list, then used to flag
            // those articles.
            ArrayList<ReadRecord> readRecords = repository.getReadRecords(
                    cacheKey,
                    ArticleParser.extractArticleIdStrings(items)
            );

            if (readRecords != null && readRecords.size() > 0) {
                items = ArticleParser.markReadArticles(
                        ArticleParser.buildReadMap(readRecords),
                        items
                );
            }

        } catch (Exception e) {
            Log.e(className, e.toString());
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The binding must exist before initList and initListeners, which both use
        // binding.listView.
        binding = WarningListBinding.inflate(inflater, container, false);

        // initList runs first because initListeners registers a listener on the adapter it
        // creates.
        initList();
        initListeners();

        viewCreated = true;
        // Called after viewCreated is set so the first load can start as soon as the list exists,
        // provided the inherited dataLoaded flag is also true.
        onLazyLoad();

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here means AsyncTask skips onPostExecute, so a finished task never touches
        // the binding or adapter of a destroyed fragment.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /* ===================== lazy load ===================== */

    @Override
    protected void onLazyLoad() {
        if (viewCreated && dataLoaded) {
            loadTask = new LoadTask("load_first", branchId);
            loadTask.execute();
        }
    }

    /* ===================== init / listener ===================== */

    private void initListeners() {
        // Click positions include header rows, so the header count is captured once and subtracted
        // below.
        final int headerCount = binding.listView.getHeaderViewsCount();

        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id
            ) {

                if ("quick".equals(from)) {
                    quickClick = 1;
                }

                // With one header, a tap at position 3 maps to adapter index 2; a tap on the
                // header gives a negative index and opens nothing.
                int realPosition = position - headerCount;

                Article item = null;
                Object[] arr = adapter.getItems();

                // Only an in-range Article opens a detail screen. Any other click still
                // reaches the tracking call below.
                if (arr != null
                        && realPosition >= 0
                        && arr.length > realPosition
                        && arr[realPosition] instanceof Article) {
                    item = (Article) arr[realPosition];
                }

                if (item != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("content_id", item.contentId);
                    bundle.putString("cat", category);
                    bundle.putString("from", "content_list");
                    bundle.putInt(
                            "from_list_pos",
                            realPosition
                    );

                    Intent i;
                    // newsType 2 opens the slide-style detail screen; every other type opens the
                    // standard one.
                    if (item.newsType == 2) {
                        i = new Intent(
                                context,
                                NewsPPTDetailActivity.class
                        );
                    } else {
                        i = new Intent(
                                context,
                                NewsDetailActivity.class
                        );
                    }

                    i.putExtras(bundle);
                    startActivity(i);

                    // Only the first tap writes a read record; the flag is changed on the shared
                    // Article and the adapter rebound so the row redraws as read.
                    if (item.readFlag == 0) {
                        try {
                            ReadRecord record = new ReadRecord();
                            record.key = cacheKey;
                            record.contentId = String.valueOf(item.contentId);
                            repository.saveReadRecord(record);

                            item.readFlag = 1;
                            adapter.setArticles(items);
                            adapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The tracking call gets the raw list position, header rows included.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        binding.listView.setOnRefreshListener(
                new PullToRefreshListView.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A cancelled AsyncTask does not run onPostExecute, so only the newest
                        // task changes items and page.
                        if (loadTask != null) {
                            loadTask.cancel(true);
                        }
                        loadTask = new LoadTask("load_pull_refresh", branchId);
                        loadTask.execute();
                    }
                }
        );

        binding.listView.setPagingableListener(
                new PagingListView.Pagingable() {
                    @Override
                    public void onLoadMoreItems() {
                        if (hasMore) {
                            if (loadTask != null) {
                                loadTask.cancel(true);
                            }
                            loadTask = new LoadTask("load_more", branchId);
                            loadTask.execute();
                        } else {
                            // With nothing left to load, this ends the paging footer instead of
                            // starting a request.
                            binding.listView.onFinishLoading(
                                    false,
                                    null
                            );
                        }
                    }
                }
        );

        adapter.setSubItemClickListener(
                new FeedAdapter2.SubItemClickListener() {
                    @Override
                    public void onSubItemClick(
                            View view,
                            int pos,
                            EditorTag tag
                    ) {
                        // pos is used directly as an index into items, with no header offset.
                        Article item = items.get(pos);
                        Bundle bundle = new Bundle();
                        bundle.putString("cat", category);

                        // The tag list uses the article's own branch when it has one, otherwise
                        // this fragment's branch.
                        if (item.branch != null) {
                            bundle.putInt("branch_id", item.branch.branchId);
                        } else {
                            bundle.putInt("branch_id", branchId);
                        }

                        bundle.putSerializable("tag", tag);
                        Intent i = new Intent(
                                context,
                                NewsListActivity.class
                        );
                        i.putExtras(bundle);
                        startActivity(i);
                    }
                }
        );
    }

    private void initList() {
        // Paging stays off until a load returns a full page of 20 rows.
        binding.listView.setHasMoreItems(false);
        // Subtracting the pixels for 0 dp leaves the full screen width.
        int screenWidth = getResources()
                .getDisplayMetrics().widthPixels
                - NetworkUtil.dpToPx(context, 0.0F);
        adapter = new FeedAdapter2(
                context,
                items,
                null,
                screenWidth
        );
        adapter.setShowImages(
                AppUtils.getDisplayMode(context)
        );
        binding.listView.setAdapter(adapter);
    }

    /* ===================== load task ===================== */

    private class LoadTask extends AsyncTask<Object, Integer, String> {

        /**
         * One of "load_first", "load_pull_refresh" or "load_more", which picks the request offset
         * and how results merge into items.
         */
        private String loadType;
        private int branchId;
        /**
         * Set in onPreExecute and read later by doInBackground and onPostExecute, so offline tasks
         * skip the request and show a toast.
         */
        private boolean networkAvailable = false;
        /**
         * Holds a failure from the background request so onPostExecute can show its message on the
         * main thread.
         */
        private Exception e;
        private Long latestUpdate;

        LoadTask(String loadType, int branchId) {
            this.loadType = loadType;
            this.branchId = branchId;
        }

        @Override
        protected void onPreExecute() {
            // The network is checked on the UI thread before the background work starts. A first
            // load resets the page only when online; a refresh resets it once its rows arrive.
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;

            if (networkAvailable) {
                if ("load_first".equals(loadType)) {
                    NewsListFragment.this.page = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... args) {
            // Stays null when offline or when the request throws; onPostExecute checks both cases
            // before using it.
            String result = null;
            try {
                if (networkAvailable) {
                    // A refresh always asks for offset 0, a first load uses page 0 reset in
                    // onPreExecute, and a load-more with page 3 asks for rows from 60, 20 at a
                    // time.
                    result = NewsApi.fetchNews(
                            null,
                            category,
                            branchId,
                            latestUpdate,
                            "load_pull_refresh".equals(loadType) ? 0 : NewsListFragment.this.page * 20,
                            20
                    );
                }
            } catch (Exception e) {
                this.e = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The loading view is hidden and the refresh ended before any early return, so failed
            // loads do not leave the list stuck in a loading state.
            binding.layoutLoading.getRoot()
                    .setVisibility(View.GONE);
            if ("load_pull_refresh".equals(loadType)) {
                binding.listView.onRefreshComplete();
            }

            // Offline, request failure, empty body and parse failure each return before items or
            // page change, so the list keeps its current rows.
            if (!networkAvailable) {
                ToastUtil.showToast(
                        context,
                        "网络连接不可用，请稍后再试",
                        MessageType.NET
                );
                return;
            }
            if (e != null) {
                ToastUtil.showToast(
                        context,
                        e.getMessage(),
                        MessageType.NET
                );
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            ArrayList<Article> rs;
            try {
                rs = ArticleParser.parseArticleList(result);
            } catch (Exception ex) {
                ToastUtil.showToast(context, "网络异常", MessageType.NET);
                return;
            }

            // A first load or refresh replaces the list, clearing it in place so the same list
            // object stays shared with the adapter.
            if ("load_first".equals(loadType)
                    || "load_pull_refresh".equals(loadType)) {
                if (items != null) {
                    items.clear();
                } else {
                    items = new ArrayList<>();
                }
                // Resetting before the increment below leaves page at 1 after a first page
                // arrives.
                NewsListFragment.this.page = 0;
            }

            if (rs != null && rs.size() > 0) {
                // Fewer than 20 rows marks the last page: a batch of 20 keeps paging on, a batch
                // of 7 turns it off.
                if (rs.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }

                // 本地是否阅读过
                ArrayList<ReadRecord> readRecords = repository.getReadRecords(
                        cacheKey,
                        ArticleParser.extractArticleIdStrings(rs)
                );
                if (readRecords != null && readRecords.size() > 0) {
                    rs = ArticleParser.markReadArticles(
                            ArticleParser.buildReadMap(readRecords),
                            rs
                    );
                }

                // Rows are appended after read flags are applied, and page only advances when rows
                // arrived.
                items.addAll(rs);
                NewsListFragment.this.page += 1;
                binding.listView.setHasMoreItems(hasMore);
                binding.listView.onFinishLoading(hasMore, rs);

            } else {
                // An empty batch turns paging off; after a first load or refresh the list was
                // already cleared, so it shows no rows.
                hasMore = false;
                binding.listView.setHasMoreItems(false);
            }

            adapter.setArticles(items);
            adapter.setShowImages(AppUtils.getDisplayMode(context));
            adapter.notifyDataSetChanged();

            // Only first loads and refreshes are cached, so the cache always holds a first page
            // that onCreate can show on the next start.
            if (repository != null && !"load_more".equals(loadType)) {
                repository.putCache(
                        cacheKey,
                        result
                );
            }
        }
    }

    /* ===================== factory ===================== */

    public static NewsListFragment newInstance(
            String showType,
            int branchId) {

        // Also stores the show type as "from"; a value of "quick" makes article taps set
        // quickClick.
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString("from", showType);
        args.putInt("branch_id", branchId);
        fragment.setArguments(args);
        return fragment;
    }
}
