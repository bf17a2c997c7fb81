/*
 * Shows paged search results for one search type and keyword, loading each page on a background
 * AsyncTask and merging the rows into a shared list that backs SearchResultAdapter. The fragment
 * keeps paging state (pageIndex, hasMore) and filter values (sortType, yearRange, category,
 * sortBy, scope, accessType) in fields, and every request sends them along with a source-type flag
 * read from the host activity. Filter popups, pull-to-refresh, load-more, EventBus events and the
 * correction banner change those fields and then start a new task, cancelling the one still
 * running. Tapping a row opens a screen chosen by its typeid and reports the click through the
 * presenter. The first load runs from onCreateView through onLazyLoad, once the view is ready and
 * the fragment is visible.
 */
package cn.dorvebex.android.search.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.api.DrugGuideApi;
import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.drugs.activity.DrugsDetailMoreActivity;
import cn.dorvebex.android.guideline.activity.GuideInterpretDetailActivity;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;
import cn.dorvebex.android.model.EventBusModel;
import cn.dorvebex.android.search.activity.SearchFeedbackActivity;
import cn.dorvebex.android.search.activity.SearchResultActivity;
import cn.dorvebex.android.search.model.MedicalSearch;
import cn.dorvebex.android.search.model.SearchAll;
import cn.dorvebex.android.search.model.SearchEclass;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import adapter.SearchResultAdapter;

import java.util.ArrayList;

import presenter.SearchResultPresenter;
import presenter.SearchResultView;

import cn.dorvebex.android.databinding.FragmentSearchResultOtherBinding;
import cn.dorvebex.android.databinding.GuideFilterBinding;

import cn.dorvebex.android.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.dorvebex.android.async.TaskSuccessListener;

import u2.CertifyTask;

import cn.dorvebex.android.intent.LoginHelper;

import cn.dorvebex.android.analytics.TrackEvents;
import cn.dorvebex.android.common.util.error.MessageType;

/**
 * Implements SearchResultView, but both of its callbacks are empty here; in this class the
 * presenter is used only to report result clicks.
 */
public class SearchResultOtherFragment extends BaseMvpFragment<SearchResultPresenter> implements SearchResultView {
    /**
     * Set in onCreateView; the task callbacks and every listener below read it, so they depend on
     * the view having been created.
     */
    private FragmentSearchResultOtherBinding binding;
    /**
     * Holds at most one running certification check; openEclassVideo cancels the old one before
     * starting another, and onDestroy cancels the last one.
     */
    private CertifyTask certifyTask;
    /**
     * Built together with filterPopup on the first showFilterPopup call and reused after that, so
     * both stay null until the user first opens a filter tab.
     */
    private GuideFilterBinding filterBinding;
    /**
     * updateFilterLabels checks this for null because a time filter can change before any popup
     * has been built.
     */
    private PopupWindow filterPopup;

    /**
     * Static, so every instance shares the handler from the most recent onCreate; the no-argument
     * Handler binds to the Looper of the thread that runs onCreate, which is the main thread. It
     * is used to post the scroll-to-top after a first load.
     */
    private static Handler mainHandler;
    /**
     * Empty means no access filter; the access radio group sets it to "free" or "vip". A change is
     * only stored and takes effect on the next reload.
     */
    private String accessType = "";
    /**
     * Created in onCreate before any results exist, so it starts with a null list; each successful
     * load replaces its data through setData.
     */
    private SearchResultAdapter adapter;

    /**
     * The host activity, captured in onCreate and used for intents, resources and network checks.
     */
    private Context context;

    /**
     * True only when the last page that returned rows had at least 20 of them, matching the page
     * size sent in doInBackground; onLoadMore does nothing while this is false.
     */
    private boolean hasMore = false;

    /**
     * Number of pages merged into searchResults since the last reset; a load-more requests
     * pageIndex + 1. A value of 0 also tells onLazyLoad that nothing has loaded yet.
     */
    private int pageIndex = 0;

    private String keyword;
    /**
     * Index of the last row on screen, recorded while the first visible row is 1; once that row is
     * no longer laid out, the floating buttons appear.
     */
    private int lastVisiblePosition = 0;

    /**
     * Null until the first parsed response arrives. First loads and pull refreshes clear it,
     * load-more appends to it, and the click handler indexes it by adapter position, so it must
     * stay in step with the adapter's data.
     */
    private ArrayList<MedicalSearch> searchResults;
    /**
     * Empty means all scopes; the two scope radio groups set "1", "2", "3" or "cn". It is only
     * stored, and the confirm or reset button triggers the reload.
     */
    private String scope = "";
    /**
     * The single task in flight. Each new load cancels it first, and a cancelled AsyncTask calls
     * onCancelled rather than onPostExecute, so stale responses never reach the list.
     */
    private SearchTask searchTask;
    /**
     * Replaced only when a response carries a non-empty search_id, so an older id stays in place
     * across responses without one; it is sent with each click report.
     */
    private String searchId;

    /**
     * Comes from the arguments and decides the filter layout: "3" gets the sort and more tabs,
     * "32" gets a category filter, and a few values hide the filter bar. It must be non-null,
     * since equals is called on it.
     */
    private String searchType;
    /**
     * Empty for default order, or "latest_publish" / "download_count" from the sort radios.
     */
    private String sortBy = "";
    /**
     * "all" or one of "day", "week", "month", "year". doInBackground forces it back to "all" for
     * search type "32".
     */
    private String sortType = "all";
    /**
     * Empty, a year string such as "2021", or "earlier". It is set by the time radios and shown as
     * the label for search type "3".
     */
    private String yearRange = "";

    // 优先使用宿主 Activity 的搜索模式
    private int defaultSourceType = 1;
    /**
     * Prefers the host SearchResultActivity's sourceType so the flag is shared through the
     * activity, and otherwise falls back to defaultSourceType. It is called from onPostExecute to
     * decide on the correction banner and from doInBackground for the request.
     */
    private int resolveSourceType() {
        return getActivity() instanceof SearchResultActivity ? ((SearchResultActivity) getActivity()).sourceType : defaultSourceType;
    }
    /**
     * Empty, "emr" or "news"; it is set by the top time row and used as the label for search type
     * "32".
     */
    private String category = "";
    /**
     * Set at the end of onCreateView so that onLazyLoad never touches binding before it exists.
     */
    private boolean isPrepared;

    /**
     * Runs one search request. onPreExecute on the UI thread checks the network and shows the
     * loader, doInBackground calls the API and returns the raw JSON text or null, and
     * onPostExecute parses it into the shared list. loadType is one of "load_first", "load_more"
     * or "load_pull_refresh" and controls paging and list reset.
     */
    private class SearchTask extends AsyncTask<Object, Integer, String> {
        /**
         * Catches an exception thrown in doInBackground so that onPostExecute can report it on the
         * UI thread.
         */
        private Exception error;
        /**
         * False by default and set in onPreExecute; while false, doInBackground skips the request
         * and returns null.
         */
        private boolean isNetworkAvailable = false;
        private String loadType;

        /**
         * Stops the matching loading indicator first, whatever the outcome, so the spinner or
         * refresh header never stays on. Messages then follow a fixed order: offline, then
         * exception, then the parsed result. A null or empty result with no error and a live
         * network shows nothing further.
         */
        @Override
        public void onPostExecute(String result) {
            if ("load_first".equals(this.loadType)) {
                binding.loadingLayout.getRoot().setVisibility(View.GONE);
            } else if ("load_more".equals(this.loadType)) {
                binding.recyclerView.refreshComplete();
                binding.recyclerView.loadMoreComplete();
            } else {
                binding.recyclerView.refreshComplete();
            }
            Exception exc = this.error;
            if (!this.isNetworkAvailable) {
                ToastUtil.showError(SearchResultOtherFragment.this.getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
            } else if (exc != null) {
                ToastUtil.showError(SearchResultOtherFragment.this.getActivity(), exc.getMessage(), MessageType.NET);
            } else if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jSONObject = new JSONObject(result);
                    // A non-200 code shows a toast and leaves the list as it was; the finally
                    // block still shows the empty view if nothing has loaded yet.
                    if (jSONObject.optInt("code") != 200) {
                        ToastUtil.show(SearchResultOtherFragment.this.getActivity(), "网络异常");
                    } else {
                        // A missing data object makes the next line throw inside the try, which
                        // ends in the generic toast from the catch.
                        JSONObject optJSONObject = jSONObject.optJSONObject("data");
                        String optString = optJSONObject.optString("search_id");
                        if (!TextUtils.isEmpty(optString)) {
                            SearchResultOtherFragment.this.searchId = optString;
                        }

                        // 原关键词与实际搜索的关键词
                        String originalKeyword = optJSONObject.optString("original_keyword");
                        // This local keyword hides the keyword field; it is the term the server
                        // actually searched and is used only for the banner and for highlighting
                        // in the adapter.
                        String keyword = optJSONObject.optString("keyword");

                        // 自动纠错模式下关键词被纠正时才显示提示
                        if (resolveSourceType() == 1 && !keyword.equals(originalKeyword)) {
                            binding.correctionLayout.setVisibility(View.VISIBLE);
                            binding.correctionText.setText("已显示“" + keyword + "”的搜索结果");
                            binding.originalKeywordText.setText(originalKeyword);
                        } else {
                            binding.correctionLayout.setVisibility(View.GONE);
                        }
                        // A missing or empty data_list leaves arrayList null, which the code below
                        // treats as a page with no rows.
                        JSONArray optJSONArray = optJSONObject.optJSONArray("data_list");
                        ArrayList arrayList = null;
                        if (optJSONArray != null && optJSONArray.length() > 0) {
                            arrayList = new ArrayList();
                            for (int i = 0; i < optJSONArray.length(); i++) {
                                arrayList.add(new MedicalSearch(optJSONArray.optJSONObject(i)));
                            }
                        }
                        // Only first loads and pull refreshes clear the list and reset the page
                        // count; a load-more keeps the existing rows. A load-more can only start
                        // after a page with rows, so the list is never null when it appends.
                        if ("load_first".equals(this.loadType) || "load_pull_refresh".equals(this.loadType)) {
                            if (SearchResultOtherFragment.this.searchResults != null) {
                                SearchResultOtherFragment.this.searchResults.clear();
                            } else {
                                SearchResultOtherFragment.this.searchResults = new ArrayList<>();
                            }
                            SearchResultOtherFragment.this.pageIndex = 0;
                        }
                        // Example: 20 rows gives hasMore true and pageIndex 1, so the next
                        // load-more asks for page 2; 7 rows gives hasMore false. An empty page
                        // leaves pageIndex unchanged.
                        if (arrayList == null || arrayList.size() <= 0) {
                            SearchResultOtherFragment.this.hasMore = false;
                        } else {
                            if (arrayList.size() < 20) {
                                SearchResultOtherFragment.this.hasMore = false;
                            } else {
                                SearchResultOtherFragment.this.hasMore = true;
                            }
                            SearchResultOtherFragment.this.searchResults.addAll(arrayList);
                            SearchResultOtherFragment.this.pageIndex++;
                        }
                        // The "no more" footer and the load-more trigger both follow hasMore, so
                        // XRecyclerView stops calling onLoadMore after a short page.
                        binding.recyclerView.setNoMore(!SearchResultOtherFragment.this.hasMore);
                        if (!SearchResultOtherFragment.this.hasMore) {
                            binding.recyclerView.setLoadingMoreEnabled(false);
                        } else {
                            binding.recyclerView.setLoadingMoreEnabled(true);
                        }
                        // The empty view is shown when nothing has loaded in total, not when this
                        // page alone is empty. On a first load with rows, the scroll is posted so
                        // that it runs after this method returns, once notifyDataSetChanged has
                        // been applied.
                        if (SearchResultOtherFragment.this.searchResults == null || SearchResultOtherFragment.this.searchResults.size() == 0) {
                            binding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
                        } else if ("load_first".equals(this.loadType)) {
                            SearchResultOtherFragment.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    binding.recyclerView.smoothScrollToPosition(0);
                                }
                            });
                        }

                        // 更新适配器数据，传入实际搜索的关键词
                        adapter.setData(SearchResultOtherFragment.this.searchResults, keyword);

                        // The display mode is read again on every load, so a setting changed since
                        // the last load takes effect with the new results.
                        adapter.setDisplayMode(AppUtils.getDisplayMode(SearchResultOtherFragment.this.context));
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any exception while parsing or binding ends here; fields already changed
                    // above, such as searchId or a cleared list, keep their new values.
                    ToastUtil.showError(SearchResultOtherFragment.this.getActivity(), "网络异常", MessageType.NET);
                } finally {
                    // Runs after success, a bad code or an exception alike, so an empty list
                    // always leaves the empty view visible; only onPreExecute hides it again.
                    if (SearchResultOtherFragment.this.searchResults == null || SearchResultOtherFragment.this.searchResults.size() == 0) {
                        binding.emptyLayout.getRoot().setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            // Hides the empty view before each load so it does not cover the list while a new
            // request is running.
            binding.emptyLayout.getRoot().setVisibility(View.GONE);
            // A network type of 0 counts as offline: the flag stays false, doInBackground returns
            // null, and onPostExecute shows the connection toast.
            if (NetworkUtil.getNetworkType(SearchResultOtherFragment.this.context) == 0) {
                this.isNetworkAvailable = false;
                return;
            }
            this.isNetworkAvailable = true;
            if ("load_first".equals(this.loadType)) {
                binding.loadingLayout.getRoot().setVisibility(View.VISIBLE);
                // Reset here as well as by callers, so a first load requests page 1. A pull
                // refresh requests page 1 and resets pageIndex once its rows arrive.
                SearchResultOtherFragment.this.pageIndex = 0;
            }
        }

        @Override
        public String doInBackground(Object... params) {
            // Stays null when offline or when the call throws; onPostExecute tells these apart by
            // isNetworkAvailable and error.
            String response = null;
            try {
                if (this.isNetworkAvailable) {
                    // A missing user_id becomes 0; a stored value that is not a number throws
                    // NumberFormatException, which is kept in error and shown as a toast.
                    long parseLong = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                    String deviceId = NetworkUtil.getDeviceId(SearchResultOtherFragment.this.context);
                    String deviceInfo = NetworkUtil.getDeviceInfo(SearchResultOtherFragment.this.context);

                    // 类型 32 固定使用 all
                    if (SearchResultOtherFragment.this.searchType.equals("32")) {
                        // This writes the shared field, so "all" remains in sortType after the
                        // request.
                        SearchResultOtherFragment.this.sortType = "all";
                    }

                    // Page number: a pull refresh always asks for page 1, and other loads ask for
                    // pageIndex + 1. Example: a first load resets pageIndex to 0 and gets page 1;
                    // after two pages a load-more gets page 3. The page size of 20 must match the
                    // hasMore threshold in onPostExecute.
                    response = DrugGuideApi.search(parseLong, SearchResultOtherFragment.this.keyword, "load_pull_refresh".equals(this.loadType) ? 1 : SearchResultOtherFragment.this.pageIndex + 1, 20, SearchResultOtherFragment.this.searchType, SearchResultOtherFragment.this.sortType, deviceId, deviceInfo, SearchResultOtherFragment.this.scope, SearchResultOtherFragment.this.yearRange, SearchResultOtherFragment.this.sortBy, SearchResultOtherFragment.this.accessType, AppUtils.getAppVersion(SearchResultOtherFragment.this.context.getApplicationContext()), resolveSourceType(), SearchResultOtherFragment.this.category);
                }
            } catch (Exception e2) {
                this.error = e2;
            }
            return response;
        }

        /**
         * Only the load type is fixed per task; every search parameter is read from the fragment's
         * fields when doInBackground runs.
         */
        SearchTask(String loadType) {
            this.loadType = loadType;
        }
    }

    /**
     * Stores the two values under the keys that onCreate reads back. searchType must be non-null
     * because onCreateView and the filter code call equals on it.
     */
    public static SearchResultOtherFragment newInstance(String searchType, String keyword) {
        SearchResultOtherFragment searchResultOtherFragment = new SearchResultOtherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("search_type", searchType);
        bundle.putString("keyword", keyword);
        searchResultOtherFragment.setArguments(bundle);
        return searchResultOtherFragment;
    }

    /**
     * Replaces any running load with a first load, which shows the loader and clears the list once
     * the new response parses; until then the old rows stay on screen. Filter changes and
     * source-type switches go through here.
     */
    public void reloadSearch() {
        this.pageIndex = 0;
        if (this.searchTask != null) {
            this.searchTask.cancel(true);
        }
        this.searchTask = new SearchTask("load_first");
        this.searchTask.execute();
    }

    // Public method to update search parameters from outside
    public void updateSearchParams(String searchType, String keyword) {
        // 只有关键词变化才重新查询
        if (keyword.equals(this.keyword)) {
            // A call with the same keyword returns here even when searchType differs, so changing
            // only the type does not reload; a null keyword throws NullPointerException.
            return;
        }
        // Unlike onLazyLoad, this loads at once whether or not the fragment is visible.
        this.searchType = searchType;
        this.keyword = keyword;
        this.pageIndex = 0;
        if (this.searchTask != null) {
            this.searchTask.cancel(true);
        }
        this.searchTask = new SearchTask("load_first");
        this.searchTask.execute();
    }

    /**
     * Closes the popup, writes the time tab label from the current filter fields, and then
     * reloads. Each time radio listener calls it, so every time or category choice makes exactly
     * one request from here.
     */
    private void updateFilterLabels() {
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
        if (!this.searchType.equals("3")) {
            if (this.searchType.equals("32")) {
                // For type "32" the label follows category: empty shows the all label, "emr" and
                // "news" get fixed labels, and any other value is shown as it is.
                binding.filterBar.timeText.setText(TextUtils.isEmpty(this.category) ? "全部" : this.category);
                if (this.category.equals("emr")) {
                    binding.filterBar.timeText.setText("信使");
                } else if (this.category.equals("news")) {
                    binding.filterBar.timeText.setText("资讯");
                }
            } else {
                // For the other types, the if-else chain below overwrites this text in every
                // branch, so the label depends only on sortType; for example, "week" shows the
                // one-week label.
                binding.filterBar.timeText.setText(TextUtils.isEmpty(this.yearRange) ? "不限时间" : this.yearRange);
                if (this.sortType.equals("day")) {
                    binding.filterBar.timeText.setText("一天内");
                } else if (this.sortType.equals("week")) {
                    binding.filterBar.timeText.setText("一周内");
                } else if (this.sortType.equals("month")) {
                    binding.filterBar.timeText.setText("一月内");
                } else if (this.sortType.equals("year")) {
                    binding.filterBar.timeText.setText("一年内");
                } else {
                    binding.filterBar.timeText.setText("不限时间");
                }
            }
        } else {
            // Type "3" shows the year itself, for example "2021", a fixed label for "earlier", and
            // an all-time label when empty.
            binding.filterBar.timeText.setText(this.yearRange.equals("earlier") ? "更早以前" : TextUtils.isEmpty(this.yearRange) ? "全部时间" : this.yearRange);
        }
        reloadSearch();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Needs non-null arguments, so the fragment has to be created through newInstance or with
        // the same two keys.
        super.onCreate(bundle);
        this.context = getActivity();
        mainHandler = new Handler();
        this.keyword = getArguments().getString("keyword");
        this.searchType = getArguments().getString("search_type");
        // searchResults is still null here; the adapter gets the real list on the first successful
        // load.
        this.adapter = new SearchResultAdapter(this.context, this.searchResults, this.keyword);
        this.adapter.setDisplayMode(AppUtils.getDisplayMode(this.context));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The isRegistered check is needed because onCreateView can run again for the same
        // instance when its view is rebuilt, while onDestroy unregisters only once.
        binding = FragmentSearchResultOtherBinding.inflate(layoutInflater, viewGroup, false);
        FrameLayout root = binding.getRoot();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Vertical list with the custom pull-to-refresh header and load-more footer.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setRefreshHeader(new CustomRefreshHeader(this.context));
        binding.recyclerView.setLoadingMoreFooter(new CustomMoreFooter(this.context));
        binding.recyclerView.setAdapter(this.adapter);
        // These types get no filter bar; "28,29" is compared as one whole string, not as two
        // values.
        if (this.searchType.equals("17") || this.searchType.equals("16") || this.searchType.equals("10") || this.searchType.equals("9") || this.searchType.equals("26") || this.searchType.equals("28,29")) {
            binding.filterBar.getRoot().setVisibility(View.GONE);
        } else {
            binding.filterBar.getRoot().setVisibility(View.VISIBLE);
        }
        // Only type "3" gets an active sort tab and the more tab; every other type shows a
        // disabled sort tab, and type "32" relabels the time tab as the content-type picker.
        if (!this.searchType.equals("3")) {
            binding.filterBar.sortLayout.setEnabled(false);
            binding.filterBar.sortText.setTextColor(getResources().getColor(R.color.filterDisabled));
            binding.filterBar.sortText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            binding.filterBar.moreLayout.setVisibility(View.GONE);
            if (this.searchType.equals("32")) {
                binding.filterBar.timeText.setText("内容类型");
            }
        } else {
            binding.filterBar.sortLayout.setEnabled(true);
            binding.filterBar.sortText.setTextColor(getResources().getColor(R.color.filterEnabled));
            binding.filterBar.sortText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_normal, 0);
            binding.filterBar.moreLayout.setVisibility(View.VISIBLE);
        }
        // 初始化监听器
        bindListeners();

        // The flag must be set before onLazyLoad, which refuses to run until the view exists.
        this.isPrepared = true;
        onLazyLoad();
        return root;
    }

    @Override
    public void onLazyLoad() {
        // Loads only when the view is ready, the fragment is visible and no page has loaded yet,
        // so returning to a tab that already has pages does not refetch. A first load that
        // returned no rows leaves pageIndex at 0, so the next call tries again.
        if (this.isPrepared && getUserVisibleHint() && this.pageIndex == 0) {
            if (this.searchTask != null) {
                this.searchTask.cancel(true);
            }
            this.searchTask = new SearchTask("load_first");
            this.searchTask.execute();
        }
    }

    /**
     * Must run after binding and adapter exist; onCreateView calls it once per view.
     */
    private void bindListeners() {
        // 点击原关键词：关闭纠错并重新搜索
        binding.originalKeywordText.setOnClickListener(v -> {
            // Turns off correction and reloads. The posted event also reaches this fragment's own
            // subscriber below, which runs on the main thread, hides the banner and calls
            // reloadSearch again, cancelling the task just started.
            setSourceType(0);
            reloadSearch();
            EventBus.getDefault().post(new EventBusModel("isSuggest", 0));
        });
        // position is used as an index into searchResults, so it must be a position in the
        // adapter's data list.
        this.adapter.setOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    MedicalSearch medicalSearch = SearchResultOtherFragment.this.searchResults.get(position);
                    if (medicalSearch != null) {
                        // Rows with is_login 1 open only when a user token is stored; otherwise
                        // the else branch sends the user to login and nothing is reported.
                        if (medicalSearch.is_login != 1 || !TextUtils.isEmpty(PrefsHolder.userPrefs.getString("user_token", ""))) {
                            Intent intent = null;
                            // Routes by typeid to a web page or a native screen. A typeid matched
                            // by none of the branches leaves intent null, so nothing opens, but
                            // the click is still reported below.
                            if (medicalSearch.typeid == 31) {
                                intent = IntentHelper.createWebIntent(SearchResultOtherFragment.this.context, "https://meetings.example/reportmobile/detail/" + medicalSearch.itemid + ".html", "");
                            } else if (medicalSearch.typeid == 4 || medicalSearch.typeid == 7 || medicalSearch.typeid == 30) {
                                // typeid 4 opens the native news screen with cat "classical"; 7
                                // and 30 open it with cat "news". All three pass itemid as
                                // content_id.
                                Bundle bundle = new Bundle();
                                bundle.putLong("content_id", medicalSearch.itemid);
                                if (medicalSearch.typeid == 4) {
                                    bundle.putString("cat", "classical");
                                } else {
                                    bundle.putString("cat", "news");
                                }
                                intent = new Intent(SearchResultOtherFragment.this.context, NewsDetailActivity.class);
                                intent.putExtras(bundle);
                            } else if (medicalSearch.typeid == 29) {
                                intent = IntentHelper.createWebIntent(SearchResultOtherFragment.this.context, medicalSearch.column.path, "");
                            } else if (medicalSearch.typeid == 28) {
                                intent = IntentHelper.createWebIntent(SearchResultOtherFragment.this.context, "https://m.example/subject/app/view?id=" + medicalSearch.itemid, "");
                            } else if (medicalSearch.typeid == 27) {
                                intent = IntentHelper.createWebIntent(SearchResultOtherFragment.this.context, "https://drugs.example/v2/native/notice/app_index?id=" + medicalSearch.detailId, "");
                            } else if (medicalSearch.typeid == 26) {
                                // open_type 2 loads open_url in the web loader; any other
                                // open_type opens the native interpret screen by id.
                                if (medicalSearch.interpret.open_type == 2) {
                                    intent = new Intent(SearchResultOtherFragment.this.context, QuickWebLoader.class);
                                    intent.putExtra("bean", new QuickBean(medicalSearch.interpret.open_url));
                                } else {
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putInt("g_id", medicalSearch.interpret.id);
                                    intent = new Intent(SearchResultOtherFragment.this.context, GuideInterpretDetailActivity.class);
                                    intent.putExtras(bundle2);
                                }
                            } else if (medicalSearch.typeid == 16) {
                                intent = IntentHelper.createWebIntent(SearchResultOtherFragment.this.context, "https://meetings.example/mobilenew/detail/" + medicalSearch.itemid + ".html", "");
                            } else if (medicalSearch.typeid == 10) {
                                intent = IntentHelper.createWebIntent(SearchResultOtherFragment.this.context, medicalSearch.formula.path, "");
                            } else if (medicalSearch.typeid == 9) {
                                intent = IntentHelper.createWebIntent(SearchResultOtherFragment.this.context, "https://labscience.example/detail/" + medicalSearch.itemid, "");
                            } else if (medicalSearch.typeid == 2) {
                                // Drug rows pass the drug's detailId and generic name to the drug
                                // detail screen.
                                Bundle bundle3 = new Bundle();
                                bundle3.putString("detailId", medicalSearch.drug.detailId);
                                bundle3.putString("name", medicalSearch.drug.genericName);
                                intent = new Intent(SearchResultOtherFragment.this.context, DrugsDetailMoreActivity.class);
                                intent.putExtras(bundle3);
                            } else if (medicalSearch.typeid == 3) {
                                // Guideline rows pass both id and sub_type, which the detail
                                // screen reads back from the bundle.
                                Bundle bundle4 = new Bundle();
                                bundle4.putLong("guideline_id", medicalSearch.guide.id);
                                bundle4.putInt("sub_type", medicalSearch.guide.sub_type);
                                intent = new Intent(SearchResultOtherFragment.this.context, GuidelineDetailActivity.class);
                                intent.putExtras(bundle4);
                            } else if (medicalSearch.typeid == 17) {
                                intent = IntentHelper.createWebIntent(SearchResultOtherFragment.this.context, "https://wiki.example/h5/wiki-detail?wiki_id=" + medicalSearch.wiki_id, "");
                            } else if (medicalSearch.typeid == 33) {
                                // case_type 1 opens the case page, and any other value opens the
                                // video page; both add a from=search_result query.
                                intent = IntentHelper.createWebIntent(SearchResultOtherFragment.this.context, medicalSearch.case_type == 1 ? "https://cases.example/m/case/" + medicalSearch.case_id + "?from=search_result" : "https://cases.example/m/case/video/" + medicalSearch.case_id + "?from=search_result", "");
                            } else if (medicalSearch.typeid == 20 || medicalSearch.typeid == 19) {
                                // Video rows open through openEclassVideo, which may first check
                                // certification and starts its own intent, so intent stays null
                                // here.
                                SearchResultOtherFragment.this.openEclassVideo(medicalSearch.eclass, position);
                            } else if (medicalSearch.typeid == 32) {
                                // sub_typeid 2 opens emr_url; any other value opens message_url.
                                if (medicalSearch.emr.sub_typeid == 2) {
                                    intent = IntentHelper.createWebIntent(SearchResultOtherFragment.this.context, medicalSearch.emr.emr_url, "");
                                } else {
                                    intent = IntentHelper.createWebIntent(SearchResultOtherFragment.this.context, medicalSearch.emr.message_url, "");
                                }
                            }
                            // intent is also null when a helper returns null, so that check comes
                            // before startActivity.
                            if (intent != null) {
                                SearchResultOtherFragment.this.context.startActivity(intent);
                            }
                            // Reporting happens after navigation and is not tied to whether a
                            // screen opened.
                            String deviceId = NetworkUtil.getDeviceId(SearchResultOtherFragment.this.context);
                            String channel;
                            String resultId;
                            // Drug-type rows report detailId when it is non-empty and itemid
                            // otherwise; for example, detailId "" with itemid 55 gives "55".
                            if (medicalSearch.typeid == 2 || medicalSearch.typeid == 27 || medicalSearch.typeid == 99) {
                                channel = "用药";
                                if (!TextUtils.isEmpty(medicalSearch.detailId)) {
                                    resultId = medicalSearch.detailId;
                                } else {
                                    resultId = medicalSearch.itemid + "";
                                }
                            } else if (medicalSearch.typeid == 17) {
                                channel = "知识库";
                                resultId = String.valueOf(medicalSearch.wiki_id);
                            } else if (medicalSearch.typeid == 3) {
                                channel = "指南";
                                resultId = String.valueOf(medicalSearch.id);
                            } else if (medicalSearch.typeid == 26) {
                                channel = "指南解读";
                                resultId = String.valueOf(medicalSearch.id);
                            } else if (medicalSearch.typeid == 19 || medicalSearch.typeid == 20) {
                                channel = "视频";
                                // Video rows join id and is_mdk with "@"; for example, id 12 with
                                // is_mdk 1 gives "12@1".
                                resultId = medicalSearch.id + "@" + medicalSearch.eclass.is_mdk;
                            } else {
                                // All other rows report itemid, and the channel label is chosen by
                                // typeid in the chain below; unmatched typeids fall to the last
                                // label.
                                resultId = medicalSearch.itemid + "";
                                if (medicalSearch.typeid == 7) {
                                    channel = "资讯";
                                } else if (medicalSearch.typeid == 4 || medicalSearch.typeid == 33) {
                                    channel = "病例";
                                } else if (medicalSearch.typeid == 10) {
                                    channel = "公式";
                                } else if (medicalSearch.typeid == 32) {
                                    channel = "信使";
                                } else if (medicalSearch.typeid == 28 || medicalSearch.typeid == 29) {
                                    channel = "专栏";
                                } else if (medicalSearch.typeid == 16) {
                                    channel = "医学会议";
                                } else if (medicalSearch.typeid == 10) {
                                    channel = "公式量表";
                                } else if (medicalSearch.typeid == 9) {
                                    channel = "检验助手";
                                } else {
                                    channel = "其他";
                                }
                            }
                            // The sub type sent is guide.sub_type when it is positive and
                            // emr.sub_typeid otherwise. position goes as a zero-based string, and
                            // searchId is the value kept from the last response.
                            SearchResultOtherFragment.this.presenter.reportClick(medicalSearch.typeid, medicalSearch.guide.sub_type > 0 ? medicalSearch.guide.sub_type : medicalSearch.emr.sub_typeid, resultId, deviceId, SearchResultOtherFragment.this.keyword, position + "", SearchResultOtherFragment.this.searchId, channel);
                        } else {
                            // The activity's toString is passed as the source tag; a null intent
                            // from the helper simply opens nothing.
                            Intent loginIntent = LoginHelper.createLoginIntent(SearchResultOtherFragment.this.context, SearchResultOtherFragment.this.context.toString(), "全局搜索", null);
                            if (loginIntent != null) {
                                SearchResultOtherFragment.this.context.startActivity(loginIntent);
                            }
                        }
                    }
                } catch (Exception e3) {
                    // Any exception during routing or reporting ends here and shows its message as
                    // a toast.
                    ToastUtil.showText(SearchResultOtherFragment.this.context, e3.getMessage());
                }
            }
        });
        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // Ignores the footer trigger when the last page was short, so no request asks for
                // a page past the end.
                if (SearchResultOtherFragment.this.hasMore) {
                    if (SearchResultOtherFragment.this.searchTask != null) {
                        SearchResultOtherFragment.this.searchTask.cancel(true);
                    }
                    SearchResultOtherFragment.this.searchTask = new SearchTask("load_more");
                    SearchResultOtherFragment.this.searchTask.execute();
                }
            }

            @Override
            public void onRefresh() {
                // Pull-to-refresh always replaces the running task; it asks for page 1, and
                // onPostExecute clears the list and resets pageIndex when the new rows arrive.
                if (SearchResultOtherFragment.this.searchTask != null) {
                    SearchResultOtherFragment.this.searchTask.cancel(true);
                }
                SearchResultOtherFragment.this.searchTask = new SearchTask("load_pull_refresh");
                SearchResultOtherFragment.this.searchTask.execute();
            }
        });
        binding.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // XRecyclerView can report a null layout manager before setup finishes, so the
                // null check avoids a cast crash on early scroll callbacks.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    // Recorded only while row 1 is the first visible row, that is, near the top.
                    // Example: rows 1 to 6 on screen give 6, and the buttons appear once row 6
                    // scrolls out of the laid-out range.
                    if (linearLayoutManager.findFirstVisibleItemPosition() == 1) {
                        SearchResultOtherFragment.this.lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    }
                    if (linearLayoutManager.findViewByPosition(SearchResultOtherFragment.this.lastVisiblePosition) == null) {
                        binding.floatingLayout.setVisibility(View.VISIBLE);
                        binding.backTopButton.setVisibility(View.VISIBLE);
                        // Feedback appears only for logged-in users. floatingLayout and the
                        // feedback button stay visible after this; only the back-to-top button is
                        // hidden again.
                        if (!TextUtils.isEmpty(PrefsHolder.userPrefs.getString("user_token", ""))) {
                            binding.feedbackButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        binding.backTopButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        binding.feedbackButton.setOnClickListener(v -> {
            StringBuffer stringBuffer = new StringBuffer();
            // The host must be a SearchResultActivity because of the cast below. Its in-memory log
            // list wins when non-empty; otherwise the intent extra is used, and that must then be
            // non-null.
            ArrayList<String> stringArrayListExtra = SearchResultOtherFragment.this.getActivity().getIntent().getStringArrayListExtra("searchLogDataList");
            ArrayList<String> searchLogList = ((SearchResultActivity) SearchResultOtherFragment.this.getActivity()).getSearchLogList();
            if (searchLogList != null && searchLogList.size() > 0) {
                stringArrayListExtra = searchLogList;
            }
            for (int i = 0; i < stringArrayListExtra.size(); i++) {
                // Keeps at most the first five entries, comma-joined with no trailing comma.
                // Example: seven entries give "a,b,c,d,e", and three give "a,b,c".
                if (i < 5) {
                    stringBuffer.append(stringArrayListExtra.get(i));
                    if (i < stringArrayListExtra.size() - 1 && i != 4) {
                        stringBuffer.append(",");
                    }
                }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("search_tab", "热门");
            bundle.putString("search_content", SearchResultOtherFragment.this.keyword);
            bundle.putString("search_history", stringBuffer.toString());
            Intent intent = new Intent(SearchResultOtherFragment.this.context, SearchFeedbackActivity.class);
            intent.putExtras(bundle);
            SearchResultOtherFragment.this.startActivity(intent);
        });
        binding.backTopButton.setOnClickListener(v -> {
            // Jumps at once rather than smooth-scrolling, which is fast even after many load-more
            // pages.
            binding.recyclerView.scrollToPosition(0);
        });
        binding.errorLayout.getRoot().setOnClickListener(v -> {
            // Tapping the error view retries with a fresh first load.
            if (SearchResultOtherFragment.this.searchTask != null) {
                SearchResultOtherFragment.this.searchTask.cancel(true);
            }
            SearchResultOtherFragment.this.searchTask = new SearchTask("load_first");
            SearchResultOtherFragment.this.searchTask.execute();
        });
        binding.filterBar.sortLayout.setOnClickListener(v -> {
            // Opening a tab highlights it in bold with the selected arrow; the popup's dismiss
            // listener puts every tab back to normal.
            SearchResultOtherFragment.this.showFilterPopup(binding.filterBar.sortLayout);
            binding.filterBar.sortText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_selected, 0);
            binding.filterBar.sortText.setTextColor(SearchResultOtherFragment.this.context.getResources().getColor(R.color.filterSelected));
            binding.filterBar.sortText.setTypeface(Typeface.defaultFromStyle(1));
        });
        binding.filterBar.timeLayout.setOnClickListener(v -> {
            SearchResultOtherFragment.this.showFilterPopup(binding.filterBar.timeLayout);
            binding.filterBar.timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_selected, 0);
            binding.filterBar.timeText.setTextColor(SearchResultOtherFragment.this.context.getResources().getColor(R.color.filterSelected));
            binding.filterBar.timeText.setTypeface(Typeface.defaultFromStyle(1));
        });
        binding.filterBar.moreLayout.setOnClickListener(v -> {
            SearchResultOtherFragment.this.showFilterPopup(binding.filterBar.moreLayout);
            binding.filterBar.moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_selected, 0);
            binding.filterBar.moreText.setTextColor(SearchResultOtherFragment.this.context.getResources().getColor(R.color.filterSelected));
            binding.filterBar.moreText.setTypeface(Typeface.defaultFromStyle(1));
        });
        binding.maskView.setOnClickListener(v -> {
            // The mask covers the list while a popup is open, and tapping it closes the popup.
            if (SearchResultOtherFragment.this.filterPopup != null && SearchResultOtherFragment.this.filterPopup.isShowing()) {
                SearchResultOtherFragment.this.filterPopup.dismiss();
            }
        });
    }

    /**
     * Shows the panel that belongs to the tapped tab. The first call builds the popup and all
     * listeners; later calls toggle the existing popup: dismiss it if open, otherwise switch
     * panels and show it.
     */
    private void showFilterPopup(LinearLayout linearLayout) {
        if (filterPopup != null) {
            if (filterPopup.isShowing()) {
                filterPopup.dismiss();
            } else {
                int id = linearLayout.getId();
                if (id == R.id.sortLayout) {
                    filterBinding.sortPanel.setVisibility(View.VISIBLE);
                    filterBinding.timePanel.setVisibility(View.GONE);
                    filterBinding.morePanel.setVisibility(View.GONE);
                    // When no sort is chosen, the default radio is checked again so the panel
                    // matches sortBy. The default listener branch needs a non-empty sortBy, so
                    // this does not trigger a reload.
                    if (TextUtils.isEmpty(sortBy)) {
                        filterBinding.sortDefaultRadio.setChecked(true);
                        filterBinding.sortLatestRadio.setChecked(false);
                        filterBinding.sortHottestRadio.setChecked(false);
                    }
                } else if (id == R.id.timeLayout) {
                    filterBinding.sortPanel.setVisibility(View.GONE);
                    filterBinding.timePanel.setVisibility(View.VISIBLE);
                    filterBinding.morePanel.setVisibility(View.GONE);
                } else if (id == R.id.moreLayout) {
                    filterBinding.sortPanel.setVisibility(View.GONE);
                    filterBinding.timePanel.setVisibility(View.GONE);
                    filterBinding.morePanel.setVisibility(View.VISIBLE);
                }
                // The mask is shown together with the popup and hidden in onDismiss.
                filterPopup.showAsDropDown(linearLayout);
                binding.maskView.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Built once per fragment, so labels chosen from searchType here are kept even if
        // updateSearchParams later changes the type.
        filterPopup = new PopupWindow(context);
        filterBinding = GuideFilterBinding.inflate(LayoutInflater.from(context), null, false);
        if (!SearchResultOtherFragment.this.searchType.equals("3")) {
            if (SearchResultOtherFragment.this.searchType.equals("32")) {
                // For type "32" the first three top-row radios mean all, emr and news (see the
                // top-row listener), and the other rows are hidden.
                filterBinding.timeAllRadio.setText("全部");  // 不是news也不是emr就是全部
                filterBinding.time2024Radio.setText("信使");
                filterBinding.time2023Radio.setText("资讯");
                filterBinding.timeGroupMiddle.setVisibility(View.GONE);
                filterBinding.time2022Radio.setVisibility(View.GONE);
                filterBinding.time2021Radio.setVisibility(View.GONE);
                filterBinding.time2020Radio.setVisibility(View.GONE);
            } else {
                // Other non-"3" types reuse the same radios as relative time windows; INVISIBLE
                // rather than GONE keeps the space of the unused radio in the row.
                filterBinding.timeAllRadio.setText("不限时间");
                filterBinding.time2024Radio.setText("一天内");
                filterBinding.time2023Radio.setText("一周内");
                filterBinding.time2022Radio.setText("一月内");
                filterBinding.time2021Radio.setText("一年内");
                filterBinding.time2020Radio.setVisibility(View.INVISIBLE);
            }
            // 公共项
            filterBinding.timeGroupBottom.setVisibility(View.GONE);
            // Every type except "3" hides the bottom time row, so only type "3" can choose the
            // oldest year options.
            filterBinding.time2019Radio.setVisibility(View.GONE);
            filterBinding.time2018Radio.setVisibility(View.GONE);
            filterBinding.timeEarlierRadio.setVisibility(View.GONE);
        }
        // 排序 listener
        filterBinding.sortGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // The checked-change listener also fires for setChecked and clearCheck. Requiring a
            // non-empty sortBy means picking the default only reloads when it changes something.
            if (checkedId == R.id.sort_default_radio) {
                if (SearchResultOtherFragment.this.filterBinding.sortDefaultRadio.isChecked() && !TextUtils.isEmpty(SearchResultOtherFragment.this.sortBy)) {
                    SearchResultOtherFragment.this.sortBy = "";
                    SearchResultOtherFragment.this.binding.filterBar.sortText.setText(SearchResultOtherFragment.this.filterBinding.sortDefaultRadio.getText());
                    SearchResultOtherFragment.this.reloadSearch();
                }
            } else if (checkedId == R.id.sortLatestRadio) {
                if (SearchResultOtherFragment.this.filterBinding.sortLatestRadio.isChecked()) {
                    // Sorts by newest publication; the sort tab label changes to match.
                    SearchResultOtherFragment.this.sortBy = "latest_publish";
                    SearchResultOtherFragment.this.binding.filterBar.sortText.setText("最新");
                    SearchResultOtherFragment.this.reloadSearch();
                }
            } else if (checkedId == R.id.sortHottestRadio) {
                if (SearchResultOtherFragment.this.filterBinding.sortHottestRadio.isChecked()) {
                    // Sorts by download count; the sort tab label changes to match.
                    SearchResultOtherFragment.this.sortBy = "download_count";
                    SearchResultOtherFragment.this.binding.filterBar.sortText.setText("最热");
                    SearchResultOtherFragment.this.reloadSearch();
                }
            }
            // The popup closes after every sort choice, including the no-op ones.
            if (SearchResultOtherFragment.this.filterPopup != null) {
                SearchResultOtherFragment.this.filterPopup.dismiss();
            }
        });
        // 时间 listener
        filterBinding.timeGroupTop.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // The top row's radios mean different things by type, so each choice sets yearRange,
            // sortType and category together, and updateFilterLabels reads whichever field the
            // current type uses. Example: the second radio sets "2024", "day" and "emr".
            if (checkedId == R.id.timeAllRadio) {
                if (SearchResultOtherFragment.this.filterBinding.timeAllRadio.isChecked()) {
                    SearchResultOtherFragment.this.yearRange = "";
                    SearchResultOtherFragment.this.sortType = "all";
                    SearchResultOtherFragment.this.category = "";
                    SearchResultOtherFragment.this.updateFilterLabels();

                    // The three time rows are separate RadioGroups acting as one, so the other
                    // rows are cleared. clearCheck fires their listeners with id -1, which matches
                    // no branch and only dismisses the popup.
                    SearchResultOtherFragment.this.filterBinding.timeGroupMiddle.clearCheck();
                    SearchResultOtherFragment.this.filterBinding.timeGroupBottom.clearCheck();
                }
            } else if (checkedId == R.id.time2024Radio) {
                if (SearchResultOtherFragment.this.filterBinding.time2024Radio.isChecked()) {
                    SearchResultOtherFragment.this.yearRange = "2024";
                    SearchResultOtherFragment.this.sortType = "day";
                    SearchResultOtherFragment.this.category = "emr";
                    SearchResultOtherFragment.this.updateFilterLabels();
                    SearchResultOtherFragment.this.filterBinding.timeGroupMiddle.clearCheck();
                    SearchResultOtherFragment.this.filterBinding.timeGroupBottom.clearCheck();
                }
            } else if (checkedId == R.id.time2023Radio) {
                if (SearchResultOtherFragment.this.filterBinding.time2023Radio.isChecked()) {
                    SearchResultOtherFragment.this.yearRange = "2023";
                    SearchResultOtherFragment.this.sortType = "week";
                    SearchResultOtherFragment.this.category = "news";
                    SearchResultOtherFragment.this.updateFilterLabels();
                    SearchResultOtherFragment.this.filterBinding.timeGroupMiddle.clearCheck();
                    SearchResultOtherFragment.this.filterBinding.timeGroupBottom.clearCheck();
                }
            }
            if (SearchResultOtherFragment.this.filterPopup != null) {
                SearchResultOtherFragment.this.filterPopup.dismiss();
            }
        });
        // 时间第二行 listener
        filterBinding.timeGroupMiddle.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // The middle row sets no category, which is fine for type "32" because that row is
            // hidden for it.
            if (checkedId == R.id.time2022Radio) {
                if (SearchResultOtherFragment.this.filterBinding.time2022Radio.isChecked()) {
                    SearchResultOtherFragment.this.yearRange = "2022";
                    SearchResultOtherFragment.this.sortType = "month";
                    SearchResultOtherFragment.this.updateFilterLabels();
                    SearchResultOtherFragment.this.filterBinding.timeGroupTop.clearCheck();
                    SearchResultOtherFragment.this.filterBinding.timeGroupBottom.clearCheck();
                }
            } else if (checkedId == R.id.time2021Radio) {
                if (SearchResultOtherFragment.this.filterBinding.time2021Radio.isChecked()) {
                    SearchResultOtherFragment.this.yearRange = "2021";
                    SearchResultOtherFragment.this.sortType = "year";
                    SearchResultOtherFragment.this.updateFilterLabels();
                    SearchResultOtherFragment.this.filterBinding.timeGroupTop.clearCheck();
                    SearchResultOtherFragment.this.filterBinding.timeGroupBottom.clearCheck();
                }
            } else if (checkedId == R.id.time2020Radio) {
                if (SearchResultOtherFragment.this.filterBinding.time2020Radio.isChecked()) {
                    // The last middle radio only changes yearRange, which non-"3" types do not
                    // read; for them this radio is INVISIBLE.
                    SearchResultOtherFragment.this.yearRange = "2020";
                    SearchResultOtherFragment.this.updateFilterLabels();
                    SearchResultOtherFragment.this.filterBinding.timeGroupTop.clearCheck();
                    SearchResultOtherFragment.this.filterBinding.timeGroupBottom.clearCheck();
                }
            }
            if (SearchResultOtherFragment.this.filterPopup != null) {
                SearchResultOtherFragment.this.filterPopup.dismiss();
            }
        });
        // 时间第三行 listener
        filterBinding.timeGroupBottom.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // The bottom row is visible only for type "3", which reads yearRange alone, so these
            // radios set only that field.
            if (checkedId == R.id.time2019Radio) {
                if (SearchResultOtherFragment.this.filterBinding.time2019Radio.isChecked()) {
                    SearchResultOtherFragment.this.yearRange = "2019";
                    SearchResultOtherFragment.this.updateFilterLabels();
                    SearchResultOtherFragment.this.filterBinding.timeGroupMiddle.clearCheck();
                    SearchResultOtherFragment.this.filterBinding.timeGroupTop.clearCheck();
                }
            } else if (checkedId == R.id.time2018Radio) {
                if (SearchResultOtherFragment.this.filterBinding.time2018Radio.isChecked()) {
                    SearchResultOtherFragment.this.yearRange = "2018";
                    SearchResultOtherFragment.this.updateFilterLabels();
                    SearchResultOtherFragment.this.filterBinding.timeGroupMiddle.clearCheck();
                    SearchResultOtherFragment.this.filterBinding.timeGroupTop.clearCheck();
                }
            } else if (checkedId == R.id.timeEarlierRadio) {
                // "earlier" is stored as a keyword rather than a year, and updateFilterLabels
                // gives it its own label.
                SearchResultOtherFragment.this.yearRange = "earlier";
                SearchResultOtherFragment.this.updateFilterLabels();
                SearchResultOtherFragment.this.filterBinding.timeGroupMiddle.clearCheck();
                SearchResultOtherFragment.this.filterBinding.timeGroupTop.clearCheck();
            }
            if (SearchResultOtherFragment.this.filterPopup != null) {
                SearchResultOtherFragment.this.filterPopup.dismiss();
            }
        });
        // scope listener
        filterBinding.scopeGroupTop.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // Scope choices are only stored; the request is sent when the user presses confirm or
            // reset. The two scope rows clear each other to act as one group.
            if (checkedId == R.id.scopeAllRadio) {
                if (SearchResultOtherFragment.this.filterBinding.scopeAllRadio.isChecked()) {
                    SearchResultOtherFragment.this.scope = "";
                    SearchResultOtherFragment.this.filterBinding.scopeGroupBottom.clearCheck();
                }
            } else if (checkedId == R.id.scope1Radio) {
                if (SearchResultOtherFragment.this.filterBinding.scope1Radio.isChecked()) {
                    SearchResultOtherFragment.this.scope = "1";
                    SearchResultOtherFragment.this.filterBinding.scopeGroupBottom.clearCheck();
                }
            } else if (checkedId == R.id.scope2Radio) {
                if (SearchResultOtherFragment.this.filterBinding.scope2Radio.isChecked()) {
                    SearchResultOtherFragment.this.scope = "2";
                    SearchResultOtherFragment.this.filterBinding.scopeGroupBottom.clearCheck();
                }
            }
        });
        // scope 第二行 listener
        filterBinding.scopeGroupBottom.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == R.id.scope3Radio) {
                if (SearchResultOtherFragment.this.filterBinding.scope3Radio.isChecked()) {
                    SearchResultOtherFragment.this.scope = "3";
                    SearchResultOtherFragment.this.filterBinding.scopeGroupTop.clearCheck();
                }
            } else if (checkedId == R.id.scopeCnRadio) {
                if (SearchResultOtherFragment.this.filterBinding.scopeCnRadio.isChecked()) {
                    SearchResultOtherFragment.this.scope = "cn";
                    SearchResultOtherFragment.this.filterBinding.scopeGroupTop.clearCheck();
                }
            }
        });
        // accessType listener
        filterBinding.accessGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // Like scope, the access choice waits for confirm or reset before any request is sent.
            if (checkedId == R.id.accessAllRadio) {
                if (SearchResultOtherFragment.this.filterBinding.accessAllRadio.isChecked()) {
                    SearchResultOtherFragment.this.accessType = "";
                }
            } else if (checkedId == R.id.accessFreeRadio) {
                if (SearchResultOtherFragment.this.filterBinding.accessFreeRadio.isChecked()) {
                    SearchResultOtherFragment.this.accessType = "free";
                }
            } else if (checkedId == R.id.accessVipRadio) {
                if (SearchResultOtherFragment.this.filterBinding.accessVipRadio.isChecked()) {
                    SearchResultOtherFragment.this.accessType = "vip";
                }
            }
        });
        // 重置按钮
        filterBinding.resetButton.setOnClickListener(view -> {
            if (SearchResultOtherFragment.this.filterPopup != null) {
                SearchResultOtherFragment.this.filterPopup.dismiss();
            }
            // performClick checks the "all" radios, so their listeners set accessType and scope
            // back to empty before the reload. Sort and time choices are left as they are.
            SearchResultOtherFragment.this.filterBinding.accessAllRadio.performClick();
            SearchResultOtherFragment.this.filterBinding.scopeAllRadio.performClick();
            SearchResultOtherFragment.this.reloadSearch();
        });
        // 完成按钮
        filterBinding.confirmButton.setOnClickListener(view -> {
            if (SearchResultOtherFragment.this.filterPopup != null) {
                SearchResultOtherFragment.this.filterPopup.dismiss();
            }
            // Sends a first load with the scope and access values chosen in the more panel.
            SearchResultOtherFragment.this.reloadSearch();
        });

        // Same panel choice as the reuse path above, applied before the new popup is first shown.
        int id = linearLayout.getId();
        if (id == R.id.sortLayout) {
            filterBinding.sortPanel.setVisibility(View.VISIBLE);
            filterBinding.timePanel.setVisibility(View.GONE);
            filterBinding.morePanel.setVisibility(View.GONE);
            if (TextUtils.isEmpty(sortBy)) {
                filterBinding.sortDefaultRadio.setChecked(true);
                filterBinding.sortLatestRadio.setChecked(false);
                filterBinding.sortHottestRadio.setChecked(false);
            }
        } else if (id == R.id.timeLayout) {
            filterBinding.sortPanel.setVisibility(View.GONE);
            filterBinding.timePanel.setVisibility(View.VISIBLE);
            filterBinding.morePanel.setVisibility(View.GONE);
        } else if (id == R.id.moreLayout) {
            filterBinding.sortPanel.setVisibility(View.GONE);
            filterBinding.timePanel.setVisibility(View.GONE);
            filterBinding.morePanel.setVisibility(View.VISIBLE);
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height fitting the visible
        // panel.
        filterPopup.setWidth(-1);
        filterPopup.setHeight(-2);
        filterPopup.setContentView(filterBinding.getRoot());
        filterPopup.setOutsideTouchable(true);
        filterPopup.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.color.popupBackground, null));
        // Puts the filter bar back after any dismissal: sort styling per type, as in onCreateView,
        // and normal arrows, colours and weight on the time and more tabs.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                binding.maskView.setVisibility(View.GONE);
                if (!SearchResultOtherFragment.this.searchType.equals("3")) {
                    binding.filterBar.sortLayout.setEnabled(false);
                    binding.filterBar.sortText.setTextColor(SearchResultOtherFragment.this.getResources().getColor(R.color.filterDisabled));
                    binding.filterBar.sortText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    binding.filterBar.sortLayout.setEnabled(true);
                    binding.filterBar.sortText.setTextColor(SearchResultOtherFragment.this.getResources().getColor(R.color.filterEnabled));
                    binding.filterBar.sortText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_normal, 0);
                }
                binding.filterBar.sortText.setTypeface(Typeface.defaultFromStyle(0));
                binding.filterBar.sortText.setSelected(false);
                binding.filterBar.moreText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_normal, 0);
                binding.filterBar.moreText.setTextColor(SearchResultOtherFragment.this.context.getResources().getColor(R.color.filterNormal));
                binding.filterBar.moreText.setTypeface(Typeface.defaultFromStyle(0));
                binding.filterBar.moreText.setSelected(false);
                binding.filterBar.timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_normal, 0);
                binding.filterBar.timeText.setTextColor(SearchResultOtherFragment.this.context.getResources().getColor(R.color.filterNormal));
                binding.filterBar.timeText.setTypeface(Typeface.defaultFromStyle(0));
                binding.filterBar.timeText.setSelected(false);
            }
        });
        // Focusable with outside touch enabled, so taps outside the popup or the back key close it
        // and run the dismiss listener.
        filterPopup.setFocusable(true);
        filterPopup.update();
        filterPopup.showAsDropDown(linearLayout, 0, 0);
        binding.maskView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Cancelling the tasks stops their onPostExecute from reaching views that are gone;
        // unregistering matches the registration in onCreateView.
        super.onDestroy();
        if (searchTask != null) {
            searchTask.cancel(true);
            searchTask = null;
        }
        if (certifyTask != null) {
            certifyTask.cancel(true);
            certifyTask = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel != null && eventBusModel.event.equals("isSuggest")) {
            if (eventBusModel.index == 0) {
                setSourceType(0);
                reloadSearch();
                binding.correctionLayout.setVisibility(View.GONE);
            } else {
                setSourceType(1);
            }
        }
    }

    /**
     * Writes to the host activity when possible, so resolveSourceType and anything else reading
     * the activity's field see the same value; otherwise it keeps the value locally.
     */
    private void setSourceType(int index) {
        if (getActivity() instanceof SearchResultActivity) {
            ((SearchResultActivity) getActivity()).sourceType = index;
        } else {
            defaultSourceType = index;
        }
    }

    @Override
    protected SearchResultPresenter createPresenter() {
        return new SearchResultPresenter();
    }

    @Override
    public void onSearchAllLoaded(SearchAll searchAll) {
    }

    @Override
    public void onLoadError(Throwable th) {
    }

    /**
     * Opens a video row. The base path depends on is_mdk. Rows with is_cert 1 need a stored token
     * and a passing certification check before opening; without a token nothing happens. Other
     * rows open straight away and send a tracking event, which the certification path does not
     * send.
     */
    public void openEclassVideo(final SearchEclass searchEclass, final int position) {
        String url;
        if (searchEclass.is_mdk == 0) {
            url = "https://class.example/h5/live/";
        } else {
            url = "https://class.example/third/video/";
        }
        final String baseUrl = url;
        String string = PrefsHolder.userPrefs.getString("user_token", "");
        if (searchEclass.is_cert == 1) {
            if (!TextUtils.isEmpty(string)) {
                // Only the latest tap's check may act, so a check still running is cancelled
                // first.
                if (this.certifyTask != null) {
                    this.certifyTask.cancel(true);
                }
                this.certifyTask = new CertifyTask(this.context, new TaskSuccessListener() {
                    @Override
                    @SuppressLint({"LongLogTag"})
                    public void onTaskSuccessListener(JSONObject jSONObject) {
                        try {
                            // is_certify is saved to preferences before it is acted on, so other
                            // screens read the latest status even when no video opens.
                            String optString = jSONObject.getJSONObject("data").optString("is_certify");
                            if (!TextUtils.isEmpty(optString)) {
                                SharedPreferences.Editor edit = PrefsHolder.userPrefs.edit();
                                edit.putString("is_user_certify", optString);
                                edit.apply();
                                // "W" shows a waiting message and stops, "N" opens the
                                // certification screen, and "Y" opens the video; any other value
                                // is stored but nothing else happens.
                                if (optString.equals("W")) {
                                    ToastUtil.showText(SearchResultOtherFragment.this.context, "认证中，认证成功后可进行观看");
                                    return;
                                }
                                if (optString.equals("N")) {
                                    Intent certifyIntent = IntentHelper.createCertifyIntent(SearchResultOtherFragment.this.context, null, "e_class");
                                    if (certifyIntent != null) {
                                        SearchResultOtherFragment.this.context.startActivity(certifyIntent);
                                    }
                                }
                                if (optString.equals("Y")) {
                                    // The video address is the chosen base path followed by the
                                    // row's id.
                                    Intent videoIntent = IntentHelper.createWebIntent(SearchResultOtherFragment.this.context, baseUrl + searchEclass.id, "");
                                    if (videoIntent != null) {
                                        SearchResultOtherFragment.this.context.startActivity(videoIntent);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A response without a data object lands here and is only logged, so
                            // the tap gives no visible feedback.
                            Log.e("SearchResultOtherFragment", e.toString());
                        }
                    }
                });
                this.certifyTask.execute();
                return;
            }
            // Without a token, a certified row returns here without opening anything or asking the
            // user to log in.
            return;
        }
        // Rows that need no certification open at once, and the click is tracked below.
        Intent videoIntent = IntentHelper.createWebIntent(this.context, baseUrl + searchEclass.id, "");
        if (videoIntent != null) {
            this.context.startActivity(videoIntent);
        }
        JSONObject jSONObject = new JSONObject();
        try {
            // The tracking position is 1-based, unlike the zero-based position sent by
            // reportClick; for example, adapter position 0 is tracked as "1".
            jSONObject.put("position", (position + 1) + "");
            jSONObject.put("product_id", searchEclass.id + "");
            jSONObject.put("title", searchEclass.title);
            jSONObject.put("sub_type", "e脉播视频");
            // status "live" and "video" map to two fixed labels, and any other status gets the
            // third. A null status would throw here.
            jSONObject.put("road", searchEclass.status.equals("live") ? "直播" : searchEclass.status.equals("video") ? "回放" : "预告");
            jSONObject.put("name", "检索结果页-视频频道详情点击");
            jSONObject.put("AppName", "classe");
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so a failed put stops the method
            // before tracking.
            throw new RuntimeException(e);
        }
        // Sent after the video has already been started, so tracking does not hold up navigation.
        EventTracker.track(this.context, TrackEvents.SEARCH_VIDEO_CLICK, jSONObject);
    }
}
