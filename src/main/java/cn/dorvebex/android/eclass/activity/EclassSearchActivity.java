/*
 * Searches classes by keyword, showing results in a paging list that asks for more when scrolled.
 * A query arrives from the "q" extra or from the keyboard's search action; each new search starts
 * a "load_first" SearchTask at page 1, and the list's load-more callback starts a "load_more" task
 * while hasMore is true. The task parses the "school" array, replaces or extends the shared
 * results list, and sets hasMore by whether a full page of 10 came back. It also advances page for
 * the next request. Tapping a row opens one of three detail screens chosen by the class's status.
 */
package cn.dorvebex.android.eclass.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.SearchApi;
import cn.dorvebex.android.account.model.ExpertInfo;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.StringUtils;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.eclass.adapter.EclassSearchAdapter;
import cn.dorvebex.android.eclass.model.EclassInfo;
import cn.dorvebex.android.view.ClearableEditText;

import com.galvovik.listview.PagingListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EclassSearchActivity extends BaseCompatActivity {

	private String query;
	private ClearableEditText searchInput;
	private TextView cancelButton;
	private InputMethodManager inputMethod;
	private TextView noResultView;
	private View progressView;
	private PagingListView listView;

	private SearchTask searchTask;
	/**
	 * Default sort passed to every task; each task keeps its own copy.
	 */
	private String sortOrder = "rel";

	private EclassSearchAdapter adapter;
	/**
	 * Null until the first successful load; the adapter is built with it and later given the list
	 * through setResults.
	 */
	private ArrayList<EclassInfo> results;

	/**
	 * Page number for the next request, read by the running task; it rises after each non-empty
	 * page and is reset by a new keyboard search.
	 */
	private int page = 1;
	private boolean hasMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eclass_search);
		activityContext = this;
		inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		initViews();
		bindListeners();
		adapter = new EclassSearchAdapter(activityContext, results);
		listView.setAdapter(adapter);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A query passed in the intent fills the box, with the cursor at its end, and loads
			// the first page at once.
			query = bundle.getString("q");
			if (!TextUtils.isEmpty(query)) {
				searchInput.setText(query);
				searchInput.setSelection(query.length());
				searchTask = new SearchTask("load_first", sortOrder, query);
				searchTask.execute();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (searchTask != null) {
			searchTask.cancel(true);
			searchTask = null;
		}
	}

	private void initViews() {
		initHeaderView();
		searchInput = findViewById(R.id.et_search);
		cancelButton = findViewById(R.id.tv_cancel);
		noResultView = findViewById(R.id.tv_search_noresult);
		progressView = findViewById(R.id.progress);
		listView = findViewById(R.id.paging_list_view);
		// Paging stays off until a first page shows there are more items.
		listView.setHasMoreItems(false);
		noResultView = findViewById(R.id.tv_search_noresult);
	}

	private void bindListeners() {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled; returning false leaves other default handling
				// in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keywords = searchInput.getText().toString().trim();
					if (keywords.length() > 0) {
						searchInput.clearFocus();
						hideKeyboard(v);
						if (searchTask != null) {
							searchTask.cancel(true);
						}
						query = keywords;
						// Page is reset before the task starts, since doInBackground reads this
						// field rather than a copy.
						page = 1;
						searchTask = new SearchTask("load_first", sortOrder, keywords);
						searchTask.execute();
					}
				}
				return false;
			}
		});

		// item click
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows map one-to-one to results, in the same order.
				EclassInfo eclass = results.get(position);

				Bundle bundle = new Bundle();
				bundle.putSerializable("eclass", eclass);
				Intent intent;
				// "close" opens the closed screen; "open" with a valid openTime opens the open
				// screen; everything else, including "open" with a bad date, opens the ready
				// screen.
				if ("close".equals(eclass.status)) {
					intent = new Intent(activityContext, EclassInfoCloseActivity.class);
				} else if ("open".equals(eclass.status) && StringUtils.isValidDate(eclass.openTime)) {
					intent = new Intent(activityContext, EclassInfoOpenActivity.class);
				} else {
					intent = new Intent(activityContext, EclassInfoReadyActivity.class);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// load more
		listView.setPagingableListener(new PagingListView.Pagingable() {
			@Override
			public void onLoadMoreItems() {
				// Uses the last submitted query, not whatever is now typed in the box.
				String keywords = query;
				if (!TextUtils.isEmpty(keywords)) {
					if (hasMore) {
						if (searchTask != null) {
							searchTask.cancel(true);
						}
						searchTask = new SearchTask("load_more", sortOrder, keywords);
						searchTask.execute();
					} else {
						// Tells the list that loading has finished and nothing more will come.
						listView.loadComplete(false, null);
					}
				}
			}
		});
	}

	private class SearchTask extends AsyncTask<Object, Void, String> {
		private boolean networkAvailable = false;
		private Exception error;
		private String action;
		private String sortOrder;
		/**
		 * Category is fixed to "school", matching the array read from the response; offset is sent
		 * at its default of 0.
		 */
		private String category = "school";
		private String query;
		private int offset;

		SearchTask(String action, String sortOrder, String query) {
			this.action = action;
			this.sortOrder = sortOrder;
			this.query = query;
		}

		@Override
		protected void onPreExecute() {
			int networkType = NetworkUtil.getNetworkType(activityContext);
			// Type 0 means no network; the spinner appears only for a first load, not when paging.
			if (networkType == 0) {
				networkAvailable = false;
			} else {
				networkAvailable = true;
				if ("load_first".equals(action)) {
					progressView.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected String doInBackground(Object... params) {
			String response = null;
			try {
				if (networkAvailable) {
					// Asks for 10 items per page, the size that onResultsLoaded uses to decide
					// hasMore.
					response = SearchApi.searchEclass(category, sortOrder, query, offset, page, 10);
				}
			} catch (Exception e) {
				error = e;
			}
			// Being online but getting an empty body counts as a server-busy error.
			if (networkAvailable && error == null && TextUtils.isEmpty(response)) {
				error = new Exception("服务器繁忙，请稍后再试");
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			onResultsLoaded(response);
		}

		protected void onResultsLoaded(String response) {
			// When offline, the spinner was never shown, so it is left as is.
			if (!networkAvailable) {
                showMessage("网络连接不可用，请稍后再试");
			} else {
				progressView.setVisibility(View.GONE);
				if (error != null) {
					showMessage(error.getMessage());
				} else {
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String err_msg = jsonObject.optString("err_msg");
							if (!TextUtils.isEmpty(err_msg)) {
								showMessage(err_msg);
							} else {
								JSONObject jsonData = jsonObject.optJSONObject("data_list");
								if (jsonData != null) {
									ArrayList<EclassInfo> pageResults = null;

									// getJSONArray throws when "school" is absent, and the catch
									// then shows a generic message.
									JSONArray jsonArray = jsonData.getJSONArray("school");
									if (jsonArray != null && jsonArray.length() > 0) {
										pageResults = new ArrayList<EclassInfo>();
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject jsonObj = jsonArray.optJSONObject(i);
											EclassInfo eclass = new EclassInfo();
											eclass.id = jsonObj.optInt("id");
											eclass.title = jsonObj.optString("title");

											// 主讲人信息
											JSONObject jsonExpert = jsonObj.optJSONObject("expertInfo");
											if (jsonExpert != null) {
												ExpertInfo expert = new ExpertInfo();
												expert.userId = jsonExpert.optLong("userid");
												// The expert's display name comes from "nick".
												expert.name = jsonExpert.optString("nick");
												expert.carClass = jsonExpert.optString("carclass");
												eclass.expert = expert;
											}

											pageResults.add(eclass);
										}
									}

									// A first load or pull refresh clears earlier results;
									// "load_more" appends to them.
									if ("load_first".equals(action) || "load_pull_refresh".equals(action)) {
										if (results != null) {
											results.clear();
										} else {
											results = new ArrayList<EclassInfo>();
										}
									}
									if (pageResults != null && pageResults.size() > 0) {
										// 客户端每页10个，如果服务端返回小于10个，说明没有更多了
										if (pageResults.size() < 10) {
											hasMore = false;
											listView.setHasMoreItems(false);
										} else {
											hasMore = true;
											listView.setHasMoreItems(true);
										}

										results.addAll(pageResults);
										page++;  // next page
										listView.loadComplete(hasMore, pageResults);
									} else {
										// An empty page stops paging; after a first load the list
										// is left empty.
										hasMore = false;
										listView.setHasMoreItems(false);
									}

									adapter.setResults(results);
									adapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
                            showMessage("网络异常");
						}
					}
				}
			}
		}
	}
}
