/*
 * Shows group-topic search results for one keyword in a paging, pull-to-refresh list, loading
 * pages of 20 through a background LoadTask. Keyword changes, lazy loading, paging, pull refresh
 * and taps on the error view each cancel any running task and start a new one tagged with a load
 * type. onPreExecute resets page for first and refresh loads, doInBackground requests page + 1,
 * and onPostExecute either replaces or appends to the shared topics list and then updates page and
 * hasMore. A tapped topic opens its post list for a result that adjusts that topic's follow count.
 * Scrolling past the first screen reveals a back-to-top button and, for signed-in users, a
 * feedback button.
 */
package cn.dorvebex.android.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.dorvebex.android.api.DrugGuideApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.search.activity.SearchFeedbackActivity;
import cn.dorvebex.android.search.activity.SearchResultActivity;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;

import g4.GroupJsonParser;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import j5.SearchGroupAdapter;

import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.databinding.SearchResultGroupBinding;

import org.json.JSONObject;

import e4.Topic;

public class SearchResultGroupFragment extends BaseLazyFragment {

    private SearchResultGroupBinding binding;
    /**
     * Shared result list, read by the adapter and click handlers; it stays null until the first
     * successful parse creates it.
     */
    private ArrayList<Topic> topics;
    /**
     * Passed unchanged to every LoadTask as the sort parameter.
     */
    private String sortOrder = "rel";
    /**
     * Count of pages loaded so far; requests ask for page + 1, and the counter only grows when a
     * non-empty page arrives.
     */
    private int page = 0;
    /**
     * True only when the last response held a full page of 20 topics, so another page may exist.
     */
    private boolean hasMore = false;
    /**
     * Number of rows visible while still within the first screen, used as the scroll threshold for
     * the back-to-top button.
     */
    private int visibleCount = 0;
    /**
     * Index into topics of the last opened topic, read back when that topic's screen returns a
     * result.
     */
    private int clickedPosition;
    private String keyword;
    private String groupKind;
    private SearchGroupAdapter adapter;
    private Context context;
    /**
     * Static, but replaced by a new Handler on each onCreate.
     */
    private static Handler mainHandler;
    private LoadTask loadTask;
    /**
     * Set in onCreateView so onLazyLoad cannot start a load before the binding exists.
     */
    private boolean viewCreated;

    /**
     * The keyword travels in the arguments bundle and is read back in onCreate.
     */
    public static SearchResultGroupFragment newInstance(String keyword) {
        SearchResultGroupFragment fragment = new SearchResultGroupFragment();
        Bundle arguments = new Bundle();
        arguments.putString("keyword", keyword);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void updateKeyword(String value) {
        // value must not be null, since equals is called on it; an unchanged keyword keeps the
        // current results.
        if (value.equals(this.keyword)) {
            return;
        }
        this.keyword = value;
        // Resetting page makes the new request ask for page 1.
        this.page = 0;
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
        this.loadTask = new LoadTask("load_first", this.groupKind, this.keyword,
                this.sortOrder);
        this.loadTask.execute();
    }

    @Override
    protected void onLazyLoad() {
        // Needs both the view and the base class's dataLoaded flag; once a page has loaded,
        // returning to the tab does not reload.
        if (!this.viewCreated || !this.dataLoaded) return;
        if (this.page == 0) {
            if (this.loadTask != null) {
                this.loadTask.cancel(true);
            }
            this.loadTask = new LoadTask("load_first", this.groupKind, this.keyword,
                    this.sortOrder);
            this.loadTask.execute();
        }
    }

    // Updates the follow count of the topic opened from the list
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                Bundle bd = data.getExtras();
                if (bd != null) {
                    // "add" raises the count, and any other value lowers it without going below
                    // zero, so a count of 0 stays 0.
                    String giveUp = (String) bd.getSerializable("giveUp");
                    Topic topic = topics.get(clickedPosition);
                    if (giveUp.equals("add")) {
                        topic.followCount++;
                    } else {
                        if (topic.followCount > 0) {
                            topic.followCount--;
                        }
                    }
                    // Writing the object back and notifying the adapter redraws the changed count.
                    topics.set(clickedPosition, topic);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity serves as the context for the adapter, intents and the network check.
        context = getActivity();
        mainHandler = new Handler();
        Bundle arguments = getArguments();
        keyword = arguments.getString("keyword");
        // Scope value sent to the search API for this tab.
        groupKind = "group";
        // topics is still null here; the adapter receives the real list through updateData after
        // the first load.
        adapter = new SearchGroupAdapter(context, topics);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = SearchResultGroupBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        // The paging footer stays off until a response sets hasMore.
        binding.listView.setHasMoreItems(false);
        binding.listView.setAdapter(adapter);
        initListeners();

        // The flag must be set before onLazyLoad, or its guard would skip the first load.
        this.viewCreated = true;
        onLazyLoad();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so a finished request cannot touch the
        // binding after destruction.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initListeners() {
        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                int headerCounts = binding.listView.getHeaderViewsCount();
                // Adapter positions include header rows such as the refresh header; with one
                // header, position 3 maps to topic index 2.
                position = position - headerCounts;
                if (position >= 0 && position < topics.size()) {
                    if (topics.size() > position) {
                        clickedPosition = position;
                        Topic topic = topics.get(position);

                        Bundle bd = new Bundle();
                        bd.putSerializable("topic", topic);
                        Intent it = new Intent(context, TopicPostListActivity.class);
                        it.putExtras(bd);
                        // Request code 3 is the one onActivityResult checks.
                        startActivityForResult(it, 3);
                    }
                }
            }
        });

        binding.listView.setPagingableListener(new PagingListView.Pagingable() {

            @Override
            public void onLoadMoreItems() {
                if (hasMore) {
                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new LoadTask("load_more", groupKind,
                            keyword, sortOrder);
                    loadTask.execute();
                } else {
                    // With no more pages, the footer is closed immediately instead of issuing a
                    // request.
                    binding.listView.onFinishLoading(false, null);
                }
            }

        });
        binding.listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                // A pull refresh restarts from page 1 through the page reset in onPreExecute.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadTask("load_pull_refresh", groupKind,
                        keyword, sortOrder);
                loadTask.execute();
            }
        });
        binding.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                int i = firstVisibleItem;
                // While the first visible row is still inside the first screen, the current
                // visible count becomes the threshold.
                if (i < visibleItemCount) {
                    visibleCount = visibleItemCount;
                }
                // With 8 rows visible, scrolling so that row 8 is first shows the button;
                // scrolling back to row 7 refreshes the threshold and hides it.
                if (firstVisibleItem >= visibleCount && visibleCount != 0) {
                    binding.topLayout.setVisibility(View.VISIBLE);
                    binding.backTopButton.setVisibility(View.VISIBLE);
                    String userToken = PrefsHolder.userPrefs.getString("user_token", "");
                    // Feedback is offered only when a user token is stored.
                    if (!TextUtils.isEmpty(userToken)) {
                        binding.feedbackButton.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                binding.backTopButton.setVisibility(View.INVISIBLE);
            }
        });
        binding.feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer historyItems = new StringBuffer();
                ArrayList<String> searchLogStrList = getActivity().getIntent()
                        .getStringArrayListExtra("searchLogDataList");
                ArrayList<String> searchHistoryList = ((SearchResultActivity) getActivity())
                        .getSearchHistoryList();
                // The activity's own history list wins when non-empty; otherwise the intent extra
                // is used.
                if(searchHistoryList !=null && searchHistoryList.size()>0){
                    searchLogStrList = searchHistoryList;
                }


                // Joins at most the first five entries with commas: a,b,c,d,e,f gives "a,b,c,d,e",
                // and a,b,c gives "a,b,c" with no trailing comma.
                for (int i = 0; i < searchLogStrList.size(); i++) {
                    if (i < 5) {
                        historyItems.append(searchLogStrList.get(i));
                        if (i < searchLogStrList.size() - 1 && i != 4) {
                            historyItems.append(",");
                        }
                    }
                }
                Intent it = new Intent(context, SearchFeedbackActivity.class);
                Bundle bd = new Bundle();
                // The label of this group tab, so the feedback screen knows which tab was
                // searched.
                bd.putSerializable("search_tab", "圈子");
                bd.putString("search_content", keyword);
                bd.putString("search_history", historyItems.toString());
                it.putExtras(bd);
                startActivity(it);
            }
        });
        this.binding.backTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first row.
                binding.listView.setSelection(0);
            }
        });

        this.binding.errorLayout.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view retries the first page.
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new LoadTask("load_first", groupKind, keyword, sortOrder);
                loadTask.execute();
            }
        });
    }

    /**
     * Each instance makes one request; its keyword, scope and sort are fixed at creation, but page
     * is read from the fragment when the request runs.
     */
    private class LoadTask extends AsyncTask<Object, Integer, String> {

        private int searchType;
        private String scope;
        private String keyword;
        private String loadType;
        private String sortOrder;
        /**
         * Set on the UI thread in onPreExecute before doInBackground reads it; when false, no
         * request is made and the result is null.
         */
        private boolean connected = false;
        /**
         * Holds an exception thrown in the background so onPostExecute can report it on the UI
         * thread.
         */
        private Exception error;

        LoadTask(String loadType, String scope, String keyword, String sortOrder) {
            this.loadType = loadType;
            this.scope = scope;
            this.keyword = keyword;
            this.sortOrder = sortOrder;
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String result = null;
            try {
                if (connected) {
                    String userToken = PrefsHolder.userPrefs.getString("user_token", "");
                    // Requests the next page with a page size of 20, which matches the full-page
                    // test below.
                    result = DrugGuideApi.search(userToken,
                            scope, keyword, searchType, null, null, sortOrder,
                            page + 1, 20);
                }
            } catch (Exception e) {
                error = e;
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if ("load_pull_refresh".equals(this.loadType)) {
                // The refresh header is closed whatever the outcome.
                binding.listView.onRefreshComplete();
            }
            // A failed load_more must close the footer here, because only a successful parse
            // closes it with data.
            if ("load_more".equals(this.loadType) && (!connected || error != null)) {
                binding.listView.onFinishLoading(hasMore, null);
            }
            if (!connected) {
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
            } else {
                // The loading overlay is hidden once a connected request finishes, whether or not
                // it succeeded.
                binding.loadingLayout.getRoot().setVisibility(View.GONE);
                if (error != null) {
                    ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
                } else if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String errMsg = json.optString("err_msg");
                        // A non-empty err_msg from the server is shown, and no topics are parsed.
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtil.showToast(getActivity(), errMsg);
                        } else {
                            ArrayList<Topic> data = null;
                            try {
                                data = GroupJsonParser.parseTopics(result);
                            } catch (Exception e) {
                                ToastUtil.showToast(getActivity(), e.getMessage());
                                return;
                            }
                            // First and refresh loads replace the list, while load_more appends to
                            // it; the list is created on first use.
                            if ("load_first".equals(this.loadType) ||
                                    "load_pull_refresh".equals(this.loadType)) {
                                if (topics != null) {
                                    topics.clear();
                                } else {
                                    topics = new ArrayList<Topic>();
                                }
                            }

                            if (data == null || data.size() <= 0) {
                                hasMore = false;
                            } else {
                                // A page of 20 sets hasMore, while 7 or none ends paging.
                                if (data.size() < 20) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }
                                topics.addAll(data);
                                // page advances only when topics arrive, so an empty response does
                                // not skip a page.
                                page++;
                                binding.listView.onFinishLoading(hasMore, data);
                            }
                            binding.listView.setHasMoreItems(hasMore);
                            // The empty view shows only when the whole list is empty, not merely
                            // the latest page.
                            if (topics == null || topics.size() == 0) {
                                binding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
                            } else if ("load_first".equals(this.loadType)) {

                                // Posting the scroll to the handler lets it run after the current
                                // message, so a new search starts at the top of the updated list.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        binding.listView.setSelection(0);
                                    }
                                });
                            }
                            // The adapter receives the shared list itself before the redraw.
                            adapter.updateData(topics);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // JSON errors and other failures during handling show a generic network
                        // toast.
                        ToastUtil.showToast(getActivity(), "网络异常", MessageType.NET);
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            binding.emptyLayout.getRoot().setVisibility(View.GONE);
            // A network type of 0 is treated as offline, and the request is skipped.
            if (NetworkUtil.getNetworkType(context) == 0) {
                connected = false;
            } else {
                connected = true;
                if ("load_first".equals(this.loadType)) {
                    // Only a first load shows the loading overlay; first and refresh loads reset
                    // page here, before doInBackground reads it.
                    binding.loadingLayout.getRoot().setVisibility(View.VISIBLE);
                    page = 0;
                } else if ("load_pull_refresh".equals(this.loadType)) {
                    page = 0;
                }
            }
        }
    }
}
