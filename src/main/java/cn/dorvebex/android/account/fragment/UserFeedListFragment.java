/*
 * Shows one user's feed as a paged, vertical list, loading twenty items per page through
 * LoadFeedTask for the first load, pull-to-refresh and load-more. Every load uses pageIndex to
 * form its offset. A successful result either replaces feedList (first load or refresh) or appends
 * to it, then advances pageIndex and sets hasMore from whether the page was full. The first load
 * waits for the view to be built and for the inherited dataLoaded flag; later loads come from the
 * list's pull and scroll listeners. Tapping an item opens a screen chosen by the item's biz_type.
 */
package cn.dorvebex.android.account.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.account.activity.AccountHomeOtherActivity;
import cn.dorvebex.android.account.adapter.UserFeedAdapter;
import cn.dorvebex.android.account.model.DorvebexUser;
import cn.dorvebex.android.account.model.UserFeed;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.group.activity.TopicPostListActivity;
import cn.dorvebex.android.learning.activity.ImageologyDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.common.util.error.MessageType;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.dorvebex.android.discuss.model.Topic;

import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

//继承BaseLazyFragment
public class UserFeedListFragment extends BaseLazyFragment {

	/**
	 * The activity captured in onCreate, used for the list helpers, the intents and the network
	 * check.
	 */
	private Context context;

	/**
	 * The single task in flight. A new refresh or load-more cancels it first, and onDestroy
	 * cancels it so its onPostExecute does not run.
	 */
	private LoadFeedTask loadTask;
	
	private XRecyclerView recyclerView;
	
	private View emptyView;
	
	private LinearLayout emptyLayout;
	
	private UserFeedAdapter adapter;

	private long userId;

	/**
	 * The number of pages appended so far; the next request starts at pageIndex * 20. A refresh
	 * resets it to 0, and it rises only when a page brings items.
	 */
	private int pageIndex = 0;

	/**
	 * Becomes true only after a full page of 20 and gates onLoadMore.
	 */
	private boolean hasMore = false;

	/**
	 * Stays null until the first successful load and is then handed to the adapter through
	 * setData.
	 */
	private ArrayList<UserFeed> feedList;

	/**
	 * Set at the end of onCreateView so onLazyLoad never touches views before they exist.
	 */
	private boolean viewReady;

	@Override
	protected void onLazyLoad() {
		// The pageIndex == 0 test limits this to the first page, so once any items have loaded,
		// repeat lazy-load calls do nothing.
		if (viewReady && dataLoaded && pageIndex == 0) {
			loadTask = new LoadFeedTask("load_first", userId);
			loadTask.execute();
		}
	}

	public static UserFeedListFragment newInstance(long userId) {

		UserFeedListFragment fragment = new UserFeedListFragment();
		//携带用户id
		Bundle bundle = new Bundle();
		bundle.putLong("userid", userId);
		fragment.setArguments(bundle);

		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = getActivity();
		Bundle bundle = getArguments();
		userId = bundle.getLong("userid");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_feed_list_fragment, container, false);
		emptyView = view.findViewById(R.id.progress);
		emptyLayout = view.findViewById(R.id.empty_layout);
		recyclerView = view.findViewById(R.id.recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setRefreshHeader(new CustomRefreshHeader(context));
		recyclerView.setLoadingMoreFooter(new CustomMoreFooter(context));
		adapter = new UserFeedAdapter(context, feedList);
		adapter.setImageLoader(ImageLoader.getInstance());
		recyclerView.setAdapter(adapter);
		setupListeners();

		viewReady = true;

		// Retries the first load now that viewReady is true; it still waits for dataLoaded.
		onLazyLoad();

		return view;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	private void setupListeners() {
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// Cancelling keeps a running load-more from also applying its result, because a
				// cancelled AsyncTask does not reach onPostExecute.
				if (loadTask != null) {
					loadTask.cancel(true);
				}
				loadTask = new LoadFeedTask("load_pull_refresh", userId);
				loadTask.execute();
			}

			@Override
			public void onLoadMore() {
				// With no more pages the request is skipped; the footer is also disabled after the
				// last page.
				if (hasMore) {
					if (loadTask != null) {
						loadTask.cancel(true);
					}
					loadTask = new LoadFeedTask("load_more", userId);
					loadTask.execute();
				}
			}
		});
		adapter.setItemClickListener(new UserFeedAdapter.ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				UserFeed feed = feedList.get(position);
				Intent intent = null;
				long biz_id = feed.feed_info.biz_id;
				Bundle bundle = new Bundle();

				String type = feed.biz_type;

				// An unknown type leaves intent null, so the tap does nothing. News and research
				// differ only in cat, case uses cat classical with data_type 2, and imageology
				// opens its own screen without a from extra.
				switch (type) {
					case "news":
						intent = new Intent(context, NewsDetailActivity.class);
						bundle.putLong("content_id", biz_id);
						bundle.putString("cat", "news");
						bundle.putInt("data_type", 1);
						bundle.putString("from", "user_feed_list");
						break;
					case "research":
						intent = new Intent(context, NewsDetailActivity.class);
						bundle.putLong("content_id", biz_id);
						bundle.putString("cat", "research");
						bundle.putInt("data_type", 1);
						bundle.putString("from", "user_feed_list");
						break;
					case "case":
						intent = new Intent(context, NewsDetailActivity.class);
						bundle.putLong("content_id", biz_id);
						bundle.putString("cat", "classical");
						bundle.putInt("data_type", 2);
						bundle.putString("from", "user_feed_list");
						break;
					case "imageology":
						intent = new Intent(context, ImageologyDetailActivity.class);
						bundle.putLong("content_id", biz_id);
						bundle.putString("cat", "imageology");
						bundle.putInt("data_type", 3);
						break;
					case "topic":
						intent = new Intent(context, TopicPostListActivity.class);
						// The topic and user screens receive a partly filled model built from the
						// feed item's own fields.
						Topic t = new Topic();
						t.topicId = biz_id;
						t.title = feed.feed_info.title;
						bundle.putSerializable("topic", t);
						break;
					case "user":
						intent = new Intent(context, AccountHomeOtherActivity.class);
						DorvebexUser user = new DorvebexUser();
						user.userid = biz_id;
						user.nick = feed.feed_info.nick;
						user.thumb = feed.feed_info.thumb;
						user.carclass = feed.feed_info.carclass;
						user.profession_name = feed.feed_info.profession_name;
						bundle.putSerializable("user_info", user);
						break;
				}
				if (intent != null) {
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Runs one page request: the network check and UI preparation on the main thread, the API call
	 * in the background, then parsing and list updates back on the main thread.
	 */
	class LoadFeedTask extends AsyncTask<Object, Integer, String> {

		private String loadType;
		private long userId;
		/**
		 * Set by doInBackground when the request throws, and shown as a toast in onPostExecute.
		 */
		private Exception error;
		private boolean hasNetwork = false;

		LoadFeedTask(String loadType, long userId) {
			this.loadType = loadType;
			this.userId = userId;
		}

		@Override
		protected void onPreExecute() {
			int networkType = NetworkUtil.getNetworkType(context);
        	// A network type of 0 is treated as offline. No request is made, and onPostExecute
        	// shows a toast and stops the pull or load indicator.
        	hasNetwork = networkType != 0;
        	if (hasNetwork) {
        		if ("load_first".equals(loadType)) {
        			emptyView.setVisibility(View.VISIBLE);
        		} else if ("load_pull_refresh".equals(loadType)) {
        			emptyView.setVisibility(View.GONE);
        			emptyLayout.setVisibility(View.GONE);
					// Reset before doInBackground reads it, so a refresh always fetches offset 0
					// and its result replaces the list.
					pageIndex = 0;
        		}
        	}
		}

		@Override
		protected String doInBackground(Object... objects) {

			String apiResponse = null;

			try {
				if (hasNetwork) {
					// The offset is pageIndex * 20 with a limit of 20; for example, pageIndex 2
					// asks for items 40 to 59.
					apiResponse = AccountApi.getUserFeeds(userId, null, pageIndex * 20, 20);
				}
			} catch (Exception e) {
				error = e;
			}

			return apiResponse;
		}

		@Override
		protected void onPostExecute(String response) {

			if (!hasNetwork) {
	    		ToastUtil.show(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
	    		// When offline, only the indicator that started the request is stopped; a first
	    		// load showed no progress view, so there is nothing to hide.
	    		if ("load_more".equals(loadType)) {
	    			recyclerView.loadMoreComplete();
	    		} else if ("load_pull_refresh".equals(loadType)) {
	    			recyclerView.refreshComplete();
	    		}
	    		return;
	    	}

			// The matching indicator is stopped before any error check so it never stays spinning.
			if ("load_first".equals(loadType)) {
				emptyView.setVisibility(View.GONE);
			} else if ("load_more".equals(loadType)) {
				recyclerView.loadMoreComplete();
			} else {
				recyclerView.refreshComplete();
			}

			if (error != null) {
				ToastUtil.show(getActivity(), error.getMessage(), MessageType.NET);
				return;
			}

			// A null or empty response returns silently and leaves the list unchanged.
			if (TextUtils.isEmpty(response))
				return;

			ArrayList<UserFeed> list;
			try {

				JSONObject json = new JSONObject(response);

				String errorMsg = json.optString("err_msg");

				// A non-empty err_msg is turned into an exception so it reaches the same catch and
				// the generic toast. A missing data_list does the same through getJSONArray.
				if (!TextUtils.isEmpty(errorMsg))
					throw new Exception(errorMsg);

				JSONArray jsonArray = json.getJSONArray("data_list");

				// An empty page yields an empty list, which clears hasMore below and shows the
				// empty layout when nothing is loaded.
				list = new ArrayList<>();

				if (jsonArray != null) {
					for (int i=0; i<jsonArray.length(); i++) {
						list.add(new UserFeed(jsonArray.optJSONObject(i)));
					}
				}

			} catch (Exception e) {
				ToastUtil.show(getActivity(), "网络异常", MessageType.NET);
				return;
			}

			// First and refresh loads replace the list, while load_more appends to it. The list is
			// created here on the first successful result.
			if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
				if (feedList != null) {
					feedList.clear();
				} else {
					feedList = new ArrayList<>();
				}
            }

			if (list.size() > 0) {

				// A full page means more may follow: 20 items set hasMore true and move pageIndex
				// from 0 to 1, while 7 items set it false.
				if (list.size() < 20) {
					hasMore = false;
				} else {
					hasMore = true;
				}

				feedList.addAll(list);

				pageIndex++;
			} else {

				// An empty page leaves pageIndex unchanged and ends paging.
				hasMore = false;
			}

			// The footer state mirrors hasMore, so load-more stops being offered after the last
			// page.
			recyclerView.setNoMore(!hasMore);
			if (!hasMore) {
				recyclerView.setLoadingMoreEnabled(false);
			} else {
				recyclerView.setLoadingMoreEnabled(true);
			}
			adapter.setData(feedList);
			adapter.notifyDataSetChanged();
			// The empty layout is shown only here, and only the next pull refresh hides it again.
			if (feedList == null || feedList.size() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
			}

		}
	}

}
