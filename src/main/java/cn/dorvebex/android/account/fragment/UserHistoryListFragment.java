/*
 * Shows the user's browsing history in pages of 20, filtered by a category and keyword taken from
 * the arguments or from search. Loading is lazy: loadData runs the first load only once the view
 * exists, the inherited dataLoaded flag is set and no page is loaded. HistoryLoadTask is started
 * from loadData, search and the retry, refresh and load-more listener classes, and every start
 * cancels the task in loadTask first. Each response is parsed from JSON into BrowseItem objects,
 * merged into items and handed to ArticleAdapter together with the keyword. openDetail opens a
 * detail screen for a given item.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.R;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dorvebex.android.account.adapter.ArticleAdapter;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.model.BrowseItem;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserHistoryListFragment extends LazyLoadFragment {
    /**
     * category and keyWord are sent with every request; both start from the fragment arguments and
     * can be replaced by search.
     */
    private String category;
    private String keyWord;
    private View progressView;
	PullToRefreshPagingListView listView;
    private LinearLayout retryView;
    private LinearLayout emptyView;
    private ArticleAdapter adapter;
    private Context context;
    /**
     * Counts the pages merged so far; first and load_more requests start at pageIndex * 20.
     */
    private int pageIndex = 0;
    /**
     * Null until the first successful load, even though the adapter is built from it in onCreate.
     */
    ArrayList<BrowseItem> items;
    private String userToken;
    HistoryLoadTask loadTask;
    boolean hasMore = false;

    /**
     * Set in onCreateView so loadData does nothing before the views it touches exist.
     */
    private boolean viewCreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        this.category = getArguments().getString("category");
        this.keyWord = getArguments().getString("keyWord");
        // Created once per fragment here, so every view built in onCreateView reattaches the same
        // adapter.
        adapter = new ArticleAdapter(context, items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.activity_user_history_list, container, false);
        progressView = root.findViewById(R.id.progress);
        listView = root.findViewById(R.id.listView);
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);
        retryView = root.findViewById(R.id.network_status);
        emptyView = root.findViewById(R.id.list_empty);
        bindListeners();
        viewCreated = true;
        // Called after viewCreated is set, since loadData checks that flag.
        loadData();
        return root;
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
        adapter.setOnItemClickListener(new AdapterItemClickListener(this));
        listView.setPagingableListener(new HistoryLoadMoreListener(this));

        listView.setOnRefreshListener(new HistoryRefreshListener(this));

        // The network_status view acts as a retry control that reruns the first load.
        retryView.setOnClickListener(new HistoryFirstLoadClickListener(this));

    }

    /**
     * Replaces the filters and reloads from page one. Unlike loadData it does not wait for the
     * view or dataLoaded, and it cancels any task in flight first.
     */
    public void search(String category, String keyWord) {
        this.category = category;
        this.keyWord = keyWord;
        pageIndex = 0;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new HistoryLoadTask("load_first");
        loadTask.execute();
    }

    @Override
    public void loadData() {
        // Runs only while pageIndex is 0, so returning to a fragment that already holds pages does
        // not reload it.
        if (viewCreated && dataLoaded && pageIndex == 0) {
            if (loadTask != null) {
                loadTask.cancel(true);
            }

            loadTask = new HistoryLoadTask("load_first");
            loadTask.execute();
        }
    }

    /**
     * Fetches one history page and merges it. loadType decides the offset, the spinner and whether
     * items is cleared first.
     */
    class HistoryLoadTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        private Exception error;
        private boolean netAvailable = false;

        HistoryLoadTask(String type) {
            loadType = type;
        }

        @Override
        protected void onPreExecute() {
            // Network type 0 counts as offline; the task then sends nothing and only shows a
            // toast.
            netAvailable = NetworkUtil.getNetworkType(context) != 0;
            if (netAvailable) {
            	// The empty view is hidden while a request is in flight.
            	emptyView.setVisibility(View.GONE);
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);

                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String result = null;
            try {
                if (netAvailable) {
                    // A refresh always asks for offset 0 without changing pageIndex, while first
                    // and more loads use pageIndex * 20; e.g. after two pages, a load_more asks
                    // for offset 40 with a limit of 20.
                    result = UserApi.getHistory(userToken, "load_pull_refresh".equals(loadType) ? 0 : pageIndex * 20, 20, keyWord, category);
                }

            } catch (Exception e) {
                // Kept for onPostExecute, which shows its message on the UI thread.
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // Offline: toast, close the refresh header and keep the current list.
            if (!netAvailable) {
                ToastUtil.showToast(UserHistoryListFragment.this.context, "网络连接不可用，请稍后再试",MessageType.NET);
                listView.onRefreshComplete();
                return;
            }
            progressView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            if (error != null) {
            	ToastUtil.showToast(UserHistoryListFragment.this.context, error.getMessage(),MessageType.NET);
                return;
            }
            ArrayList<BrowseItem> itemlist;
            if (TextUtils.isEmpty(result)) {
                return;
            } else {
            	itemlist = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-empty err_msg is rethrown as an exception, so it reaches the same
                    // toast as a parse failure.
                    String errCode = jsonObject.optString("err_msg");
                    if (!TextUtils.isEmpty(errCode)) {
                        throw new Exception(errCode);
                    }
                    // A missing or empty data_list leaves itemlist empty, which later turns paging
                    // off.
                    JSONArray mans = jsonObject.optJSONArray("data_list");
                    if (mans == null || mans.length() <= 0) {
                        // 没有数据
                    } else {
                        // 解析json
                        for (int i = 0; i < mans.length(); i++) {
                            JSONObject zc = mans.getJSONObject(i);
                            // Each array element becomes one BrowseItem, in response order.
                            BrowseItem history = new BrowseItem(zc);
                            itemlist.add(history);
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(UserHistoryListFragment.this.context, e.getMessage());
                    return;
                }
            }

            // First and refresh loads replace the list: items is cleared or created and pageIndex
            // restarts at 0 before this page is counted.
            if("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                if(items != null){
                    items.clear();
                }else{
                    items = new ArrayList<>();
                }
                pageIndex = 0;
            }
            // A full page keeps paging on, e.g. 20 rows give hasMore true and pageIndex + 1, while
            // 12 rows give false. An empty page stops paging and leaves pageIndex where it was.
            if(itemlist.size() > 0) {
                if(itemlist.size() < 20) {
                	hasMore = false;
                } else {
                	hasMore = true;
                }
                items.addAll(itemlist);
                pageIndex++;
                listView.setHasMoreItems(hasMore);
                listView.loadComplete(hasMore, itemlist);
            } else {
            	hasMore = false;
                listView.setHasMoreItems(false);
            }
            //更新adapter
            if(keyWord != null){
                adapter.setItems(items,keyWord);
            }else{
                adapter.setItems(items,null);
            }
            adapter.notifyDataSetChanged();

            // The empty view is shown only when this load left items empty.
            if(items == null || items.size() == 0){
                emptyView.setVisibility(View.VISIBLE);
            }else{
            	emptyView.setVisibility(View.GONE);
            }

        }

    }

	/**
	 * Opens a detail screen chosen by the item's category. classical and research go to
	 * NewsDetailActivity with content_id and cat, and guideline goes to GuidelineDetailActivity
	 * with guideline_id and sub_type; all three set from to user_history_list. An empty or unknown
	 * category opens nothing.
	 */
	void openDetail(BrowseItem mInfo) {
		Intent intent = null;
		Bundle args = new Bundle();
		String cate = mInfo.category;
		if (TextUtils.isEmpty(cate)) return;
		switch (cate) {
		case "classical":
			args.putLong("content_id", mInfo.manId);
			args.putString("cat", "classical");
			args.putString("from", "user_history_list");
			intent = new Intent(context, NewsDetailActivity.class);
			break;
		case "research":
			args.putLong("content_id", mInfo.manId);
			args.putString("cat", "research");
			args.putString("from", "user_history_list");
			intent = new Intent(context, NewsDetailActivity.class);
			break;
			//临床指南
		case "guideline":
			intent = new Intent(context, GuidelineDetailActivity.class);
			args = new Bundle();
			Long id = mInfo.manId;
			args.putLong("guideline_id", id);
			args.putInt("sub_type", mInfo.subId);
			args.putString("from", "user_history_list");
			intent.putExtras(args);
			break;
		default:
			break;
		}
		if (intent == null) return;
		intent.putExtras(args);
		startActivity(intent);
	}

	/**
	 * Stores category and keyWord as arguments, which onCreate reads back as the initial filters;
	 * either may be null.
	 */
	public static UserHistoryListFragment newInstance(String category, String keyWord) {
        UserHistoryListFragment fragment = new UserHistoryListFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("keyWord", keyWord);
        fragment.setArguments(args);
        return fragment;
    }
}
