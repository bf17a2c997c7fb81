/*
 * Shows a paged list of news articles for one department branch, first from a local cache and then
 * from the CMS. onCreate reads the branch, fills newsList from the cached response and marks
 * articles already viewed, then builds the views, attaches listeners and starts a first load.
 * LoadNewsListTask checks the network, fetches one page of 20 in the background, and on the main
 * thread replaces or extends newsList, updates paging state and the adapter, and re-caches the
 * response. pageIndex and hasMore carry the paging state from one load to the next.
 */
package cn.dorvebex.android.learning.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.CmsApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.FavoriteRecord;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.home.adapter.FeedAdapter2;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.content.parser.ArticleParser;

import com.chenenyu.router.annotation.Route;
import com.galvovik.listview.PullToRefreshPagingListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 资讯列表
 *
 */
@Route("news_list")
public class NewsListActivity extends BaseCompatActivity {

	private static final String TAG = NewsListActivity.class.getName();

	private View emptyView;
	private View progressView;
	PullToRefreshPagingListView listView;
	FeedAdapter2 adapter;
	String fromSource;
	/**
	 * Together with fromSource "quick", a value of 1 makes a back press return RESULT_OK; it
	 * starts at 0.
	 */
	int entryMode = 0;
	int branchId; // 科室分支
	AppDao cache; // 缓存
	/**
	 * Set to "news_" plus the branch id, e.g. "news_9999" when no branch was given; it keys both
	 * the cached response and the viewed-history lookup.
	 */
	String cacheKey;
	String category = "news";
	ArrayList<Article> newsList; // 资讯列表
	LoadNewsListTask loadTask;
	/**
	 * Number of pages loaded so far; a load-more asks for offset pageIndex * 20.
	 */
	private int pageIndex = 0; // 页码
	boolean hasMore = false;

	@Override
	public void onBackPressed() {
		// Only in this case is a result carrying resultData "success" handed back to the caller;
		// otherwise back behaves as normal.
		if ("quick".equals(fromSource) && entryMode == 1) {
			Bundle bundle = new Bundle();
			bundle.putString("resultData", "success");
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
		}
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		activityContext = this;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			fromSource = bundle.getString("from");
			branchId = bundle.getInt("branch_id");
		}
		// A missing extra reads as 0, so any non-positive id falls back to branch 9999.
		if (branchId <= 0) {
			branchId = 9999;
		}
		// Cache failures are only logged so the page still opens; newsList may then be null until
		// the first load fills it.
		try {
			cache = DatabaseManager.getInstance(activityContext.getApplicationContext());
			cacheKey = "news_" + branchId;
			newsList = ArticleParser.parseArticleList(cache.getCacheData(cacheKey));
			// 判断那些资讯阅读过
			ArrayList<FavoriteRecord> records = cache.getViewedHistory(cacheKey,
					ArticleParser.extractArticleIdStrings(newsList));
			// Read marks are set in place on the cached articles whose ids appear in the viewed
			// history.
			if (records != null && records.size() > 0) {
				Map<String, Integer> readIndex = ArticleParser.buildIdMap(records);
				ArticleParser.markReadArticles(readIndex, newsList);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		// Views must exist before listeners are bound, and the adapter is built from the cached
		// list before the network load starts.
		findViews();
		bindListeners();
		loadTask = new LoadNewsListTask("load_first", branchId);
		loadTask.execute();
	}

	@Override
	public void onDestroy() { 
		super.onDestroy();
		// cancel(true) interrupts the background fetch, and a cancelled AsyncTask never runs
		// onPostExecute, so no views of the destroyed activity are touched.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}
	
	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		emptyView.setOnClickListener(new NewsListFinishClickListener(this));
		// The header row count at bind time is handed to the item listener along with the
		// activity.
		final int headerViewCount = listView.getHeaderViewsCount();
		listView.setOnItemClickListener(new NewsListItemClickListener(this, headerViewCount));
		listView.setOnRefreshListener(new NewsListRefreshListener(this));
		listView.setPagingableListener(new NewsListLoadMoreListener(this));
		adapter.setSubItemClickListener(new NewsListTagClickListener(this));
	}
	
	/**
	 * 初始化页面
	 */
	private void findViews() {
		initHeaderView();
		setHeaderTitle("业内新闻");
		emptyView = findViewById(R.id.btn_other);
		emptyView.setVisibility(View.VISIBLE);

		progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);

		listView = findViewById(R.id.lv_history_view);
		// Paging starts off; it is turned on only when a full page arrives.
		listView.setHasMoreItems(false);
		final int contentWidth = getResources().getDisplayMetrics().widthPixels - NetworkUtil.dip2px(activityContext, 0f);
		adapter = new FeedAdapter2(activityContext, newsList, null, contentWidth);
		adapter.setImageLoader(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
		adapter.setShowImages(AppUtils.shouldShowImages(activityContext));
		listView.setAdapter(adapter);
	}
	
	/**
	 * Loads one page of news; loadType decides the requested offset, whether results replace or
	 * extend newsList, and whether the response is cached.
	 */
	class LoadNewsListTask extends AsyncTask<Object, Integer, String> {

		private boolean networkAvailable = false;
		private String loadType;
		private int branchId;
		private Long cursor;
		private Exception error;

		LoadNewsListTask(String loadType, int branchId) {
			this.loadType = loadType;
			this.branchId = branchId;
		}
		
		@Override
		protected void onPostExecute(String newsListStr) {
			// The progress view and the pull-to-refresh spinner are cleared before any early
			// return, so they stop even when offline or on error.
			progressView.setVisibility(View.GONE);
			if ("load_pull_refresh".equals(loadType)) {
				// 干掉刷新进程
				listView.onRefreshComplete();
			}
			// Offline, doInBackground never called the API, so this check comes before the error
			// check.
			if (!networkAvailable) {
				ToastUtil.showToast(NewsListActivity.this, "网络连接不可用，请稍后再试",
						MessageType.NET);
				return;
			}
			if (error != null) {
				ToastUtil.showToast(NewsListActivity.this,
						error.getMessage(),
						MessageType.NET);
				return;
			}
			// An empty response changes nothing, not even the cache.
			if (TextUtils.isEmpty(newsListStr)) {
				return;
			}
			ArrayList<Article> tmpNewsList;
			try {
				tmpNewsList = ArticleParser.parseArticleList(newsListStr);
			} catch (Exception e) {
				ToastUtil.showToast(NewsListActivity.this,
						"网络异常", MessageType.NET);
				return;
			}
			// 刷新的情况，首先清除以前的数据
			if ("load_first".equals(loadType)
					|| "load_pull_refresh".equals(loadType)) {
				if (newsList != null) {
					newsList.clear();
				}else {
					newsList = new ArrayList<Article>();
				}
				// A refresh restarts paging; the pageIndex++ below makes it 1 once the new first
				// page is added.
				pageIndex = 0;
			}

			if (tmpNewsList != null
					&& tmpNewsList.size() > 0) {
				// Only a full page suggests more may follow: 20 items sets hasMore true, 7 sets it
				// false.
				if (tmpNewsList.size() < 20) {
					// 没有更多数据
					hasMore = false;
				} else {
					// 有更多数据
					hasMore = true;
				}
				// 判断那些资讯阅读过
				ArrayList<FavoriteRecord> records = cache.getViewedHistory(cacheKey,
						ArticleParser.extractArticleIdStrings(tmpNewsList));
				if (records != null && records.size() > 0) {
					Map<String, Integer> readIndex = ArticleParser.buildIdMap(records);
					ArticleParser.markReadArticles(readIndex, tmpNewsList);
				}
				// Items are appended after marking so their read state comes with them; e.g. after
				// two loads pageIndex is 2 and the next load-more asks for offset 40.
				newsList.addAll(tmpNewsList);
				pageIndex++;
				listView.setHasMoreItems(hasMore);
				listView.loadComplete(hasMore, tmpNewsList);
			} else {
				// An empty page ends paging but leaves the current list as it is.
				hasMore = false;
				listView.setHasMoreItems(false);
			}
			adapter.setArticles(newsList);
			// The image setting is read again on every load, so a change applies on the next load.
			adapter.setShowImages(AppUtils.shouldShowImages(activityContext));
			adapter.notifyDataSetChanged();
			// 缓存
			if (cache != null && !"load_more".equals(loadType)) {
				// Only first and refresh loads are cached, so the cache holds the newest first
				// page as raw text, which onCreate parses next time.
				cache.saveCacheData(cacheKey, newsListStr);
			}
		}

		@Override
		protected void onPreExecute() {
			// A network type of 0 counts as offline; then doInBackground skips the request.
			networkAvailable = NetworkUtil.getNetworkType(activityContext) != 0;
			if (networkAvailable) {
				// Only first loads reset the page here, and pull-refresh loads once their articles
				// arrive. Offline, pageIndex is left unchanged.
				if ("load_first".equals(loadType)) {
					pageIndex = 0;
				}
			}
		}

		@Override
		protected String doInBackground(Object... object) {
			String newsListStr = null;

			try {
				if (networkAvailable) {
					// Pull refresh always asks from offset 0; other loads use pageIndex * 20, e.g.
					// pageIndex 3 gives offset 60. The page size of 20 matches the hasMore check.
					newsListStr = CmsApi.fetchListInfo(null,
							category,
							branchId,
							cursor,
							"load_pull_refresh".equals(loadType) ? 0 : (pageIndex * 20),
							20);
				}
			} catch (Exception e) {
				// The exception is kept for onPostExecute, which shows its message on the main
				// thread; the result stays null.
				error = e;
			}

			return newsListStr;
		}
	}
}
