/*
 * Shows paged search results as Lecture rows in a pull-to-refresh paging list. Every load (first,
 * retry, pull refresh or next page) goes through one SearchLoadTask held in loadTask, and each
 * shown starter cancels the previous task first, so only the newest one's onPostExecute updates
 * the list. The task checks connectivity and resets state on the main thread, then calls SearchApi
 * in the background. Back on the main thread it parses the JSON, merges rows into resultList and
 * updates page, hasMore, the list's paging state and the empty view. The listener classes work
 * through the package-private fields.
 */
package cn.dorvebex.android.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.api.SearchApi;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.course.adapter.NewsItemAdapter;
import cn.dorvebex.android.data.model2.Lecture;

import com.galvovik.listview.PullToRefreshPagingListView;
import com.shuyu.gsyvideoplayer.lib.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultFragment extends LazyLoadFragment {
	Context context;
	String keyword;
	
	private View progressView;
	
	// 搜索异步加载任务
	SearchLoadTask loadTask;

	/**
	 * Null until a load_first or load_pull_refresh response is parsed, which clears or creates it;
	 * load_more rows are appended to it.
	 */
	ArrayList<Lecture> resultList;
	
	// 分页参数
	private int page = 0;	
	/**
	 * True only after a response returned a full page of 20 rows; SearchLoadMoreListener reads it
	 * to decide whether to fetch again.
	 */
	boolean hasMore = false;
	
	PullToRefreshPagingListView listView;
	private NewsItemAdapter adapter;
	
	// 显示列表项目为空
	private LinearLayout retryButton;
	private LinearLayout emptyView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is kept as context for the adapter and for the network check in
		// onPreExecute.
		context = getActivity();
		Bundle intentParam = getArguments();
		// getArguments is null unless the keyword Bundle was set, as newInstance does, so a
		// fragment built without it fails here.
		keyword = intentParam.getString("keyword");

		adapter = new NewsItemAdapter(context, resultList);
		adapter.setImageLoader(ImageLoader.getInstance());
		adapter.setShowImages(AppUtils.shouldLoadImage(context));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_result, container, false);
		
		progressView = view.findViewById(R.id.progress);

		listView = view.findViewById(R.id.listView);
		// Paging stays off until a response with a full page turns it on.
		listView.setHasMoreItems(false);

		listView.setAdapter(adapter);
		retryButton = view.findViewById(R.id.retry_submit);
		emptyView = view.findViewById(R.id.empty);
		
		initListeners();
		// 视图已创建
		viewCreated = true;
		// Called only after viewCreated is set, because loadData returns at once without it.
		loadData();
		return view;
	}
	
	// 顺序
	String sortOrder = "rel";
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling on destroy stops onPostExecute from touching views that no longer exist.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}
	
	/**
	 * Puts the keyword into the arguments Bundle, where onCreate reads it back.
	 */
	public static SearchResultFragment newInstance(String keyword) {
		SearchResultFragment f = new SearchResultFragment();
		Bundle args = new Bundle();
		args.putString("keyword", keyword);
		f.setArguments(args);

		return f;
	}
	
	/**
	 * Each listener holds this fragment and reads or replaces its loadTask, hasMore, listView and
	 * resultList fields.
	 */
	private void initListeners() {
		listView.setOnItemClickListener(new SearchItemClickListener(this));
		listView.setPagingableListener(new SearchLoadMoreListener(this));
		listView.setOnRefreshListener(new SearchRefreshListener(this));
		retryButton.setOnClickListener(new SearchReloadClickListener(this));
	}
	
	 // 搜索，加载数据任务
	class SearchLoadTask extends AsyncTask<Object, Integer, String> {
		/**
		 * Set in onPreExecute; when false, doInBackground skips the request and onPostExecute only
		 * shows the offline toast.
		 */
		private boolean networkAvailable = false;
		
		/**
		 * Not set by the constructor, so it stays 0 when sent to SearchApi.
		 */
		private int filterType;
		
		private String action;
		
		/**
		 * Every request from this task uses the fixed category school.
		 */
		private String category = "school";
		
		private String keyword;
		
		private String subject;
		
		//error.
		private Exception error;
		
		/**
		 * Arguments are stored in the order action, subject, keyword; the task's own keyword
		 * field, not the fragment's, goes into the request.
		 */
		SearchLoadTask(String action, String subject, String keyword) {
			this.action = action;
			this.subject = subject;
			this.keyword = keyword;
		}
		
	    @Override
	    public void onPostExecute(String result) {
	    	// Refresh completion is signalled before the network check, so the pull header closes
	    	// even when offline.
	    	if ("load_pull_refresh".equals(action)) {
	    		// 结束下拉刷新
	    		listView.onRefreshComplete();
	    	}
	    	if (!networkAvailable) {
	    		ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
	    	} else {
	    		// The progress view is hidden only on this branch; offline it keeps whatever state
	    		// it had.
	    		progressView.setVisibility(View.GONE);
				if (error != null) {
					ToastUtil.showToast(getActivity(), error.getMessage(), MessageType.NET);
				} else {
					// A null or empty body with no error changes nothing beyond hiding the
					// progress view.
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject json = new JSONObject(result);
							String errMsg = json.optString("err_msg");
							// A non-empty err_msg from the server is shown as is and the list is
							// left unchanged.
							if (!TextUtils.isEmpty(errMsg)) {
								ToastUtil.showToast(getActivity(), errMsg);
							} else {
								JSONArray dataList = json.optJSONArray("data_list");
								ArrayList<Lecture> remoteList = null;
								if (dataList != null && dataList.length() > 0) {
									remoteList = new ArrayList<Lecture>();
									for (int i = 0; i < dataList.length(); i++) {
										JSONObject obj = dataList.optJSONObject(i);
										remoteList.add(new Lecture(obj));
									}
								}
								// First load and pull refresh replace the rows. The list is
								// cleared and page goes back to 0 before the new rows are counted,
								// so one page of results leaves page at 1.
								if ("load_first".equals(action) || "load_pull_refresh".equals(action)) {
									if (resultList != null) {
										resultList.clear();
									} else {
										resultList = new ArrayList<Lecture>();
									}
									page = 0;
								}
								if (remoteList != null && remoteList.size() > 0) {
									// 20 is the page size sent in doInBackground, so a shorter
									// page ends paging. A page of exactly 20 keeps it on, and if
									// the next page is empty the else branch turns it off.
									if (remoteList.size() < 20) {
										hasMore = false;
										listView.setHasMoreItems(false);
									} else {
										hasMore = true;
										listView.setHasMoreItems(true);
									}
									resultList.addAll(remoteList);
									page++;
									// 通知分页加载完成
									listView.loadComplete(hasMore, remoteList);
								} else {
									hasMore = false;
									listView.setHasMoreItems(false);
								}
								// The empty view shows only when nothing is held after merging;
								// onPreExecute hides it again before the next load.
								if (resultList == null || resultList.size() == 0) {
									emptyView.setVisibility(View.VISIBLE);
								}
								adapter.setItems(resultList);
								// The image setting is read again on each load, so a change in
								// AppUtils.shouldLoadImage applies from the next result.
								adapter.setShowImages(AppUtils.shouldLoadImage(context));
								adapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							ToastUtil.showToast(getActivity(), "网络异常", MessageType.NET);
						}
					}
				}
	    	}
	    }

		@Override
		public void onPreExecute() {
			emptyView.setVisibility(View.GONE);
			// Network type 0 is treated as no connection.
			if (NetworkUtil.getNetworkType(context) == 0) {
				networkAvailable = false;
			} else {
				networkAvailable = true;
				// This runs before doInBackground, so page is 0 when a first load builds its
				// request. A pull refresh asks for page 1 and resets page once its rows arrive.
				if ("load_first".equals(action)) {
					progressView.setVisibility(View.VISIBLE);
					page = 0;
				}
			}
		}

		@Override
		public String doInBackground(Object... params) {
			String resStr = null;
			try {
				if (networkAvailable) {
					SharedPreferences userPrefs = PrefsHolder.userPrefs;
				    String token = userPrefs.getString("user_token", "");
					// Page numbers start at 1. With page at 0 a first load asks for 1, and after
					// two loaded pages page is 2, so load_more asks for page 3. Each request asks
					// for 20 rows.
					resStr = SearchApi.search(token, category, subject, filterType, null, null, keyword, "load_pull_refresh".equals(action) ? 1 : page +1, 20);
				}
			} catch (Exception e) {
				// The exception is kept for onPostExecute to show as a toast, and resStr stays
				// null.
				this.error = e;
			}	
			return resStr;
		}
	}
	
	private boolean viewCreated;
	
	@Override
	protected void loadData() {
		// Runs only once the view exists and the inherited dataLoaded flag is set, and starts a
		// load only while no page has been loaded.
		if (!viewCreated || !dataLoaded) return;
		
		if (page == 0) {
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			loadTask = new SearchLoadTask("load_first", keyword, sortOrder);
			loadTask.execute();
		}
	}
	
	/**
	 * Stores the new keyword, resets page to 0 and replaces any running task with a load_first
	 * one, so rows from the old search are never merged.
	 */
	public void search(String keyword) {
		this.keyword = keyword;
		page = 0;
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new SearchLoadTask("load_first", keyword, sortOrder);
		loadTask.execute();
	}
}
