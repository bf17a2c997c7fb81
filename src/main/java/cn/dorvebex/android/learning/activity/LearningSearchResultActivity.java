/*
 * Shows paged search results for a keyword, taken from the starting intent or typed into the
 * search box, and opens a detail screen when a row is tapped. Each request runs as a SearchTask on
 * AsyncTask. onPreExecute checks the network and resets paging for a first load, doInBackground
 * calls SearchApi.search for the current page of 10 rows, and handleResult parses the JSON, merges
 * the rows into searchResults and refreshes the adapter and PagingListView. The listeners and the
 * task share the fields page, hasMoreItems, searchResults and searchTask, and any running task is
 * cancelled before a new one is stored.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.SearchApi;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.learning.adapter.SearchResultAdapter;
import cn.dorvebex.android.learning.model.SearchResult;
import cn.dorvebex.android.view.ClearableEditText;

import com.galvovik.listview.PagingListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索结果界面
 */
public class LearningSearchResultActivity extends BaseActivity {

    /**
     * Sort order handed unchanged to every SearchTask; nothing in this class changes it from
     * "rel".
     */
    private String sortOrder = "rel";
    // 顶部搜索关键字
    private String keyword;
    // 标签分类
    private String cmsCategory;
    // 搜索结果列表
    private ArrayList<SearchResult> searchResults;

    private ClearableEditText searchEdit;
    private LinearLayout noDataLayout;
    private TextView cancelView;
    private PagingListView pagingListView;
    private SearchResultAdapter adapter;
    /**
     * The most recent request; both listeners cancel it with cancel(true) before replacing it, so
     * an AsyncTask cancelled this way does not reach onPostExecute and cannot overwrite newer
     * results.
     */
    private SearchTask searchTask;
    // 页码
    private int page = 1;
    // 是否有下一页
    private boolean hasMoreItems = false;
    private InputMethodManager imm;
    private View progressView;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_search_result);
        // Kept so the anonymous listeners and the inner task can build intents and query
        // NetworkUtil with this activity.
        context = this;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.cmsCategory = (String) extras.get("cms_data_cat");
            this.keyword = (String) extras.get("q");
        }
        initViews();
        bindListeners();

        // searchResults is still null here; handleResult creates the list on the first load and
        // hands it to the adapter through setData.
        adapter = new SearchResultAdapter(context, searchResults);
        pagingListView.setAdapter(adapter);

        // Only a keyword from the intent starts a search at once; with none, the screen waits for
        // the keyboard's search key.
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            // Puts the cursor after the prefilled keyword.
            searchEdit.setSelection(keyword.length());
            searchTask = new SearchTask("load_first", sortOrder, keyword);
            searchTask.execute();
        }
    }

    private void initViews() {
        initHeader();
        searchEdit = findViewById(R.id.et_search);
        cancelView = findViewById(R.id.tv_cancel);
        progressView = findViewById(R.id.progress);
        pagingListView = findViewById(R.id.paging_list_view);
        pagingListView.setHasMoreItems(false);
        noDataLayout = findViewById(R.id.layout_no_data);

        // A switch on a String needs a non-null value, so a missing "cms_data_cat" is treated as
        // an empty name. Any other value keeps the hint from the layout.
        switch (cmsCategory == null ? "" : cmsCategory) {
            case "news":
                searchEdit.setHint("检索资讯");
                break;
            case "research":
                searchEdit.setHint("检索学术文章");
                break;
            case "classical":
                searchEdit.setHint("检索病例");
                break;
        }
    }

    private void bindListeners() {
        //返回按钮监听事件
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 搜索列表点击事件
        pagingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> adapterView,
                    View view,
                    int position,
                    long id) {
                // The tapped position indexes searchResults directly, so the list must show these
                // items in the same order, with no extra rows before them.
                SearchResult result = searchResults.get(position);
                Intent intent;
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", result);
                bundle.putLong("content_id", result.contentId);
                bundle.putString("from", "search_list");
                bundle.putInt("from_list_pos", position);
                // 影像进入影像详情，PPT进入PPT详情，其他进入资讯详情
                if ("imageology".equals(result.channel)) {
                    intent = new Intent(context, ImageologyDetailActivity.class);
                } else {
                    // The search category is passed only to the news and PPT screens, and a
                    // viewType of 2 selects the PPT screen.
                    bundle.putString("cat", cmsCategory);
                    if (result.viewType == 2) {
                        intent = new Intent(context, NewsPPTDetailActivity.class);
                    } else {
                        intent = new Intent(context, NewsDetailActivity.class);
                    }
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //搜索输入框监听事件，监听软件盘上搜索按钮触发事件
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(
                    TextView v,
                    int actionId,
                    KeyEvent event) {
                // Only the search action is handled, and false is returned in every case, so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString().trim();
                    // A blank or all-space entry does nothing. The trimmed text becomes the shared
                    // keyword that later load_more requests reuse.
                    if (keyword.length() > 0) {
                        searchEdit.clearFocus();
                        hideKeyboard(imm);
                        noDataLayout.setVisibility(View.GONE);
                        if (searchTask != null) {
                            searchTask.cancel(true);
                        }
                        searchTask = new SearchTask("load_first", sortOrder, keyword);
                        searchTask.execute();
                    }
                }
                return false;
            }
        });

        //加载更多列表监听事件
        pagingListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // hasMoreItems is set only by handleResult. While it is false, the footer is
                // closed with loadComplete(false, null) and nothing is fetched.
                if (hasMoreItems) {
                    if (searchTask != null) {
                        searchTask.cancel(true);
                    }
                    // The page number is not passed in; the task reads the shared page field,
                    // which handleResult already moved past the last loaded page.
                    searchTask = new SearchTask("load_more", sortOrder, keyword);
                    searchTask.execute();
                } else {
                    pagingListView.loadComplete(false, null);
                }
            }
        });
    }

    /**
     * 搜索
     */
    private class SearchTask extends AsyncTask<Object, Void, String> {
        /**
         * Either "load_first" or "load_more"; it decides whether paging is reset before the
         * request and whether the list is cleared after it.
         */
        private String action;
        private String category;
        private String sortOrder;
        private String query;
        private int offset;
        private Exception error;
        private boolean networkAvailable = false;

        SearchTask(String action, String sortOrder, String query) {
            this.action = action;
            // The default category searches two channels in one request; the switch narrows it to
            // the single category the screen was opened with. The same string is later used as the
            // key into data_list.
            this.category = "news,classical";
            this.sortOrder = sortOrder;
            this.query = query;

            switch (cmsCategory == null ? "" : cmsCategory) {
                case "news":
                    category = "news";
                    break;
                case "research":
                    category = "research";
                    break;
                case "classical":
                    category = "classical";
                    break;
            }
        }

        @Override
        protected void onPreExecute() {
            //检测网络状态
            networkAvailable = (NetworkUtil.getNetworkType(context) != 0);

            // Only a first load shows progress and resets paging; a load_more keeps the current
            // page and flag.
            if (networkAvailable && "load_first".equals(action)) {
                progressView.setVisibility(View.VISIBLE);
                page = 1;
                hasMoreItems = false;
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;
            try {
                if (networkAvailable) {
                    // Fetches page number page with 10 rows. Without network no call is made and
                    // response stays null.
                    response = SearchApi.search(null,
                            category,
                            query,
                            offset, null, null,
                            sortOrder,
                            page,
                            10);
                }
            } catch (Exception e) {
                error = e;
            }
            // An empty reply that raised no exception becomes an error, so the user sees a message
            // instead of an empty result list.
            if (networkAvailable && error == null && TextUtils.isEmpty(response)) {
                error = new Exception("服务器繁忙，请稍后再试");
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected void handleResult(String result) {
            // The progress view is left alone here, because onPreExecute never shows it when there
            // is no network.
            if (!networkAvailable) {
                showToast("网络连接不可用，请稍后再试");
            } else {
                progressView.setVisibility(View.GONE);
                if (error != null) {
                    showToast(error.getMessage());
                } else if (!TextUtils.isEmpty(result)) {
                    // 局部数据源，独立存放每次分页请求的数据
                    ArrayList<SearchResult> temp = null;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // 服务端返回错误信息，直接显示
                        String errMsg = jsonObject.optString("err_msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            showToast(errMsg);
                            return;
                        }

                        // 从返回数据中获取"data_list"节点，并根据分类名称获取对应主题的数组数据
                        JSONObject data = jsonObject.optJSONObject("data_list");
                        if (data == null) return;
                        JSONArray array = data.optJSONArray(category);

                        // 解析本次请求的JSONArray数据，放入局部数据源
                        if (array != null && array.length() > 0) {
                            temp = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                SearchResult item = new SearchResult(array.optJSONObject(i));
                                temp.add(item);
                            }
                        }
                    } catch (Exception e) {
                        showToast("网络异常");
                    }

                    // 加载首页时初始化搜索结果列表
                    if ("load_first".equals(action)) {
                        if (searchResults == null) {
                            searchResults = new ArrayList<>();
                        } else {
                            searchResults.clear();
                        }
                    }
                    if (temp != null && temp.size() > 0) {
                        // 从服务端获取数据成功，将局部数据源的数据放入总资源数据源中
                        searchResults.addAll(temp);
                        page++;
                        // A page shorter than 10 rows marks the end. For example, a first load
                        // returning 7 rows leaves page at 2 and hasMoreItems false. Exactly 10
                        // rows sets it to true and allows one more request, which may come back
                        // empty.
                        if (temp.size() < 10) {
                            hasMoreItems = false;
                        } else {
                            hasMoreItems = true;
                        }
                        // 设置是否还有后续数据，并使用本次请求的局部数据源刷新列表
                        pagingListView.setHasMoreItems(hasMoreItems);
                        // loadComplete receives only this page's rows, while the adapter below
                        // receives the whole merged list.
                        pagingListView.loadComplete(hasMoreItems, temp);
                    } else {
                        // 从服务端没有获取到数据，设置没有更多数据标识
                        hasMoreItems = false;
                        pagingListView.setHasMoreItems(false);
                    }
                    // The keyword is given to the adapter together with the data on every refresh.
                    adapter.setKeyword(keyword);
                    adapter.setData(searchResults);
                    adapter.notifyDataSetChanged();
                    // 首页加载完成时将列表滚动到顶部
                    if ("load_first".equals(action)) {
                        pagingListView.setSelection(0);
                    }
                    // The no-data layout is only shown here; the editor listener hides it again
                    // before the next search.
                    if (searchResults == null || searchResults.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
