/*
 * Shows a paged list of content items for one category and branch, optionally narrowed to a single
 * tag, and opens an item's detail screen when it is tapped. onCreate reads the intent extras and
 * seeds the list from the branch's cached JSON, which is used only for the untagged news list. It
 * then builds the views and listeners and starts a first load. Each NewsLoadTask fetches one page
 * of 20 items and writes into the activity's shared fields (pageIndex, items, hasMore) on the main
 * thread. Read records stored per cacheKey mark items as already read, both in cached data and in
 * fresh pages.
 */
package cn.dorvebex.android.cms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.dorvebex.android.api.NewsApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.learning.activity.NewsPPTDetailActivity;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;

import adapter.NewsAdapter;

import model.ContentItem;
import model.NewsTag;

import data.BranchRepository;

import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import cn.dorvebex.android.R;

import cn.dorvebex.android.branch.model.ReadRecord;

import java.util.ArrayList;

public class NewsTagListActivity extends BaseCompatActivity {
    private static final String logTag = NewsTagListActivity.class.getName();
    /**
     * The "news" default holds only when the intent carries no extras; otherwise it is replaced by
     * whatever the "cat" extra holds.
     */
    private String cat = "news";
    private String from;
    private int branchId;
    private NewsTag tag;
    private View btnBack;

    private View progressBar;
    private String cursor;
    private PullToRefreshPagingListView lvNews;
    private ArrayList<ContentItem> items;
    /**
     * Counts the pages loaded so far, and the request offset is pageIndex * 20. After two
     * successful loads it is 2, so the next load_more asks for offset 40.
     */
    private int pageIndex = 0;
    private NewsAdapter adapter;

    private AppDao mDb;
    private String cacheKey;
    private NewsLoadTask loadTask;

    /**
     * True only when the last non-empty page came back with a full 20 items; it gates
     * onLoadMoreItems.
     */
    private boolean hasMore = false;
    // 点击文章跳转到”详情“页进行阅读，标记为1
    private int itemClicked = 0;

    /**
     * Only one instance is meant to be live at a time: every new load cancels the previous task
     * through loadTask before starting its own.
     */
    private class NewsLoadTask extends AsyncTask<Object, Integer, String> {
        private Exception e;
        // 网络是否可用
        private boolean isNetworkAvailable = false;
        private String type;
        private String cursor;
        private int branchId;
        private Long tagId;

        NewsLoadTask(String type, String cursor, Integer branchId, Long tagId) {
            this.type = type;
            this.cursor = cursor;
            this.branchId = branchId;
            this.tagId = tagId;
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 is treated as offline. In that case pageIndex is left untouched,
            // nothing is fetched, and onPostExecute only shows a toast.
            isNetworkAvailable = NetworkUtil.getNetworkType(mContext) != 0;
            if (isNetworkAvailable) {
                switch (type) {
                    case "load_first":
                        // First and pull-to-refresh loads restart at offset 0, while load_more
                        // keeps the current pageIndex.
                        pageIndex = 0;
                        break;
                    case "load_pull_refresh":
                        pageIndex = 0;
                        break;
                }
            }
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String json = null;
            try {
                if (isNetworkAvailable) {
                    // The news category is queried by branch and optional tag; other categories
                    // are queried by the cursor loaded in onCreate. pageIndex is read here on the
                    // background thread.
                    if (cat.equals("news")) {
                        json = NewsApi.fetchNews(null, cat, branchId, tagId, pageIndex * 20, 20);
                    } else {
                        json = NewsApi.fetchBranchNews(cat, cursor, null, pageIndex * 20, 20);
                    }
                }
            } catch (Exception ex) {
                // The exception is kept rather than reported here, because toasts must be shown on
                // the UI thread in onPostExecute.
                e = ex;
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            // dismiss loading progress bar
            progressBar.setVisibility(View.GONE);

            if ("load_pull_refresh".equals(type)) {
                // This runs before any early return, so the pull indicator stops even when the
                // load fails or returns nothing.
                lvNews.onRefreshComplete();
            }
            if (!isNetworkAvailable) {
                ToastUtil.show(NewsTagListActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            // catch exception
            if (e != null) {
                ToastUtil.show(NewsTagListActivity.this, e.getMessage(), MessageType.NET);
                return;
            }

            // An empty response leaves the current list and pageIndex as they were.
            if (TextUtils.isEmpty(json)) return;

            ArrayList<ContentItem> listItems;
            try {
                // parse json
                listItems = BranchRepository.parseNewsList(json);
            } catch (Exception ex) {
                ToastUtil.show(NewsTagListActivity.this, "网络异常", MessageType.NET);
                return;
            }

            // First and refresh loads replace the list, while load_more appends to it. items is
            // created here if the cache setup in onCreate left it null.
            if ("load_first".equals(type) || "load_pull_refresh".equals(type)) {
                if (items != null) {
                    items.clear();
                } else {
                    items = new ArrayList<>();
                }
            }
            if (listItems != null && listItems.size() > 0) {
                // A short page marks the end. A page of exactly 20 sets hasMore, so the next
                // load_more may return 0 items, which falls into the else branch.
                if (listItems.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                // 获取已阅读记录，listItems是网络返回的最初的数据，有未阅读记录
                ArrayList<ReadRecord> readRecords = mDb.getReadRecords(cacheKey, BranchRepository.extractIds(listItems));
                if (readRecords != null && readRecords.size() > 0) {
                    // 已阅读记录设置read状态为1，listItems中有未阅读的和已阅读的记录
                    listItems = BranchRepository.markRead(BranchRepository.toReadMap(readRecords), listItems);
                }

                items.addAll(listItems);
                // pageIndex advances only when a non-empty page arrived, so an empty page is
                // requested again at the same offset.
                pageIndex++;
                lvNews.setHasMoreItems(hasMore);
                lvNews.loadComplete(hasMore, listItems);
            } else {
                hasMore = false;
                lvNews.setHasMoreItems(false);
            }
            adapter.setItems(items);
            adapter.setDisplayMode(AppUtils.getDisplayMode(mContext));
            adapter.notifyDataSetChanged();

            // save data
            if (mDb != null && "news".equals(cat) && tag == null && !"load_more".equals(type)) mDb.saveCache(cacheKey, json);
        }


    }

    @Override
    protected void onBackPressedHandled() {
        // 从快速浏览页进入并点击过文章时，返回结果
        if ("quick".equals(from) && itemClicked == 1) {
            Intent result = new Intent();
            Bundle resultData = new Bundle();
            resultData.putString("resultData", "success");// 键值对
            result.putExtras(resultData);
            // 设置返回码和返回携带的数据
            setResult(Activity.RESULT_OK, result);
        }
        super.onBackPressedHandled();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newslist);
        mContext = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // block type
            cat = extras.getString("cat");
            from = extras.getString("from");
            branchId = extras.getInt("branch_id");
            tag = (NewsTag) extras.getSerializable("tag");
        }
        // A news list without a positive branch id falls back to branch 99, which also fixes the
        // cacheKey below.
        if ("news".equals(cat) && branchId <= 0) {
            branchId = 99;
        }
        try {
            // init database cache
            mDb = DatabaseManager.getInstance(getApplicationContext());

            // 缓存key
            cacheKey = "news_" + branchId;

            // 加载缓存数据; only the plain news list shows or overwrites the branch's cache.
            items = BranchRepository.parseNewsList("news".equals(cat) && tag == null ? mDb.loadCache(cacheKey) : null);
            // 获取已阅读记录
            ArrayList<ReadRecord> readRecords = mDb.getReadRecords(cacheKey, BranchRepository.extractIds(items));
            if (readRecords != null && readRecords.size() > 0) {
                // 填充已阅读状态
                items = BranchRepository.markRead(BranchRepository.toReadMap(readRecords), items);
            }
            // Only these two categories use a cursor, and fetchBranchNews receives it. News lists
            // keep it null.
            if ("research".equals(cat) || "classical".equals(cat)) {
                // 游标
                cursor = BranchRepository.loadCursor(mDb, 0L);
            }
        } catch (Exception ex) {
            // A failure here is only logged, and the views and first load still go ahead with
            // whatever items was set to before the error.
            Log.e(logTag, ex.toString());
        }
        initViews();
        bindListeners();
        loadTask = new NewsLoadTask("load_first", cursor, branchId, tag == null ? null : tag.id);
        loadTask.execute();
    }

    private void initViews() {
        setWin4TransparentStatusBar();
        String headerTitle = "research".equals(cat) ? "最新进展" : "业内新闻";
        if (tag != null) {
            headerTitle = tag.name;
        }
        // set headerTitle
        setHeaderTitle(headerTitle);

        btnBack = findViewById(R.id.right);
        btnBack.setVisibility(View.VISIBLE);
        progressBar = findViewById(R.id.fl_loading_progress_bar);
        lvNews = (PullToRefreshPagingListView) findViewById(R.id.brief_listview);
        // Paging stays off until a loaded page reports whether more items exist.
        lvNews.setHasMoreItems(false);
        int imageWidth = getResources().getDisplayMetrics().widthPixels - NetworkUtil.dpToPx(mContext, 0.0F);
        adapter = new NewsAdapter(mContext, items, null, imageWidth);
        adapter.setDisplayMode(AppUtils.getDisplayMode(mContext));
        if (tag != null) {
            // Every item in a tag list shares the tag, so per-item tag chips are hidden.
            adapter.setShowTags(false);
        }
        lvNews.setAdapter(adapter);
    }

    private void bindListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back control goes through the same handler as the system back key,
                // so the quick-view result is set either way.
                onBackPressedHandled();
            }
        });
        adapter.setOnItemClickListener(new NewsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // 从快速浏览页进入时，记录已点击文章
                if ("quick".equals(from)) {
                    // This is set before the item lookup, so a tap that resolves to no item still
                    // counts as a click for the back result.
                    itemClicked = 1;
                }
                ContentItem item;
                Object[] objects = adapter.getItems();
                // The position is checked against the adapter's own array, because it may not
                // match the activity's items list.
                if (objects != null && objects.length > position && objects[position] instanceof ContentItem) {
                    item = (ContentItem) objects[position];
                } else {
                    item = null;
                }
                if (null == item) {
                    return;
                }
                // 跳转至文章详情页面
                Bundle bundle = new Bundle();
                bundle.putLong("content_id", item.id);
                bundle.putString("cat", cat);
                bundle.putString("from", "content_list");
                bundle.putInt("from_list_pos", position);
                Intent intent;
                // Items of type 2 open the slide-style detail screen, and all other types open the
                // regular detail screen.
                if (item.type == 2) {
                    intent = new Intent(mContext, NewsPPTDetailActivity.class);
                } else {
                    intent = new Intent(mContext, NewsDetailActivity.class);
                }
                intent.putExtras(bundle);
                startActivity(intent);
                // 标记为已读
                if (item.read == 0) {
                    try {
                        // 保存阅读记录
                        ReadRecord record = new ReadRecord();
                        record.cacheKey = cacheKey;
                        record.contentId = String.valueOf(item.id);
                        mDb.saveReadRecord(record);
                        item.read = 1;
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        adapter.setOnTagClickListener(new NewsAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(View v, int position, NewsTag tag) {
                // The tapped item is read from the activity's list rather than the adapter's array
                // used in onItemClick.
                ContentItem newsItem = items.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("cat", cat);
                if (null != newsItem.branch) {
                    bundle.putInt("branch_id", newsItem.branch.id);
                }
                bundle.putSerializable("tag", tag);
                // A new instance of this same screen is opened, filtered by the tapped tag and the
                // item's branch. Without a branch, a news list falls back to branch 99 in
                // onCreate.
                Intent intent = new Intent(mContext, NewsTagListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // 刷新数据
        lvNews.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                if (loadTask != null) {
                    // A cancelled AsyncTask skips onPostExecute, so a stale load cannot clear or
                    // append to the list after a refresh starts.
                    loadTask.cancel(true);
                }
                loadTask = new NewsLoadTask("load_pull_refresh", cursor, branchId, tag == null ? null : tag.id);
                loadTask.execute();
            }
        });
        lvNews.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                if (hasMore) {
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new NewsLoadTask("load_more", cursor, branchId, tag != null ? tag.id : null);
                    loadTask.execute();
                } else {
                    // When no more pages exist, the footer is closed without adding anything.
                    lvNews.loadComplete(false, null);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Cancelling here stops a pending load from running onPostExecute and touching views
            // after the activity is destroyed.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    protected boolean shouldInterceptBackPressed() {
        return true;
    }
}
