/*
 * Searches groups by keyword and shows the results in a paging list, opening a topic list when a
 * row is tapped. A search starts in two ways: from a keyword in the launching intent's extras, or
 * from the search action of the edit box. Both start a SearchTask in "load_first" mode, while the
 * list's load-more callback starts one in "load_more" mode. Each task checks the network on the UI
 * thread, calls SearchApi on a background thread, then parses the JSON on the UI thread into the
 * shared items list, advancing page and hasMore. Only one task is held at a time: a new one
 * cancels the previous, and onDestroy cancels the last.
 */
package cn.dorvebex.android.group.activity;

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
import cn.dorvebex.android.group.adapter.GroupSearchAdapter;
import cn.dorvebex.android.search.model.SearchItem;
import cn.dorvebex.android.view.ClearableEditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galvovik.listview.PagingListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupSearchActivity extends BaseActivity {
    private Context context;
    private ClearableEditText searchEdit;
    private TextView cancelView;
    private InputMethodManager inputMethodManager;

    private View progressView;
    private PagingListView pagingListView;
    private LinearLayout noDataLayout;

    private int startPage = 1;
    private GroupSearchAdapter adapter;
    /**
     * Rows shown by the adapter and indexed by the item click handler; created or cleared on a
     * first load, appended to on load-more.
     */
    private ArrayList<SearchItem> items;
    private String category = "";
    private String keyword;
    /**
     * Next page to request, starting at 1; reset by onPreExecute for a first load and incremented
     * after every non-empty page.
     */
    private int page = 1;
    /**
     * True only when the last page came back full (10 items), so the load-more callback knows
     * whether to fetch again.
     */
    private boolean hasMore = false;

    private SearchTask searchTask; // 搜索任务

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_search);

        this.context = GroupSearchActivity.this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // 初始化页面
        initViews();
        // 绑定事件
        setListeners();

        // 搜索结果
        adapter = new GroupSearchAdapter(context, items);
        adapter.setImageLoader(ImageLoader.getInstance());
        pagingListView.setAdapter(adapter);

        //获取关键字
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            keyword = bundle.getString("");
            // A search only starts when the extra holds non-empty text; the cursor is then placed
            // after that text.
            if (!TextUtils.isEmpty(keyword)) {
                searchEdit.setText(keyword);
                searchEdit.setSelection(keyword.length());

                // Uses the same first-load path as the search key, so paging restarts at page 1.
                searchTask = new SearchTask("load_first", category, keyword);
                searchTask.execute();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so parseResult will not
        // touch this activity's views after it is destroyed.
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    // 初始化页面
    private void initViews() {
        initHeader();

        /*搜索区开始*/
        searchEdit = findViewById(R.id.et_search);
        cancelView = findViewById(R.id.tv_cancel);
        /*搜索区结束*/

        progressView = findViewById(R.id.progress);
        pagingListView = findViewById(R.id.paging_list_view);
        // 设置是否可以自动加载更多
        pagingListView.setHasMoreItems(false);
        noDataLayout = findViewById(R.id.layout_no_data);
    }

    // 绑定事件
    private void setListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupSearchActivity.this.finish();
            }
        });
        pagingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                // The position indexes items directly, because items is the same list handed to
                // the adapter in parseResult.
                SearchItem info = items.get(position);

                Bundle bundle = new Bundle();
                bundle.putSerializable("topic", info.group.topic);
                Intent intent;
                intent = new Intent(context, TopicPostListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a query; blank or whitespace-only input is
                // ignored after trim.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString().trim();
                    if (keyword.length() > 0) {
                        // 隐藏软键盘
                        searchEdit.clearFocus();
                        hideKeyboard(inputMethodManager);
                        noDataLayout.setVisibility(View.GONE);
                        // Cancelling the running task keeps an older query's result from landing
                        // after the new one.
                        if (searchTask != null) {
                            searchTask.cancel(true);
                        }
                        searchTask = new SearchTask("load_first", category, keyword);
                        searchTask.execute();
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        pagingListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // When the last page was short, the list is told loading finished with nothing
                // more, which stops its loading indicator.
                if (hasMore) {
                    if (searchTask != null) {
                        searchTask.cancel(true);
                    }
                    searchTask = new SearchTask("load_more", category, keyword);
                    searchTask.execute();
                } else {
                    pagingListView.onFinishLoading(false, null);
                }
            }
        });
    }

    //分页异步加载类
    private class SearchTask extends AsyncTask {
        private boolean networkOk = false;
        private Exception error;
        private String mode;
        private String category;
        private String keyword;
        /**
         * Type key passed to SearchApi; parseResult reads the array under the same name from
         * data_list.
         */
        private String dataKey = "group";
        private int sortType;

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchGroups(params);
        }

        @Override
        protected void onPostExecute(Object data) {
            parseResult((String) data);
        }

        SearchTask(String mode, String category, String keyword) {
            this.mode = mode;
            this.category = category;
            this.keyword = keyword;
        }

        @Override
        protected void onPreExecute() {
            // 检查网络是否可用
            if (NetworkUtil.getNetworkType(context) == 0) {
                networkOk = false;
            } else {
                networkOk = true;

                if ("load_first".equals(SearchTask.this.mode)) {
                    progressView.setVisibility(View.VISIBLE);
                    // A new first load restarts paging: after two full pages, page is 3, and here
                    // it goes back to 1.
                    page = 1;
                    hasMore = false;
                }
            }
        }

        /*
         * Gets current groups' information. Don't do this in the main thread.
         */
        protected String fetchGroups(Object... obj) {
            String responseString = null;
            try {
                if (networkOk) {
                    responseString = SearchApi.search(null, dataKey, keyword, 0, null, category, String.valueOf(sortType), page, 10);
                }
            } catch (Exception e) {
                error = e;
            }

            // A call that succeeds but returns an empty body is turned into an error, so
            // parseResult shows a toast instead of doing nothing.
            if (networkOk && error == null && TextUtils.isEmpty(responseString)) {
                error = new Exception("");
            }

            return responseString;
        }

        /*
         *  Display current groups' information in a {@link ListView}. Update {@link
         * #adapter}.
         */
        protected void parseResult(String response) {
            ArrayList<SearchItem> newItems;
            if (!networkOk) {
                showToast("网络连接不可用，请稍后再试");
            } else {
                // The progress view is hidden on every networked outcome, errors included.
                progressView.setVisibility(View.GONE);
                if (error != null) {
                    showToast(error.getMessage());
                } else if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // A non-empty err_msg from the server takes priority over data_list.
                        String errMsg = json.optString("err_msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            showToast(errMsg);
                        } else {
                            JSONObject data = json.optJSONObject("data_list");
                            if (data != null) {
                                JSONArray array;
                                newItems = null;
                                array = data.optJSONArray("group");
                                // A missing or empty group array leaves newItems null, which is
                                // treated below as the end of results.
                                if (array != null && array.length() > 0) {
                                    newItems = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        SearchItem item = new SearchItem(array.optJSONObject(i), "");
                                        newItems.add(item);
                                    }
                                }

                                // For a first load the old rows are dropped before adding;
                                // load_more keeps them and appends.
                                if ("load_first".equals(SearchTask.this.mode)
                                    || "load_pull_refresh".equals(SearchTask.this.mode)) {
                                    if (items != null) {
                                        items.clear();
                                    } else {
                                        items = new ArrayList<>();
                                    }
                                }

                                if (newItems != null && newItems.size() > 0) {
                                    int newSize = newItems.size();
                                    // A page shorter than the requested 10 ends paging. For
                                    // example, 10 rows give hasMore true and move page from 1 to
                                    // 2, while 7 rows give hasMore false.
                                    if (newSize < 10) {
                                        hasMore = false;
                                    } else {
                                        hasMore = true;
                                    }
                                    items.addAll(newItems);
                                    page++;

                                    pagingListView.setHasMoreItems(hasMore);
                                    // onFinishLoading lets the list stop its loading footer and
                                    // decide whether to call onLoadMoreItems again.
                                    pagingListView.onFinishLoading(hasMore, newItems);
                                } else {
                                    hasMore = false;
                                    pagingListView.setHasMoreItems(false);
                                }
                                //刷新界面
                                adapter.setKeyword(GroupSearchActivity.this.keyword);
                                adapter.setData(items);
                                adapter.notifyDataSetChanged();

                                if ("load_first".equals(SearchTask.this.mode)) {
                                    // A new search scrolls back to the top.
                                    pagingListView.setSelection(0);
                                }
                                // The empty layout is shown only when nothing is listed at all;
                                // submitting a new search hides it again.
                                if (items == null || items.size() == 0) {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any JSON parse or row-building failure ends in a toast and leaves the
                        // list as it was.
                        showToast("");
                    }
                }
            }
        }
    }
}
