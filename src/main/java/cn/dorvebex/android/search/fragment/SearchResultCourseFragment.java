/*
 * Shows course search results in a pull-to-refresh, paging list. Every load goes through one
 * SearchTask at a time: each trigger cancels the pending task and starts a new one. The task
 * checks the network and calls SearchApi.search on a background thread. Back on the UI thread it
 * parses data_list into Course objects, replaces or extends the shared courses list, and hands
 * that list to the adapter. Only successful replies update page and hasMore, which decide what
 * reaching the list end requests next. A scroll listener reveals the back-to-top and feedback
 * buttons.
 */
package cn.dorvebex.android.search.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.dorvebex.android.api.SearchApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.search.activity.SearchFeedbackActivity;
import cn.dorvebex.android.search.activity.SearchResultActivity;
import cn.dorvebex.android.search.model.Course;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import adapters.CourseAdapter;

import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.databinding.FragmentSearchResultCourseBinding;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 检索结果 -- 课程
 */
public class SearchResultCourseFragment extends BaseLazyFragment {

    /**
     * Set in onCreateView; every listener and SearchTask callback reaches the views through it.
     */
    private FragmentSearchResultCourseBinding binding;

    // 检索关键词
    private String keyword;

    // 排序方式
    private String sortOrder = "rel";
    /**
     * The single in-flight request. cancel(true) stops an AsyncTask from running onPostExecute, so
     * cancelling before replacing keeps an older reply from overwriting a newer one.
     */
    private SearchTask loadTask;
    // 第几页
    private int page = 0;
    // 是否还有更多
    private boolean hasMore = false;
    // 滚动阈值
    private int scrollThreshold = 0;

    // 列表数据
    private ArrayList<Course> courses;
    // 适配器
    private CourseAdapter adapter;
    /**
     * The host activity, captured in onCreate and used for the adapter, intents, network checks
     * and tracking.
     */
    private Context context;
    /**
     * Set in onCreateView so that onLazyLoad does nothing until the views and adapter are bound.
     */
    private boolean viewCreated;

    /**
     * The keyword travels in the fragment arguments, which onCreate reads back, so it survives the
     * system recreating the fragment.
     */
    public static SearchResultCourseFragment newInstance(String keyword) {
        SearchResultCourseFragment fragment = new SearchResultCourseFragment();
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindListeners() {
        // 列表item点击事件
        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so they are subtracted first. A tap on a
                // header, or beyond the data, only records the click.
                int _position = position - binding.listView.getHeaderViewsCount();
                if (_position < 0 || _position >= courses.size()) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                if (courses.size() <= _position) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                Course course = courses.get(_position);
                Bundle bundle = new Bundle();
                bundle.putString("from", "search_list");
                // IntentHelper gets the first chance to map the course URL to a screen; when it
                // returns null, the URL opens in QuickWebLoader instead.
                Intent intent = IntentHelper.fromUrl(context, course.url, null);
                if (intent == null) {
                    intent = new Intent(context, QuickWebLoader.class);
                    intent.putExtra("bean", new QuickBean(course.url));
                }
                startActivity(intent);
                // 统计
                EventTracker.track(context, TrackEvents.SEARCH_RESULT_ITEM_CLICK,"检索结果页-课程-item点击", "detail", position+"");
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // 分页加载
        binding.listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // hasMore is true only after a full page of 20, so a short or empty reply stops
                // further paging. The else branch ends the list's loading state with no more
                // items.
                if (hasMore) {
                    if (loadTask != null)
                        loadTask.cancel(true);
                    loadTask = new SearchTask("load_more", keyword, sortOrder);
                    loadTask.execute();
                } else {
                    binding.listView.onFinishLoading(false, null);
                }
            }
        });
        // 下拉刷新
        binding.listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                if (loadTask != null)
                    loadTask.cancel(true);
                // A refresh asks for page 1 but keeps the current rows until the reply arrives;
                // onPostExecute clears them at that point.
                loadTask = new SearchTask("load_pull_refresh", keyword, sortOrder);
                loadTask.execute();
            }
        });
        // 滚动后显示返回顶部按钮
        binding.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // While the first visible row is still inside the first screenful, the threshold
            // follows the visible count. For example, with 8 rows on screen it becomes 8, and the
            // buttons appear once row 8 is the first visible row. Zero means nothing has been
            // measured yet.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 如果当前可视部分第一项的位置小于可视部分可显示Item的数量
                if (firstVisibleItem < visibleItemCount) {
                    // 变更滚动阈值
                    scrollThreshold = visibleItemCount;
                }
                // 如果当前可视部分第一项的位置大于或等于scrollThreshold
                if (firstVisibleItem >= scrollThreshold && scrollThreshold != 0) {
                    // Scrolling back up hides only the back-to-top button; the float layout and
                    // feedback button stay shown. Feedback appears only when a user token is
                    // saved.
                    binding.floatLayout.setVisibility(View.VISIBLE);
                    // 上拉返回顶部按钮
                    binding.btnBackTop.setVisibility(View.VISIBLE);
                    String token = PrefsHolder.userPrefs.getString("user_token", "");
                    if (!TextUtils.isEmpty(token)) {
                        binding.btnFeedback.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.btnBackTop.setVisibility(View.INVISIBLE);
                }
            }
        });

        binding.btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                StringBuffer keywords = new StringBuffer();
                // History comes from the intent's searchLogDataList extra, but the host's own list
                // replaces it when that list has entries. The host must be a SearchResultActivity
                // for this cast to succeed.
                ArrayList<String> searchLogList = getActivity().getIntent().getStringArrayListExtra("searchLogDataList");
                ArrayList<String> searchHistories = ((SearchResultActivity) getActivity()).getSearchLogList();
                if (searchHistories != null && searchHistories.size() > 0) {
                    searchLogList = searchHistories;
                }
                // Joins at most the first five entries with commas: ["a","b","c","d","e","f"]
                // gives "a,b,c,d,e", and ["a","b"] gives "a,b".
                for (int i = 0; i < searchLogList.size(); i++) {
                    if (i < 5) {
                        keywords.append(searchLogList.get(i));
                        if ((i < searchLogList.size() - 1) && (i != 4))
                            keywords.append(",");
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("search_tab", "课程");
                bundle.putString("search_content", keyword);
                bundle.putString("search_history", keywords.toString());
                Intent intent = new Intent(context, SearchFeedbackActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // 返回顶部 点击事件
        binding.btnBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Jumps straight to the first row, without smooth scrolling.
                binding.listView.setSelection(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // 点击加载
        binding.layoutReload.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (loadTask != null)
                    loadTask.cancel(true);
                // Starts a fresh first load; onPreExecute shows the loading layout again if the
                // network is up.
                loadTask = new SearchTask("load_first", keyword, sortOrder);
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * keyword must be non-null, since equals is called on it. Repeating the current keyword does
     * nothing. A new keyword resets page and cancels the old request before the first load starts.
     */
    public void search(String keyword) {
        if (keyword.equals(this.keyword)) {
            return;
        }
        this.keyword = keyword;
        page = 0;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new SearchTask("load_first", keyword, sortOrder);
        loadTask.execute();
    }

    /**
     * Loads only when the view exists, the dataLoaded flag is set and no page has arrived yet.
     * After a successful load, page is above zero, so later calls do not fetch again. Any pending
     * task is cancelled before the new one starts.
     */
    @Override
    protected void onLazyLoad() {
        if (viewCreated && dataLoaded && page == 0 && loadTask != null) {
            loadTask.cancel(true);
        }
        if (viewCreated && dataLoaded && page == 0) {
            loadTask = new SearchTask("load_first", keyword, sortOrder);
            loadTask.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        keyword = getArguments().getString("keyword");
        // courses is still null here; the adapter receives the real list through setData after
        // each reply.
        adapter = new CourseAdapter(context, courses);
        adapter.setDisplayMode(AppUtils.getDisplayMode(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSearchResultCourseBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();
        // Paging stays off until a reply returns a full page.
        binding.listView.setHasMoreItems(false);
        // 和适配器关联
        binding.listView.setAdapter(adapter);
        // 事件绑定
        bindListeners();
        // Must be set before the onLazyLoad call below, which checks it.
        viewCreated = true;
        onLazyLoad();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a late reply from running onPostExecute after the fragment is
        // destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * 搜索异步访问
     */
    private class SearchTask extends AsyncTask<Object, Integer, String> {

        /**
         * type is "casebook" for every request. action picks first load, pull refresh or load
         * more. keyword and sortOrder shadow the outer fields, so changes after creation do not
         * affect a running task.
         */
        private String action, keyword, type = "casebook", sortOrder;
        private int pageNo;
        /**
         * Decided on the UI thread in onPreExecute, then read by doInBackground and onPostExecute.
         */
        private boolean netAvailable = false;
        /**
         * Holds an exception thrown by the background call so that onPostExecute can show its
         * message on the UI thread.
         */
        private Exception error;

        SearchTask(String action, String keyword, String sortOrder) {
            this.action = action;
            this.keyword = keyword;
            this.sortOrder = sortOrder;
        }

        @Override
        public void onPreExecute() {
            // Hidden before every load and shown again only if the reply leaves the list empty.
            binding.layoutEmpty.getRoot().setVisibility(View.GONE);
            int network = NetworkUtil.getNetworkType(context);
            // A network type of 0 means no connection. doInBackground then skips the call, and
            // onPostExecute shows an offline toast.
            if (network == 0) {
                // 网络不可用
                netAvailable = false;
            } else {
                netAvailable = true;
                // page is not reset here: a first load asks for page 1 and resets page only once
                // its response replaces the list, so a failed or empty reply keeps page in step
                // with the list still shown.
                if ("load_first".equals(action)) {
                    // 首次加载的时候显示加载框
                    binding.layoutLoading.getRoot().setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public String doInBackground(Object... object) {
            // Stays null when offline or when the call throws; in the second case the exception is
            // kept in error.
            String response = null;
            try {
                if (netAvailable) {
                    String token = PrefsHolder.userPrefs.getString("user_token", "");
                    // page counts from zero, and load_more sends page + 1; a first load and a
                    // pull refresh ask for page 1 with 20 items. The 20 must match the full-page
                    // check below.
                    response = SearchApi.search(token, type,
                            keyword, pageNo, null, null,
                            sortOrder, "load_first".equals(action) || "load_pull_refresh".equals(action) ? 1 : page + 1, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            // 下拉刷新完成
            if ("load_pull_refresh".equals(action))
                binding.listView.onRefreshComplete();
            // Refresh completion runs before the offline check, so the pull indicator stops even
            // without a network. The loading layout needs no hiding offline because onPreExecute
            // never showed it.
            if (!netAvailable) {
                ToastUtil.showError(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            // 隐藏
            binding.layoutLoading.getRoot().setVisibility(View.GONE);
            // A failed call or an empty body leaves the current list, page and hasMore untouched.
            if(error != null){
                ToastUtil.showError(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String err_msg = json.optString("err_msg");
                // A non-empty err_msg from the server is shown as a toast instead of results.
                if (!TextUtils.isEmpty(err_msg)) {
                    ToastUtil.show(getActivity(), err_msg);
                    return;
                }
                JSONArray matchArray = json.optJSONArray("data_list");
                ArrayList<Course> listData = null;
                // A missing or empty data_list leaves listData null.
                if (matchArray != null && matchArray.length() > 0) {
                    listData = new ArrayList<Course>();
                    for (int i = 0; i < matchArray.length(); i++) {
                        // 列表数据解析
                        JSONObject o = matchArray.optJSONObject(i);
                        listData.add(new Course(o));
                    }
                }
                // Rows are dropped and page is reset only now, so the list is replaced in one
                // step. Load more skips this block and appends instead.
                if ("load_first".equals(action) || "load_pull_refresh".equals(action)) {
                    if (courses != null) {
                        courses.clear();
                    } else {
                        courses = new ArrayList<Course>();
                    }
                    page = 0;
                }
                if (listData != null && listData.size() > 0) {
                    // Example: a first load returns 20, so page becomes 1 and hasMore becomes
                    // true. Load more then asks for page 2 and gets 7, which are appended; page
                    // becomes 2 and paging stops.
                    if (listData.size() < 20) {
                        // 本页条数小于20，则认为没有更多了
                        hasMore = false;
                        binding.listView.setHasMoreItems(false);
                    } else {
                        hasMore = true;
                        binding.listView.setHasMoreItems(true);
                    }
                    courses.addAll(listData);
                    page++;
                    binding.listView.onFinishLoading(hasMore, listData);
                } else {
                    // An empty page ends paging and leaves page unchanged.
                    hasMore = false;
                    binding.listView.setHasMoreItems(false);
                }
                // The empty view appears only when no rows remain, for example when a first load
                // finds nothing.
                if (courses == null || courses.size() == 0) {
                    binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
                }
                // The adapter gets the same list object each time and re-reads the display mode
                // before redrawing.
                adapter.setData(courses);
                adapter.setDisplayMode(AppUtils.getDisplayMode(context));
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                // Parsing failures, such as a body that is not valid JSON, end here with a generic
                // network toast.
                ToastUtil.showError(getActivity(), "网络异常", MessageType.NET);
            }
        }
    }

}
