/*
 * Shows one tab of search results as a paged list of drug entries. Each page is loaded by one of
 * three AsyncTask classes, which differ only in the category code they pass to
 * ApiClient.loadSearchPage and in how they report a missing network. The type field picks the
 * task: "detail" and "fda" each have their own, and any other value uses the general search task.
 * Every trigger (search, lazy load, pull-to-refresh, load more, the reload view) cancels the
 * running task of that kind before it starts a new one. The tasks share the fragment's page,
 * hasMore and drugsList fields and hand the list to the adapter. After each successful page they
 * start a search-log task whose listener stores searchHistoryId, and later item-click logs send
 * that id.
 */
package cn.dorvebex.android.drugs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.drugs.activity.DrugsDetailMoreActivity;
import cn.dorvebex.android.drugs.model.DrugsDetail;
import cn.dorvebex.android.search.activity.SearchFeedbackActivity;
import cn.dorvebex.android.search.activity.SearchResultActivity;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zhouyou.recyclerview.XRecyclerView;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import cn.dorvebex.android.databinding.AntibacterialSpectrumBacteriaBinding;

import org.json.JSONObject;

import q3.DrugsAdapter;

import cn.dorvebex.android.async.TaskSuccessListener;
import q5.DrugTrackTask;

import s3.ErrorType;
import s3.TrackConstants;

import t3.CategoryParser;

import cn.dorvebex.android.intent.LoginHelper;

/**
 * onCreate reads all three values from getArguments, so the fragment needs its arguments set the
 * way newInstance sets them.
 */
public class DrugsSearchResultHomeFragment extends BaseLazyFragment {
    /**
     * Null until onCreateView runs; search treats a non-null binding as the sign that the view
     * exists and a load can start at once.
     */
    private AntibacterialSpectrumBacteriaBinding binding;
    /**
     * The host activity, taken in onCreate; used for intents, toasts, the network check and every
     * task constructor.
     */
    private Context mContext;

    /**
     * Only the value "homeSearch" turns on the floating-button behaviour in the scroll listener.
     */
    private String from;

    /**
     * Chooses both the load task and what an item click opens; "detail" and "fda" are matched
     * exactly, and any other value is treated as general search.
     */
    private String type;
    private String keyword;
    /**
     * One tracked task per kind. Starting a new load cancels the previous task of that kind, and a
     * task cancelled before it finishes gets onCancelled instead of onPostExecute, so its late
     * response never reaches the list.
     */
    private DrugsSearchResultHomeFragment.DetailLoadTask detailTask;
    private DrugsSearchResultHomeFragment.FdaLoadTask fdaTask;
    private DrugsSearchResultHomeFragment.SearchLoadTask searchTask;
    /**
     * Replaced after every successful page; the previous one is cancelled first.
     */
    private TrackConstants searchLogTask;
    /**
     * Created once in initListeners and passed to each search-log task; it copies the search
     * history id out of a response.
     */
    private TaskSuccessListener taskListener;
    /**
     * Stays 0 until taskListener finds an id in a search-log response; each click log sends
     * whatever value is current at click time.
     */
    private long searchHistoryId;
    /**
     * Only one click log is kept at a time; a new click cancels the last one.
     */
    private ErrorType clickLogTask;
    /**
     * Built in onCreate while drugsList is still null; the tasks give it the real list through
     * setData after each page.
     */
    private DrugsAdapter adapter;
    /**
     * Created by the first successful first load or refresh, then cleared in place on later ones,
     * so the same object stays shared with the adapter.
     */
    private ArrayList<DrugsDetail> drugsList;
    /**
     * Next page number to request. 0 means no first load has reached onPreExecute since the last
     * search call, which is what onLazyLoad checks. A first load sets it to 1 and each non-empty
     * page adds one.
     */
    private int page = 0;
    /**
     * True only when the last page came back full (20 rows); onLoadMore does nothing while it is
     * false.
     */
    private boolean hasMore = false;
    /**
     * Set once the list view is built, so onLazyLoad never starts a task before binding exists.
     */
    private boolean viewCreated;
    /**
     * Row position recorded by the scroll listener; when that row is no longer laid out, the
     * floating buttons appear.
     */
    private int lastVisiblePosition = 0;

    /**
     * The platform recreates fragments through this no-argument constructor, which is why the
     * arguments travel in the Bundle.
     */
    public DrugsSearchResultHomeFragment() {
    }


    /**
     * Packs the three values into the arguments Bundle, where onCreate reads them again, including
     * after the platform recreates the fragment.
     */
    public static DrugsSearchResultHomeFragment newInstance(String from, String type, String keyword) {
        DrugsSearchResultHomeFragment fragment = new DrugsSearchResultHomeFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        args.putString("type", type);
        args.putString("keyword", keyword);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Switches the tab to a new type and keyword. Setting page to 0 first means that, when the
     * view is not built yet, onLazyLoad still sees page 0 and starts the first load once
     * onCreateView runs. When the view exists the matching task starts at once with load type
     * load_first.
     */
    public void search(String type, String keyword) {
        this.type = type;
        this.keyword = keyword;
        this.page = 0;
        if (this.binding != null) {
            if (type.equals("detail")) {
                if (this.detailTask != null) {
                    this.detailTask.cancel(true);
                }
                // The task keeps its own copy of the keyword, so a later search call does not
                // change a request that is already running.
                DrugsSearchResultHomeFragment.DetailLoadTask t = new DrugsSearchResultHomeFragment.DetailLoadTask("load_first", this.keyword);
                this.detailTask = t;
                t.execute();
            } else if (type.equals("fda")) {
                if (this.fdaTask != null) {
                    this.fdaTask.cancel(true);
                }
                DrugsSearchResultHomeFragment.FdaLoadTask t = new DrugsSearchResultHomeFragment.FdaLoadTask("load_first", this.keyword);
                this.fdaTask = t;
                t.execute();
            } else {
                if (this.searchTask != null) {
                    this.searchTask.cancel(true);
                }
                DrugsSearchResultHomeFragment.SearchLoadTask t = new DrugsSearchResultHomeFragment.SearchLoadTask("load_first", this.keyword);
                this.searchTask = t;
                t.execute();
            }
        }

    }

    /**
     * Starts a first load only when the view is built, the inherited dataLoaded flag is set and
     * page is still 0. Once a first load with network has set page to 1, later calls do nothing.
     * If the device was offline, page stays 0 and the next call tries again.
     */
    @Override
    public void onLazyLoad() {
        if (this.viewCreated && this.dataLoaded && this.page == 0) {
            if (this.type.equals("detail")) {
                if (this.detailTask != null) {
                    this.detailTask.cancel(true);
                }

                this.detailTask = new DrugsSearchResultHomeFragment.DetailLoadTask("load_first", this.keyword);
                this.detailTask.execute();
            } else if (this.type.equals("fda")) {
                if (this.fdaTask != null) {
                    this.fdaTask.cancel(true);
                }

                this.fdaTask = new DrugsSearchResultHomeFragment.FdaLoadTask("load_first", this.keyword);
                this.fdaTask.execute();
            } else {
                if (this.searchTask != null) {
                    this.searchTask.cancel(true);
                }
                this.searchTask = new DrugsSearchResultHomeFragment.SearchLoadTask("load_first", this.keyword);
                this.searchTask.execute();
            }
        }

    }

    /**
     * Reads the creation arguments and builds the adapter before any view exists, because
     * onCreateView attaches that adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this.getActivity();
        this.from = this.getArguments().getString("from");
        this.type = this.getArguments().getString("type");
        this.keyword = this.getArguments().getString("keyword");
        // drugsList is null here; item clicks index drugsList, so they only work after a task has
        // created it.
        this.adapter = new DrugsAdapter(this.mContext, this.drugsList, this.keyword);
    }

    /**
     * Builds the vertical list with the custom refresh header and load-more footer, attaches the
     * adapter, registers listeners and then tries the lazy load. viewCreated must be set before
     * onLazyLoad, whose first check it is.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = AntibacterialSpectrumBacteriaBinding.inflate(inflater, container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.binding.recyclerView.setLayoutManager(layoutManager);
        this.binding.recyclerView.setRefreshHeader(new CustomRefreshHeader(this.mContext));
        this.binding.recyclerView.setLoadingMoreFooter(new CustomMoreFooter(this.mContext));
        this.binding.recyclerView.setAdapter(this.adapter);
        // Must come after inflate, since every listener is set on a bound view.
        this.initListeners();
        this.viewCreated = true;
        this.onLazyLoad();
        return this.binding.getRoot();
    }

    /**
     * Registers the click, loading, reload, scroll, feedback and back-to-top listeners, and
     * creates the search-log listener if there is none yet.
     */
    private void initListeners() {
        this.adapter.setOnItemClickListener(new DrugsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes drugsList directly, which matches the list the adapter was
                // last given through setData.
                DrugsDetail drugsDetail = DrugsSearchResultHomeFragment.this.drugsList.get(position);

                // General search results need a login. With no stored token the login screen opens
                // instead, and no view or click is logged.
                if (!DrugsSearchResultHomeFragment.this.type.equals("detail") && !DrugsSearchResultHomeFragment.this.type.equals("fda")) {
                    if (TextUtils.isEmpty(PrefsHolder.userPrefs.getString("user_token", ""))) {
                        Intent intent = LoginHelper.buildIntent(mContext, "", "用药详情", null);
                        if (intent != null) {
                            startActivity(intent);
                        }

                    } else {

                        // The web page is chosen by detailId alone; the same URL is passed to the
                        // view-tracking task below.
                        String url = "https://drugs.dorvebex.cn/v2/native/notice/dorvebex_index?id=" + drugsDetail.detailId;
                        Intent intent = IntentHelper.createWebIntent(mContext, url, className);
                        if (intent != null) {
                            startActivity(intent);
                        }

                        //用记浏览用药

                        new DrugTrackTask(mContext, "drug", "detail", drugsDetail.detailId, 1, 0.0F, 0,
                                drugsDetail.genericName, drugsDetail.genericName, "", url, "",
                                "", 0.0F).execute();


                        // Cancel the earlier click log, then log this one under the notice label
                        // with the row position and the current searchHistoryId.
                        if (DrugsSearchResultHomeFragment.this.clickLogTask != null) {
                            DrugsSearchResultHomeFragment.this.clickLogTask.cancel(true);
                        }

                        DrugsSearchResultHomeFragment.this.clickLogTask = new ErrorType(mContext,
                                "药品须知", drugsDetail.detailId, drugsDetail.genericName, position, DrugsSearchResultHomeFragment.this.searchHistoryId);
                        DrugsSearchResultHomeFragment.this.clickLogTask.execute();

                    }
                } else {
                    // Detail and FDA results open the native detail screen and log the click under
                    // the leaflet label instead.
                    Bundle bundle = new Bundle();
                    bundle.putString("detailId", drugsDetail.detailId);
                    bundle.putString("name", drugsDetail.genericName);
                    // collect_name takes trademarkFormat when it is present, otherwise
                    // genericName, then adds an em dash and corporationName when that is present.
                    // Example: empty trademarkFormat, genericName "A" and corporationName "B" give
                    // "A—B".
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(drugsDetail.trademarkFormat)) {
                        sb.append(drugsDetail.trademarkFormat);
                    } else {
                        sb.append(drugsDetail.genericName);
                    }

                    if (!TextUtils.isEmpty(drugsDetail.corporationName)) {
                        sb.append("—").append(drugsDetail.corporationName);
                    }
                    bundle.putString("collect_name", sb.toString());
                    Intent intent = new Intent(DrugsSearchResultHomeFragment.this.mContext, DrugsDetailMoreActivity.class);
                    intent.putExtras(bundle);
                    DrugsSearchResultHomeFragment.this.startActivity(intent);
                    if (DrugsSearchResultHomeFragment.this.clickLogTask != null) {
                        DrugsSearchResultHomeFragment.this.clickLogTask.cancel(true);
                    }

                    DrugsSearchResultHomeFragment.this.clickLogTask = new ErrorType(mContext,
                            "药品说明书", drugsDetail.detailId, drugsDetail.genericName, position, DrugsSearchResultHomeFragment.this.searchHistoryId);
                    DrugsSearchResultHomeFragment.this.clickLogTask.execute();
                }

            }
        });
        // Pull-to-refresh and load-more both go to the task that matches the current type.
        binding.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for page 1 (see doInBackground) and replaces the list,
                // whatever page had been reached.
                if (DrugsSearchResultHomeFragment.this.type.equals("detail")) {
                    if (DrugsSearchResultHomeFragment.this.detailTask != null) {
                        DrugsSearchResultHomeFragment.this.detailTask.cancel(true);
                    }

                    DrugsSearchResultHomeFragment.this.detailTask = new DrugsSearchResultHomeFragment.DetailLoadTask("load_pull_refresh", DrugsSearchResultHomeFragment.this.keyword);
                    DrugsSearchResultHomeFragment.this.detailTask.execute();
                } else if (DrugsSearchResultHomeFragment.this.type.equals("fda")) {
                    if (DrugsSearchResultHomeFragment.this.fdaTask != null) {
                        DrugsSearchResultHomeFragment.this.fdaTask.cancel(true);
                    }

                    DrugsSearchResultHomeFragment.this.fdaTask = new DrugsSearchResultHomeFragment.FdaLoadTask("load_pull_refresh", DrugsSearchResultHomeFragment.this.keyword);
                    DrugsSearchResultHomeFragment.this.fdaTask.execute();
                } else {
                    if (DrugsSearchResultHomeFragment.this.searchTask != null) {
                        DrugsSearchResultHomeFragment.this.searchTask.cancel(true);
                    }
                    DrugsSearchResultHomeFragment.this.searchTask = new DrugsSearchResultHomeFragment.SearchLoadTask("load_pull_refresh", DrugsSearchResultHomeFragment.this.keyword);
                    DrugsSearchResultHomeFragment.this.searchTask.execute();
                }

            }

            @Override
            public void onLoadMore() {
                // Ignored after a short page; the tasks also disable the load-more footer then, so
                // this is a second gate.
                if (DrugsSearchResultHomeFragment.this.hasMore) {
                    if (DrugsSearchResultHomeFragment.this.type.equals("detail")) {
                        if (DrugsSearchResultHomeFragment.this.detailTask != null) {
                            DrugsSearchResultHomeFragment.this.detailTask.cancel(true);
                        }

                        DrugsSearchResultHomeFragment.this.detailTask = new DrugsSearchResultHomeFragment.DetailLoadTask("load_more", DrugsSearchResultHomeFragment.this.keyword);
                        DrugsSearchResultHomeFragment.this.detailTask.execute();
                    } else if (DrugsSearchResultHomeFragment.this.type.equals("fda")) {
                        if (DrugsSearchResultHomeFragment.this.fdaTask != null) {
                            DrugsSearchResultHomeFragment.this.fdaTask.cancel(true);
                        }

                        DrugsSearchResultHomeFragment.this.fdaTask = new DrugsSearchResultHomeFragment.FdaLoadTask("load_more", DrugsSearchResultHomeFragment.this.keyword);
                        DrugsSearchResultHomeFragment.this.fdaTask.execute();
                    } else {
                        if (DrugsSearchResultHomeFragment.this.searchTask != null) {
                            DrugsSearchResultHomeFragment.this.searchTask.cancel(true);
                        }

                        DrugsSearchResultHomeFragment.this.searchTask = new DrugsSearchResultHomeFragment.SearchLoadTask("load_more", DrugsSearchResultHomeFragment.this.keyword);
                        DrugsSearchResultHomeFragment.this.searchTask.execute();
                    }
                }


            }
        });
        // The reload view behaves like a first load: it shows the progress view and sets page back
        // to 1.
        this.binding.layoutReload.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (DrugsSearchResultHomeFragment.this.type.equals("detail")) {
                    if (DrugsSearchResultHomeFragment.this.detailTask != null) {
                        DrugsSearchResultHomeFragment.this.detailTask.cancel(true);
                    }

                    DrugsSearchResultHomeFragment.this.detailTask = DrugsSearchResultHomeFragment.this.new DetailLoadTask("load_first", DrugsSearchResultHomeFragment.this.keyword);
                    DrugsSearchResultHomeFragment.this.detailTask.execute();
                } else if (DrugsSearchResultHomeFragment.this.type.equals("fda")) {
                    if (DrugsSearchResultHomeFragment.this.fdaTask != null) {
                        DrugsSearchResultHomeFragment.this.fdaTask.cancel(true);
                    }

                    DrugsSearchResultHomeFragment.this.fdaTask = DrugsSearchResultHomeFragment.this.new FdaLoadTask("load_first", DrugsSearchResultHomeFragment.this.keyword);
                    DrugsSearchResultHomeFragment.this.fdaTask.execute();
                } else {
                    if (DrugsSearchResultHomeFragment.this.searchTask != null) {
                        DrugsSearchResultHomeFragment.this.searchTask.cancel(true);
                    }

                    DrugsSearchResultHomeFragment.this.searchTask = DrugsSearchResultHomeFragment.this.new SearchLoadTask("load_first", DrugsSearchResultHomeFragment.this.keyword);
                    DrugsSearchResultHomeFragment.this.searchTask.execute();
                }
                // Reports the tap to the auto-track analytics helper, as the instrumented
                // annotation expects.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Created once and kept when the view is rebuilt, so search-log tasks started earlier
        // still report to the same listener.
        if (this.taskListener == null) {
            this.taskListener = new TaskSuccessListener() {
                @Override
                public void onTaskSuccessListener(JSONObject body) {
                    // Reads only bodies whose error_msg is empty and then takes
                    // data.searchHistoryInfo.id. Any missing level leaves searchHistoryId
                    // unchanged, and a missing id gives 0 from optLong.
                    if (body != null && TextUtils.isEmpty(body.optString("error_msg"))) {
                        JSONObject dataObj = body.optJSONObject("data");
                        if (dataObj != null) {
                            JSONObject historyInfoObj = dataObj.optJSONObject("searchHistoryInfo");
                            if (historyInfoObj != null) {
                                DrugsSearchResultHomeFragment.this.searchHistoryId = historyInfoObj.optLong("id");
                            }
                        }
                    }

                }
            };
        }
        // Drives the back-to-top, floating and feedback buttons from the scroll position.
        this.binding.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // Every other entry point gets no floating buttons at all.
                if (!TextUtils.equals(DrugsSearchResultHomeFragment.this.from, "homeSearch")) {
                    return;
                }

                LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }

                // Records the last visible row whenever position 1 is the first one on screen;
                // with rows 1 to 8 showing, 8 is stored.
                if (layoutManager.findFirstVisibleItemPosition() == 1) {
                    DrugsSearchResultHomeFragment.this.lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                }

                // Once the stored row is no longer laid out, the floating layout and back-to-top
                // appear, and the feedback button appears too if a login token is stored. When the
                // row is laid out again only back-to-top is hidden; the floating layout and
                // feedback button stay visible.
                if (layoutManager.findViewByPosition(DrugsSearchResultHomeFragment.this.lastVisiblePosition) == null) {
                    DrugsSearchResultHomeFragment.this.binding.floatingLayout.setVisibility(View.VISIBLE);
                    DrugsSearchResultHomeFragment.this.binding.backToTop.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(PrefsHolder.userPrefs.getString("user_token", ""))) {
                        DrugsSearchResultHomeFragment.this.binding.searchFeedback.setVisibility(View.VISIBLE);
                    }

                } else {
                    DrugsSearchResultHomeFragment.this.binding.backToTop.setVisibility(View.INVISIBLE);
                }

            }
        });
        // Opens the feedback screen with the keyword and a short recent-search history.
        this.binding.searchFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                StringBuffer sb = new StringBuffer();
                // Starts with the history from the activity's intent extra. The cast below
                // requires the host activity to be SearchResultActivity, and its own non-empty
                // list takes precedence.
                ArrayList<String> history = DrugsSearchResultHomeFragment.this.getActivity().getIntent().getStringArrayListExtra("searchLogDataList");
                if (((SearchResultActivity) DrugsSearchResultHomeFragment.this.getActivity()).getSearchLogList() != null && ((SearchResultActivity) DrugsSearchResultHomeFragment.this.getActivity()).getSearchLogList().size() > 0) {
                    history = ((SearchResultActivity) DrugsSearchResultHomeFragment.this.getActivity()).getSearchLogList();
                }

                // Joins at most the first five entries with commas. Seven entries a to g give
                // "a,b,c,d,e" because no comma follows index 4; three entries give "a,b,c".
                for (int i = 0; i < history.size(); ++i) {
                    if (i < 5) {
                        sb.append(history.get(i));
                        if (i < history.size() - 1 && i != 4) {
                            sb.append(",");
                        }
                    }
                }

                // The tab label is fixed; the keyword and the joined history go in as strings.
                Bundle bundle = new Bundle();
                bundle.putSerializable("search_tab", "圈子");
                bundle.putString("search_content", DrugsSearchResultHomeFragment.this.keyword);
                bundle.putString("search_history", sb.toString());
                Intent intent = new Intent(DrugsSearchResultHomeFragment.this.mContext, SearchFeedbackActivity.class);
                intent.putExtras(bundle);
                DrugsSearchResultHomeFragment.this.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Scrolls smoothly back to the first row.
        this.binding.backToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                DrugsSearchResultHomeFragment.this.binding.recyclerView.smoothScrollToPosition(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Cancels all five tasks and drops the references. The three load tasks, if cancelled before
     * they finish, skip onPostExecute, so they do not touch the view after this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.detailTask != null) {
            this.detailTask.cancel(true);
            this.detailTask = null;
        }

        if (this.searchTask != null) {
            this.searchTask.cancel(true);
            this.searchTask = null;
        }

        if (this.fdaTask != null) {
            this.fdaTask.cancel(true);
            this.fdaTask = null;
        }

        if (this.searchLogTask != null) {
            this.searchLogTask.cancel(true);
            this.searchLogTask = null;
        }

        if (this.clickLogTask != null) {
            this.clickLogTask.cancel(true);
            this.clickLogTask = null;
        }

    }

    /**
     * Loads one page of 20 rows with category code 1. loadType is one of load_first,
     * load_pull_refresh or load_more and decides the page to request, which indicator to stop and
     * whether the list is replaced or extended.
     */
    private class DetailLoadTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        private String keyword;
        /**
         * Set on the main thread in onPreExecute, which AsyncTask always runs before
         * doInBackground, so the background call can rely on it.
         */
        private boolean networkAvailable = false;
        /**
         * Holds any exception from the request so that onPostExecute can show its message on the
         * main thread.
         */
        private Exception exception;

        DetailLoadTask(String loadType, String keyword) {
            this.loadType = loadType;
            this.keyword = keyword;
        }

        /**
         * Without network it returns null and never calls the API. A refresh asks for page 1
         * because page is only reset when the refresh result arrives; first load and load more use
         * page as it stands. Example: after one full first page, page is 2, so load more asks for
         * page 2.
         */
        @Override
        protected String doInBackground(Object... params) {
            String response = null;

            try {
                if (this.networkAvailable) {
                    response = ApiClient.loadSearchPage(this.keyword, 1, "load_pull_refresh".equals(this.loadType) ? 1 : DrugsSearchResultHomeFragment.this.page, 20);
                }
            } catch (Exception ex) {
                this.exception = ex;
            }

            return response;
        }

        @Override
        protected void onPreExecute() {
            // Each load hides the empty view first; onPostExecute shows it again only if the list
            // ends up empty.
            if (DrugsSearchResultHomeFragment.this.binding.layoutEmpty != null) {
                DrugsSearchResultHomeFragment.this.binding.layoutEmpty.getRoot().setVisibility(View.GONE);
            }
            // A network type of 0 counts as offline; in that case no progress view is shown and
            // page is left unchanged.
            this.networkAvailable = NetworkUtil.getNetworkType(DrugsSearchResultHomeFragment.this.mContext) != 0;
            if (!this.networkAvailable) {
                return;
            }
            if ("load_first".equals(this.loadType)) {
                if (DrugsSearchResultHomeFragment.this.binding.layoutProgress.getRoot() != null) {
                    DrugsSearchResultHomeFragment.this.binding.layoutProgress.getRoot().setVisibility(View.VISIBLE);
                }
                // The page is reset here rather than in the caller. A first load therefore always
                // requests page 1, even after earlier load_more calls; a refresh resets it once its
                // rows replace the list. This is skipped when there is no network, so the page
                // then stays as it was.
                DrugsSearchResultHomeFragment.this.page = 1;
            }

        }

        /**
         * Stops whatever indicator this load type started: the progress view for a first load, the
         * header and footer for load more, the header for a refresh.
         */
        @Override
        protected void onPostExecute(String body) {
            if ("load_first".equals(this.loadType) && DrugsSearchResultHomeFragment.this.binding != null && DrugsSearchResultHomeFragment.this.binding.layoutProgress != null) {
                DrugsSearchResultHomeFragment.this.binding.layoutProgress.getRoot().setVisibility(View.GONE);
            } else if ("load_more".equals(this.loadType)) {
                DrugsSearchResultHomeFragment.this.binding.recyclerView.refreshComplete();
                DrugsSearchResultHomeFragment.this.binding.recyclerView.loadMoreComplete();
            } else {
                DrugsSearchResultHomeFragment.this.binding.recyclerView.refreshComplete();
            }

            // Checked in order: offline gives a toast, an exception shows its message, and an
            // empty body shows nothing. Only a non-empty body is parsed.
            if (!this.networkAvailable) {
                ToastUtil.showToast(DrugsSearchResultHomeFragment.this.mContext, "网络连接不可用，请稍后再试");
            } else if (this.exception != null) {
                ToastUtil.showToast(DrugsSearchResultHomeFragment.this.mContext, this.exception.getMessage());
            } else if (!TextUtils.isEmpty(body)) {
                try {
                    // The body is decrypted with a fixed key and parsed as JSON; any failure here,
                    // or a missing data object below, lands in the outer catch and shows the
                    // generic network-error toast.
                    String decrypted = AesDecryptUtil.decrypt(body, "cU9KNkZEWGU4MzJncUZUZg");
                    JSONObject jObject = new JSONObject(decrypted);
                    // A non-empty err_msg is shown as is, and the list, page and footer stay
                    // untouched.
                    String errMsg = jObject.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(DrugsSearchResultHomeFragment.this.mContext, errMsg);
                    } else {
                        // count is not used for paging; it is only passed to the search-log task.
                        JSONObject data = jObject.getJSONObject("data");
                        int count = data.optInt("count");
                        ArrayList<DrugsDetail> details = null;

                        // A parse failure is only logged; details stays null and is handled as an
                        // empty page below.
                        try {
                            details = CategoryParser.parseDetails(decrypted);
                        } catch (Exception ex) {
                            Log.e("药品搜索", ex.toString());
                        }

                        // First load and refresh clear the list after parsing, so a failed parse
                        // on a first load leaves the list empty and shows the empty view.
                        if ("load_first".equals(this.loadType) || "load_pull_refresh".equals(this.loadType)) {
                            if (DrugsSearchResultHomeFragment.this.drugsList != null) {
                                DrugsSearchResultHomeFragment.this.drugsList.clear();
                            } else {
                                DrugsSearchResultHomeFragment.this.drugsList = new ArrayList<>();
                            }
                            DrugsSearchResultHomeFragment.this.page = 1;
                        }

                        // 20 rows means another page may exist; fewer means this was the last.
                        // Example: 20 rows set hasMore true, 19 rows set it false.
                        if (details != null && details.size() > 0) {
                            if (details.size() < 20) {
                                DrugsSearchResultHomeFragment.this.hasMore = false;
                            } else {
                                DrugsSearchResultHomeFragment.this.hasMore = true;
                            }

                            DrugsSearchResultHomeFragment.this.drugsList.addAll(details);
                            // Only a non-empty page moves the page number on: a full first page
                            // takes it from 1 to 2.
                            ++DrugsSearchResultHomeFragment.this.page;
                        } else {
                            DrugsSearchResultHomeFragment.this.hasMore = false;
                        }

                        // The footer follows hasMore, so the user cannot trigger load more after a
                        // short or empty page.
                        DrugsSearchResultHomeFragment.this.binding.recyclerView.setNoMore(!DrugsSearchResultHomeFragment.this.hasMore);
                        if (!DrugsSearchResultHomeFragment.this.hasMore) {
                            DrugsSearchResultHomeFragment.this.binding.recyclerView.setLoadingMoreEnabled(false);
                        } else {
                            DrugsSearchResultHomeFragment.this.binding.recyclerView.setLoadingMoreEnabled(true);
                        }

                        // The empty view shows only when no rows exist at all; a load more that
                        // returns 0 rows keeps the earlier rows and no empty view.
                        if ((DrugsSearchResultHomeFragment.this.drugsList == null || DrugsSearchResultHomeFragment.this.drugsList.size() == 0) && DrugsSearchResultHomeFragment.this.binding != null && DrugsSearchResultHomeFragment.this.binding.layoutEmpty != null) {
                            DrugsSearchResultHomeFragment.this.binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
                        }

                        // The adapter is given the list again each time, so it also picks up a
                        // list created here for the first time.
                        DrugsSearchResultHomeFragment.this.adapter.setData(DrugsSearchResultHomeFragment.this.drugsList, DrugsSearchResultHomeFragment.this.keyword);
                        DrugsSearchResultHomeFragment.this.adapter.notifyDataSetChanged();
                        // Every successful page, including load more, starts a new search log with
                        // this task's keyword and the server count, replacing the previous one.
                        if (DrugsSearchResultHomeFragment.this.searchLogTask != null) {
                            DrugsSearchResultHomeFragment.this.searchLogTask.cancel(true);
                        }

                        DrugsSearchResultHomeFragment.this.searchLogTask = new TrackConstants(DrugsSearchResultHomeFragment.this.mContext, this.keyword, count, DrugsSearchResultHomeFragment.this.taskListener);
                        DrugsSearchResultHomeFragment.this.searchLogTask.execute();
                    }
                } catch (Exception ex) {
                    ToastUtil.showToast(DrugsSearchResultHomeFragment.this.mContext, "网络异常");
                }
            }

        }
    }

    /**
     * Follows DetailLoadTask step for step but uses category code 10, so a change to paging or
     * parsing has to be made in each of the three tasks.
     */
    private class FdaLoadTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        private String keyword;
        private boolean networkAvailable = false;
        private Exception exception;

        FdaLoadTask(String loadType, String keyword) {
            this.loadType = loadType;
            this.keyword = keyword;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;

            try {
                if (this.networkAvailable) {
                    // Same page choice as the other tasks: 1 for a refresh, otherwise the shared
                    // page field.
                    response = ApiClient.loadSearchPage(this.keyword, 10, "load_pull_refresh".equals(this.loadType) ? 1 : DrugsSearchResultHomeFragment.this.page, 20);
                }
            } catch (Exception ex) {
                this.exception = ex;
            }

            return response;
        }

        @Override
        protected void onPreExecute() {
            // Hides the empty view before the network check, so it stays hidden even when the load
            // stops for lack of network.
            if (DrugsSearchResultHomeFragment.this.binding.layoutEmpty != null) {
                DrugsSearchResultHomeFragment.this.binding.layoutEmpty.getRoot().setVisibility(View.GONE);
            }
            this.networkAvailable = NetworkUtil.getNetworkType(DrugsSearchResultHomeFragment.this.mContext) != 0;
            if (!this.networkAvailable) {
                return;
            }
            if ("load_first".equals(this.loadType)) {
                if (DrugsSearchResultHomeFragment.this.binding.layoutProgress.getRoot() != null) {
                    DrugsSearchResultHomeFragment.this.binding.layoutProgress.getRoot().setVisibility(View.VISIBLE);
                }
                // Written on the main thread before doInBackground reads it, so the first request
                // asks for page 1.
                DrugsSearchResultHomeFragment.this.page = 1;
            }

        }

        @Override
        protected void onPostExecute(String body) {
            if ("load_first".equals(this.loadType) && DrugsSearchResultHomeFragment.this.binding != null && DrugsSearchResultHomeFragment.this.binding.layoutProgress != null) {
                DrugsSearchResultHomeFragment.this.binding.layoutProgress.getRoot().setVisibility(View.GONE);
            } else if ("load_more".equals(this.loadType)) {
                DrugsSearchResultHomeFragment.this.binding.recyclerView.refreshComplete();
                DrugsSearchResultHomeFragment.this.binding.recyclerView.loadMoreComplete();
            } else {
                DrugsSearchResultHomeFragment.this.binding.recyclerView.refreshComplete();
            }

            // Offline results show the network-unavailable toast; an empty body with no exception
            // shows nothing.
            if (!this.networkAvailable) {
                ToastUtil.showToast(DrugsSearchResultHomeFragment.this.mContext, "网络连接不可用，请稍后再试");
            } else if (this.exception != null) {
                ToastUtil.showToast(DrugsSearchResultHomeFragment.this.mContext, this.exception.getMessage());
            } else if (!TextUtils.isEmpty(body)) {
                try {
                    String decrypted = AesDecryptUtil.decrypt(body, "cU9KNkZEWGU4MzJncUZUZg");
                    JSONObject jObject = new JSONObject(decrypted);
                    String errMsg = jObject.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(DrugsSearchResultHomeFragment.this.mContext, errMsg);
                    } else {
                        JSONObject data = jObject.getJSONObject("data");
                        int count = data.optInt("count");
                        ArrayList<DrugsDetail> details = null;

                        try {
                            details = CategoryParser.parseDetails(decrypted);
                        } catch (Exception ex) {
                            Log.e("药品搜索", ex.toString());
                        }

                        // First load and refresh start from an empty list and page 1 before this
                        // page's rows are added.
                        if ("load_first".equals(this.loadType) || "load_pull_refresh".equals(this.loadType)) {
                            if (DrugsSearchResultHomeFragment.this.drugsList != null) {
                                DrugsSearchResultHomeFragment.this.drugsList.clear();
                            } else {
                                DrugsSearchResultHomeFragment.this.drugsList = new ArrayList<>();
                            }
                            DrugsSearchResultHomeFragment.this.page = 1;
                        }

                        // A full page of 20 keeps load more on; a short or empty page turns it
                        // off.
                        if (details != null && details.size() > 0) {
                            if (details.size() < 20) {
                                DrugsSearchResultHomeFragment.this.hasMore = false;
                            } else {
                                DrugsSearchResultHomeFragment.this.hasMore = true;
                            }

                            DrugsSearchResultHomeFragment.this.drugsList.addAll(details);
                            ++DrugsSearchResultHomeFragment.this.page;
                        } else {
                            DrugsSearchResultHomeFragment.this.hasMore = false;
                        }

                        DrugsSearchResultHomeFragment.this.binding.recyclerView.setNoMore(!DrugsSearchResultHomeFragment.this.hasMore);
                        if (!DrugsSearchResultHomeFragment.this.hasMore) {
                            DrugsSearchResultHomeFragment.this.binding.recyclerView.setLoadingMoreEnabled(false);
                        } else {
                            DrugsSearchResultHomeFragment.this.binding.recyclerView.setLoadingMoreEnabled(true);
                        }

                        // Shown only when the whole list is empty, not merely this page.
                        if ((DrugsSearchResultHomeFragment.this.drugsList == null || DrugsSearchResultHomeFragment.this.drugsList.size() == 0) && DrugsSearchResultHomeFragment.this.binding != null && DrugsSearchResultHomeFragment.this.binding.layoutEmpty != null) {
                            DrugsSearchResultHomeFragment.this.binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
                        }

                        DrugsSearchResultHomeFragment.this.adapter.setData(DrugsSearchResultHomeFragment.this.drugsList, DrugsSearchResultHomeFragment.this.keyword);
                        DrugsSearchResultHomeFragment.this.adapter.notifyDataSetChanged();
                        if (DrugsSearchResultHomeFragment.this.searchLogTask != null) {
                            DrugsSearchResultHomeFragment.this.searchLogTask.cancel(true);
                        }

                        // The search log gets the count from the response data and the shared
                        // listener that records searchHistoryId.
                        DrugsSearchResultHomeFragment.this.searchLogTask = new TrackConstants(DrugsSearchResultHomeFragment.this.mContext, this.keyword, count, DrugsSearchResultHomeFragment.this.taskListener);
                        DrugsSearchResultHomeFragment.this.searchLogTask.execute();
                    }
                } catch (Exception ex) {
                    ToastUtil.showToast(DrugsSearchResultHomeFragment.this.mContext, "网络异常");
                }
            }

        }
    }

    /**
     * Loads general search results with category code 2. Unlike the other two tasks, onPostExecute
     * does nothing when binding is null and has no offline toast: with no network the body and
     * exception are both null, so it only stops the indicators.
     */
    private class SearchLoadTask extends AsyncTask<Object, Integer, String> {
        private String loadType;
        private String keyword;
        private boolean networkAvailable = false;
        private Exception exception;

        SearchLoadTask(String loadType, String keyword) {
            this.loadType = loadType;
            this.keyword = keyword;
        }

        @Override
        protected String doInBackground(Object... params) {
            String response = null;

            try {
                if (this.networkAvailable) {
                    // Returns null without calling the API when offline; a refresh still asks for
                    // page 1.
                    response = ApiClient.loadSearchPage(this.keyword, 2, "load_pull_refresh".equals(this.loadType) ? 1 : DrugsSearchResultHomeFragment.this.page, 20);
                }
            } catch (Exception ex) {
                this.exception = ex;
            }

            return response;
        }

        @Override
        protected void onPreExecute() {
            if (DrugsSearchResultHomeFragment.this.binding.layoutEmpty != null) {
                DrugsSearchResultHomeFragment.this.binding.layoutEmpty.getRoot().setVisibility(View.GONE);
            }
            this.networkAvailable = NetworkUtil.getNetworkType(DrugsSearchResultHomeFragment.this.mContext) != 0;
            if (!this.networkAvailable) {
                return;
            }
            if ("load_first".equals(this.loadType)) {
                if (DrugsSearchResultHomeFragment.this.binding.layoutProgress.getRoot() != null) {
                    DrugsSearchResultHomeFragment.this.binding.layoutProgress.getRoot().setVisibility(View.VISIBLE);
                }
                // Like the other tasks, this sets page only when the network check passed.
                DrugsSearchResultHomeFragment.this.page = 1;
            }

        }

        @Override
        protected void onPostExecute(String body) {
            // Every view update below sits inside this check, so a result that arrives after
            // binding became null changes nothing.
            if (DrugsSearchResultHomeFragment.this.binding != null) {
                if ("load_first".equals(this.loadType) && DrugsSearchResultHomeFragment.this.binding != null && DrugsSearchResultHomeFragment.this.binding.layoutProgress != null) {
                    DrugsSearchResultHomeFragment.this.binding.layoutProgress.getRoot().setVisibility(View.GONE);
                } else if ("load_more".equals(this.loadType)) {
                    DrugsSearchResultHomeFragment.this.binding.recyclerView.refreshComplete();
                    DrugsSearchResultHomeFragment.this.binding.recyclerView.loadMoreComplete();
                } else {
                    DrugsSearchResultHomeFragment.this.binding.recyclerView.refreshComplete();
                }

                // No offline branch here; an exception shows its message, and otherwise only a
                // non-empty body is parsed.
                if (this.exception != null) {
                    ToastUtil.showToast(DrugsSearchResultHomeFragment.this.mContext, this.exception.getMessage());
                } else if (!TextUtils.isEmpty(body)) {
                    try {
                        // Same fixed-key decryption and JSON parse as the other tasks; failures
                        // show the generic network-error toast.
                        String decrypted = AesDecryptUtil.decrypt(body, "cU9KNkZEWGU4MzJncUZUZg");
                        JSONObject jObject = new JSONObject(decrypted);
                        String errMsg = jObject.optString("err_msg");
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtil.showToast(DrugsSearchResultHomeFragment.this.mContext, errMsg);
                        } else {
                            JSONObject data = jObject.getJSONObject("data");
                            int count = data.optInt("count");
                            ArrayList<DrugsDetail> details = null;

                            try {
                                details = CategoryParser.parseDetails(decrypted);
                            } catch (Exception ex) {
                                Log.e("药品搜索", ex.toString());
                            }

                            // First load and refresh clear the shared list and set page to 1
                            // before adding this page's rows.
                            if ("load_first".equals(this.loadType) || "load_pull_refresh".equals(this.loadType)) {
                                if (DrugsSearchResultHomeFragment.this.drugsList != null) {
                                    DrugsSearchResultHomeFragment.this.drugsList.clear();
                                } else {
                                    DrugsSearchResultHomeFragment.this.drugsList = new ArrayList<>();
                                }
                                DrugsSearchResultHomeFragment.this.page = 1;
                            }

                            // Example: 20 rows keep hasMore true and page goes from 1 to 2; 5 rows
                            // set hasMore false, still add the rows and advance page.
                            if (details != null && details.size() > 0) {
                                if (details.size() < 20) {
                                    DrugsSearchResultHomeFragment.this.hasMore = false;
                                } else {
                                    DrugsSearchResultHomeFragment.this.hasMore = true;
                                }

                                DrugsSearchResultHomeFragment.this.drugsList.addAll(details);
                                ++DrugsSearchResultHomeFragment.this.page;
                            } else {
                                DrugsSearchResultHomeFragment.this.hasMore = false;
                            }

                            DrugsSearchResultHomeFragment.this.binding.recyclerView.setNoMore(!DrugsSearchResultHomeFragment.this.hasMore);
                            if (!DrugsSearchResultHomeFragment.this.hasMore) {
                                DrugsSearchResultHomeFragment.this.binding.recyclerView.setLoadingMoreEnabled(false);
                            } else {
                                DrugsSearchResultHomeFragment.this.binding.recyclerView.setLoadingMoreEnabled(true);
                            }

                            // The empty view appears only when no rows remain after this page.
                            if ((DrugsSearchResultHomeFragment.this.drugsList == null || DrugsSearchResultHomeFragment.this.drugsList.size() == 0) && DrugsSearchResultHomeFragment.this.binding != null && DrugsSearchResultHomeFragment.this.binding.layoutEmpty != null) {
                                DrugsSearchResultHomeFragment.this.binding.layoutEmpty.getRoot().setVisibility(View.VISIBLE);
                            }

                            DrugsSearchResultHomeFragment.this.adapter.setData(DrugsSearchResultHomeFragment.this.drugsList, DrugsSearchResultHomeFragment.this.keyword);
                            DrugsSearchResultHomeFragment.this.adapter.notifyDataSetChanged();
                            if (DrugsSearchResultHomeFragment.this.searchLogTask != null) {
                                DrugsSearchResultHomeFragment.this.searchLogTask.cancel(true);
                            }

                            // Replaces any running search log with one for this keyword and count;
                            // its listener updates searchHistoryId for later clicks.
                            DrugsSearchResultHomeFragment.this.searchLogTask = new TrackConstants(DrugsSearchResultHomeFragment.this.mContext, this.keyword, count, DrugsSearchResultHomeFragment.this.taskListener);
                            DrugsSearchResultHomeFragment.this.searchLogTask.execute();
                        }
                    } catch (Exception ex) {
                        ToastUtil.showToast(DrugsSearchResultHomeFragment.this.mContext, "网络异常");
                    }

                }
            }
        }
    }
}
