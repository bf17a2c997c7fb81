/*
 * Shows a guideline list from GuidelineApi.getDownloadBillboardList in a lazily loaded fragment,
 * optionally topped by a VIP membership header. onCreate reads the arguments packed by newInstance
 * and builds the adapter. onCreateView inflates the list and header, wires the click handlers and
 * calls loadData, which acts only once viewCreated and the base class's dataLoaded are both true.
 * GuideListLoadTask fetches and parses the list off the UI thread and hands the rows to the
 * adapter, while a FetchUserInfoTask may supply the membership JSON that showVipInfo renders. Row
 * taps open GuidelineDetailActivity, and the VIP button leads to login or a pay page. onDestroy
 * cancels any task still held.
 */
package cn.dorvebex.android.branch2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.adapter3.MixedListAdapter;
import cn.dorvebex.android.document.DocumentHelper;
import cn.dorvebex.android.article.model.ArticleDetail;
import cn.dorvebex.android.article.task.FetchArticleDetailTask;
import cn.dorvebex.android.article.task.FetchUserInfoTask;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.guideline.activity.GuideVipActivity;
import cn.dorvebex.android.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.android.guideline.activity.GuidelineHomeOldActivity;

import com.baidu.mobstat.StatService;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.lib.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指南首页
 */
public class GuideHomeFragment extends LazyLoadFragment {
    Activity activity;
    private String from;
    /**
     * This field is private and never changed in this class, so the page == 0 check in loadData
     * always passes.
     */
    private int page = 0;//不分页
    private boolean isLoading = false;
    /**
     * Read from the settings prefs in onCreate, with a default of 1. It is passed to
     * DocumentHelper.parseDocumentList with every response.
     */
    private int downloadAppSetting;
    MixedListAdapter adapter;
    /**
     * Rows from the last successful parse, null until then. The row click handler uses its size to
     * decide which tapped positions are real data rows.
     */
    ArrayList<ArticleDetail> guidelines;
    /**
     * Filled from the "branch_id" argument. Bundle.getInt yields 0 for a missing key, and
     * newInstance never puts that key, so the value is 0 unless another caller supplies it.
     */
    Integer branchId;
    String branchIds;
    // 出版机构ID
    private Integer publisherId;
    // "Z":指南VIP
    String payFlag;
    /**
     * Passed as the list type only when the VIP banner reloads the list. loadData always asks for
     * "download" instead.
     */
    String topType;

    // 会员信息JSON，为空字符串时从服务器获取
    private String guideVipJson;
    /**
     * Set at the end of onCreateView so that loadData cannot touch listView, progressView or
     * headerView before they exist.
     */
    private boolean viewCreated;
    /**
     * Data index of the last tapped row, meaning the list position minus the number of header
     * views.
     */
    int selectedPosition;
    private AppDao cacheManager;
    /**
     * Membership end time in epoch seconds. showVipInfo compares it with currentTimeMillis()/1000.
     */
    private int vipEndTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getString("from");
            // An absent key gives 0 here, so the branchId > 0 test below skips the fallback.
            branchId = bundle.getInt("branch_id");
            branchIds = bundle.getString("branch_ids");
            publisherId = bundle.getInt("publisher_id");
            payFlag = bundle.getString("pay_flg");
            // A single branch id fills in for a missing id list. For example, branch_id 12 with no
            // branch_ids yields branchIds "12".
            if (branchId > 0 && TextUtils.isEmpty(branchIds)) {
                branchIds = String.valueOf(branchId);
            }
            topType = bundle.getString("top_type");
            guideVipJson = bundle.getString("guide_vip_json");
        }
        activity = getActivity();
        downloadAppSetting = PrefsHolder.settingPrefs.getInt("setting_guideline_download_app", 1);
        // If the database lookup throws, the error is only logged and cacheManager stays null when
        // it is handed to the adapter.
        try {
            cacheManager = DatabaseManager.getInstance(activity.getApplicationContext());
        } catch (Exception e) {
            Log.e(className, e.toString());
        }
        // guidelines is still null at this point. Rows reach the adapter later through setArticles
        // in GuideListLoadTask.onPostExecute.
        adapter = new MixedListAdapter(activity, cacheManager, guidelines);
        adapter.setImageLoader(ImageLoader.getInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.document_list_fragment, container, false);
        vipBanner = view.findViewById(R.id.vip_banner);
        progressView = view.findViewById(R.id.progress);
        listView = view.findViewById(R.id.document_list);
        // Paging is switched off because the whole list comes from one request.
        listView.setHasMoreItems(false);
        listView.setAdapter(adapter);

        // The header is inflated with listView as the parent for layout params but is not
        // attached. It is added only once membership data is available, either here from the
        // argument or after the server fetch in loadData.
        headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.branch_paywall_header, listView, false);
        vipTitle = headerView.findViewById(R.id.vip_title);
        vipButton = headerView.findViewById(R.id.vip_button);
        ViewCompat.setNestedScrollingEnabled(listView, true);

        bindListeners();
        try {
            // A non-empty argument is parsed and shown right away. An empty string is left to
            // loadData to fetch, and null means no header. Malformed JSON is only printed, and in
            // that case the header has already been added before parsing fails.
            if (!TextUtils.isEmpty(guideVipJson)) {
                listView.addHeaderView(headerView);
                showVipInfo(new JSONObject(guideVipJson));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This flag must be set before loadData, whose guard would otherwise skip the first load.
        viewCreated = true;
        loadData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's receiver, if it has one, is unregistered from the host activity.
        // getActivity() is checked because the fragment may already be detached.
        if (adapter.getReceiver() != null && getActivity() != null) {
            getActivity().unregisterReceiver(adapter.getReceiver());
        }
        // cancel(true) makes AsyncTask skip onPostExecute, so late results do not reach views of a
        // destroyed fragment. The same is done for the header task and the pay-URL task.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (headerLoadTask != null) {
            headerLoadTask.cancel(true);
            headerLoadTask = null;
        }
        if (vipPayUrlTask != null) {
            vipPayUrlTask.cancel(true);
            vipPayUrlTask = null;
        }
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header rows. With the VIP header added, a tap at position 3 maps
                // to data index 2. Taps on the header or past the data end only fall through to
                // the tracking call.
                int headerCount = listView.getHeaderViewsCount();
                int dataCount = guidelines != null ? guidelines.size() : 0;
                if (position - headerCount >= 0 && position - headerCount < dataCount) {
                    selectedPosition = position - headerCount;
                    ArticleDetail article = null;
                    // The row object is looked up in the adapter's merged items at the data index.
                    // An entry that is not an ArticleDetail opens nothing.
                    Object[] articles = adapter.getMergedItems();
                    if (articles != null && articles.length > selectedPosition) {
                        Object item = articles[selectedPosition];
                        if (item instanceof ArticleDetail) {
                            article = (ArticleDetail) item;
                        }
                    }
                    if (article != null) {
                        // 指南列表点击，如果是老版首页
                        if (activity instanceof GuidelineHomeOldActivity) {
                            SensorsDataAPI.sharedInstance(activity)
                                    .track(AnalyticsEvents.guideDetailPeviewClick, null);
                        } else {
                            // 指南VIP首页显示
                            if (activity instanceof GuideVipActivity) {
                                ((GuideVipActivity) activity).setResultFlag();
                            }
                        }
                        // 立即查看，跳转指南内容详情
                        Bundle bundle = new Bundle();
                        // The ids, sub type and branch name are what GuidelineDetailActivity
                        // receives from this screen.
                        bundle.putLong("guideline_id", article.guidelineId);
                        bundle.putLong("guideline_sub_id", article.articleId);
                        bundle.putInt("sub_type", article.subType);
                        bundle.putString("branch_name", article.branchName);
                        // A payFlag of "Z" tags the detail screen's "from" as guide_vip. Any other
                        // flag, including null, gives content_list.
                        if ("Z".equals(payFlag)) {
                            bundle.putString("from", "guide_vip");
                        } else {
                            bundle.putString("from", "content_list");
                        }
                        Intent intent = new Intent(activity, GuidelineDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        vipBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A running list load is cancelled first so that its onPostExecute cannot
                // overwrite the reload's result. The reload uses topType, not "download".
                if (loadTask != null) {
                    loadTask.cancel(true);
                }
                loadTask = new GuideListLoadTask("load_first",
                        branchIds, branchId, payFlag, topType);
                loadTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 百度统计-指南-开通VIP点击
                StatService.onEvent(activity, AnalyticsEvents.guideVipClick, "GuideHomeFragment", 1);
                SensorsDataAPI.sharedInstance(activity).track(AnalyticsEvents.guideVipClick, null);
                // An empty or missing user_token counts as logged out. The login intent is
                // null-checked, and if it is null nothing opens, but the click is still tracked.
                if (TextUtils.isEmpty(PrefsHolder.userPrefs.getString("user_token", ""))) {
                    // 未登陆，跳转到登陆页面
                    Intent intent = LoginHelper.loginIntent(activity, "GuideHomeFragment",
                            "指南-开通VIP点击", null);
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The reply listener is built on the first logged-in tap and reused by later taps.
                if (vipPayUrlListener == null) {
                    vipPayUrlListener = new TaskSuccessListener() {
                        @Override
                        public void onTaskSuccessListener(JSONObject jsonRoot) {
                            try {
                                // A non-empty error_msg is only toasted. Otherwise "data" is read
                                // as a string and parsed again as JSON, and its "url" opens in
                                // QuickWebLoader with request code 3.
                                String error = jsonRoot.optString("error_msg");
                                if (!TextUtils.isEmpty(error)) {
                                    ToastUtil.showToast(activity, error);
                                } else {
                                    JSONObject jsonData = new JSONObject(jsonRoot.optString("data"));
                                    String vipPayUrl = jsonData.optString("url");
                                    Intent intent = new Intent(activity, QuickWebLoader.class);
                                    QuickBean bean = new QuickBean(vipPayUrl);
                                    intent.putExtra("bean", bean);
                                    startActivityForResult(intent, 3);
                                }
                            } catch (Exception e) {
                                // Any parse failure, including a missing or malformed "data", ends
                                // in a toast of the exception message.
                                ToastUtil.showToast(activity, e.getMessage());
                            }
                        }
                    };
                }
                // A pay-URL request that is still running is cancelled so that only the newest
                // reply reaches the listener.
                if (vipPayUrlTask != null) {
                    vipPayUrlTask.cancel(true);
                }
                vipPayUrlTask = new FetchArticleDetailTask(activity, 0L, 0, vipPayUrlListener);
                vipPayUrlTask.execute();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    GuideListLoadTask loadTask;

    @Override
    protected void loadData() {
        // Both flags must be true: viewCreated from onCreateView and dataLoaded from the base
        // class. Calls made earlier do nothing.
        if (viewCreated && dataLoaded) {
            if (page == 0) {
                // The first load always asks for the "download" list type, regardless of topType.
                loadTask = new GuideListLoadTask("load_first",
                        branchIds, branchId, payFlag,
                        "download");
                loadTask.execute();
            }
            // A null guideVipJson means no header. A non-empty value was already shown in
            // onCreateView, so only the empty string triggers a server fetch.
            if (guideVipJson != null) {
                if (guideVipJson.equals("")) {
                    // 从服务器获取会员信息后显示横幅
                    if (headerListener == null) {
                        headerListener = new TaskSuccessListener() {
                            @Override
                            public void onTaskSuccessListener(JSONObject jsonRoot) {
                                // The header is attached only when the fetch reports success to
                                // this listener, and before showVipInfo fills its title and
                                // button.
                                listView.addHeaderView(headerView);
                                showVipInfo(jsonRoot);
                            }
                        };
                    }
                    // An earlier membership fetch is cancelled so its reply cannot add the header
                    // a second time.
                    if (headerLoadTask != null) {
                        headerLoadTask.cancel(true);
                    }
                    headerLoadTask = new FetchUserInfoTask(activity, headerListener);
                    headerLoadTask.execute();
                }
            }
        }
    }

    private TaskSuccessListener headerListener;
    private FetchUserInfoTask headerLoadTask;
    TaskSuccessListener vipPayUrlListener;
    FetchArticleDetailTask vipPayUrlTask;

    /**
     * One fetch of the guideline list. onPreExecute checks connectivity on the UI thread,
     * doInBackground fetches only when connected, and onPostExecute settles the progress view and
     * list state and then hands the parsed rows to the adapter.
     */
    class GuideListLoadTask extends AsyncTask<Object, Integer, String> {
        private boolean hasNetwork = false;
        /**
         * Used as the API's list type when the constructor gets an empty topType.
         */
        private String downloadType = "download";
        private String loadType;
        private String branchIds;
        private Integer branchId;
        private String payFlag;
        /**
         * Holds the exception caught in doInBackground so that onPostExecute can report it on the
         * UI thread.
         */
        private Exception error;

        GuideListLoadTask(String loadType, String branchIds, Integer branchId,
                          String payFlag, String topType) {
            this.loadType = loadType;
            this.branchIds = branchIds;
            this.branchId = branchId;
            this.payFlag = payFlag;
            if (!TextUtils.isEmpty(topType)) {
                downloadType = topType;
            }
        }

        @Override
        protected String doInBackground(Object... param) {
            String json = null;
            try {
                // hasNetwork was set by onPreExecute, which AsyncTask runs before this method.
                // When offline, json stays null and no request is made.
                if (hasNetwork) {
                    json = GuidelineApi.getDownloadBillboardList(downloadType);
                }
            } catch (Exception err) {
                error = err;
            }
            return json;
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 is treated as offline. When offline, the progress view is left
            // as it was.
            hasNetwork = NetworkUtil.getNetworkType(activity) != 0;
            if (hasNetwork) {
                // Only a first load shows the spinner, and a pull refresh keeps it hidden.
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                } else if ("load_pull_refresh".equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void onPostExecute(String resultJson) {
            // 更新界面
            if (!hasNetwork) {
                // The offline case returns before any list or adapter change and only ends a pull
                // refresh.
                ToastUtil.showToast(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                if ("load_pull_refresh".equals(loadType)) {
                    listView.onRefreshComplete();
                }
                return;
            }
            // The spinner or refresh state is settled before the checks below, so every return
            // path leaves it finished.
            if ("load_first".equals(loadType)) {
                progressView.setVisibility(View.GONE);
            } else if ("load_pull_refresh".equals(loadType)) {
                listView.onRefreshComplete();
                listView.setSelection(0);
            }
            // A fetch error is checked before the empty-result case, so its message is toasted
            // instead of failing silently.
            if (error != null) {
                ToastUtil.showToast(GuideHomeFragment.this.getActivity(), error.getMessage(), MessageType.NET);
                listView.setHasMoreItems(false);
                listView.loadComplete(false, null);
                return;
            }
            // An empty body ends loading without touching the adapter, so the rows already shown
            // remain.
            if (TextUtils.isEmpty(resultJson)) {
                listView.setHasMoreItems(false);
                listView.loadComplete(false, null);
                return;
            }
            try {
                // The parse replaces guidelines as a whole. If it throws, the field keeps the
                // previous list and the adapter is not updated.
                guidelines = DocumentHelper.parseDocumentList(resultJson, downloadAppSetting);
            } catch (Exception e) {
                ToastUtil.showToast(getActivity(), e.getMessage());
                listView.setHasMoreItems(false);
                listView.loadComplete(false, null);
                return;
            }
            isLoading = false;
            // Paging stays off after a success too, because the whole list arrives at once.
            listView.setHasMoreItems(false);
            adapter.setArticles(guidelines);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Packs the arguments that onCreate reads. guide_vip_json is stored only when non-null, so a
     * null value means no header, while "" asks loadData to fetch one. branch_id and publisher_id
     * are not set, so both read as 0.
     */
    public static GuideHomeFragment newInstance(String topType, String branchIds, String payFlag, String guideVipJson) {
        GuideHomeFragment fragment = new GuideHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("top_type", topType);
        bundle.putString("branch_ids", branchIds);
        bundle.putString("pay_flg", payFlag);
        if (guideVipJson != null) {
            bundle.putString("guide_vip_json", guideVipJson);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    private LinearLayout vipBanner;
    private View progressView;
    PullToRefreshPagingListView listView;
    // 指南VIP顶部横幅的标题
    private TextView vipTitle;
    // "去开通"或"去续费"按钮
    private TextView vipButton;
    LinearLayout headerView;

    /**
     * 显示 vip 会员信息
     */
    private void showVipInfo(JSONObject jsonRoot) {
        // flag stays 0 when the JSON is null or carries an error_msg. In that case the default
        // title and the "去开通" button are shown.
        int flag = 0;
        String todate = "指南VIP 畅享海量指南";
        if (jsonRoot != null && TextUtils.isEmpty(jsonRoot.optString("error_msg"))) {
            // 查询成功
            JSONObject jsonData = jsonRoot.optJSONObject("data");
            // On success the end time in seconds is kept in vipEndTime and formatted as yyyy-MM-dd
            // in the title.
            vipEndTime = jsonData.optInt("end_time");
            flag = 1;
            todate = "您的会员将在" + DateUtil2.format2(DateUtil2.toDate(vipEndTime),
                    "yyyy-MM-dd") + "到期";
        }
        vipTitle.setText(todate);
        // For a member, both sides of the renewal check are in seconds, and 30 days is 2,592,000
        // s. An end time 10 days ahead (864,000 s) or already past shows "去续费", while one 40 days
        // ahead leaves the button's visibility unchanged.
        if (flag == 0) {
            vipButton.setText("去开通");
            vipButton.setVisibility(View.VISIBLE);
        } else {
            // 到期时间还有一个月，则显示续费按钮
            if ((vipEndTime - System.currentTimeMillis() / 1000L) <= 30 * 24 * 3600L) {
                vipButton.setText("去续费");
                vipButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
