/*
 * Shows a paged list of surveys in a pull-to-refresh recycler view, with two popup filter lists
 * and a banner whose visibility depends on the user's certification status. onCreate builds the
 * views and option lists and binds listeners, then starts LoadCertifyTask and a first-page
 * LoadSurveyListTask. Each list load sends the grant and status filter strings with an offset of
 * pageIndex times 20, and its onPostExecute merges the results into surveyList, advances pageIndex
 * and decides whether more pages exist. Tapping an item goes through checkBindStatus to
 * OpenSurveyTask, which fetches a link from the server, starts the resolved intent and sets
 * refreshOnResume so that onResume reloads from page zero. The three tasks are kept in fields so
 * that a new run cancels the previous one and onDestroy cancels all of them.
 */
package cn.dorvebex.android.survey.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.SurveyApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.research.adapter.StringListAdapter;
import cn.dorvebex.android.research.adapter.SurveyAdapter;
import cn.dorvebex.android.research.model.Meeting;
import cn.dorvebex.android.widget.CustomMoreFooter;
import cn.dorvebex.android.widget.CustomRefreshHeader;

import com.zhouyou.recyclerview.XRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ESurveyListActivity extends BaseCompatActivity {
    /**
     * Read once in onCreate from user prefs, with an empty string when absent, and sent with every
     * list fetch.
     */
    private String userToken;
    /**
     * Index of the last opened survey; it is also the scroll target after every list load, so
     * returning from a survey keeps the place, and it stays 0 until an item is opened.
     */
    private int clickedPosition;

    private LinearLayout certifyBanner;
    private TextView sortLabel;
    private XRecyclerView recyclerView;
    private ImageView backIcon, filterIcon;
    View maskView;

    SurveyAdapter listAdapter;
    ArrayList<Meeting> surveyList;
    /**
     * True only when the last page came back with a full 20 items; it drives setNoMore and whether
     * the load-more footer is enabled.
     */
    boolean hasMore = false;
    /**
     * Set by LoadCertifyTask from data.is_certify and handed to the adapter on each list load; it
     * stays null until that response arrives, so a list that finishes loading first is given null.
     */
    String isCertify;
    /**
     * Count of non-empty pages appended since the last reset; the request offset is pageIndex *
     * 20, so after two full pages the next request asks for offset 40.
     */
    private int pageIndex = 0;
    private LoadCertifyTask certifyTask;
    LoadSurveyListTask loadTask;
    private OpenSurveyTask openTask;
    private Dialog progressDialog;
    /**
     * Set after a survey activity is started and consumed once by onResume.
     */
    private boolean refreshOnResume;

    /*
     * 发放筛选
     */
    private LinearLayout grantFilterBar;
    // 发放筛选条件列表
    ArrayList<String> grantOptions = new ArrayList<>();
    // 发放筛选条件
    String grantFilter;
    // 发放筛选条件列表适配器
    StringListAdapter grantAdapter;
    // 发放筛选条件列表展示布局
    PopupWindow grantPopup;
    TextView grantFilterText;

    /*
     * 状态筛选
     */
    private LinearLayout sortBar;
    TextView statusFilterText;
    private LinearLayout statusFilterBar;
    // 状态筛选条件列表
    ArrayList<String> statusOptions = new ArrayList<>();

    // 状态筛选条件列表展示布局
    PopupWindow statusPopup;

    /*
     * 读取结果展示
     */
    // 进度展示
    private View progressBar;
    // 空数据展示
    private LinearLayout emptyView;

    // 状态筛选条件
    String statusFilter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_esurvey_list);
        c = context = this;

        SharedPreferences myPrefs = PrefsHolder.userPrefs;
        // A missing token is sent to the server as an empty string.
        userToken = myPrefs.getString("user_token", "");

        this.initViews();
        this.initOptions();

        this.bindListeners();
        // Cancels any earlier certification check before starting a new one, so only one response
        // updates the banner.
        if (certifyTask != null) certifyTask.cancel(true);
        certifyTask = new LoadCertifyTask();
        certifyTask.execute();

        // Filters must be set before execute, because doInBackground reads these fields when it
        // builds the request.
        grantFilter = "";
        statusFilter = "";
        //启动加载
        loadTask = new LoadSurveyListTask("load_first");
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // A task cancelled through AsyncTask gets onCancelled instead of onPostExecute, so it
            // no longer touches this activity's views.
            loadTask.cancel(true);
            loadTask = null;
        }
        if (certifyTask != null) {
            certifyTask.cancel(true);
            certifyTask = null;
        }
        if (openTask != null) {
            openTask.cancel(true);
            openTask = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshOnResume) {
            // The flag is cleared before reloading, so a later resume without opening another
            // survey does not reload again.
            refreshOnResume = false;
            if (loadTask != null) loadTask.cancel(true);
            // A pull-refresh load resets paging and clears the list without showing the
            // full-screen progress view.
            loadTask = new LoadSurveyListTask("load_pull_refresh");
            loadTask.execute();
        }
    }

    private void bindListeners() {
        //返回按钮
        backIcon.setOnClickListener(new OpenUserActivityClickListener(this));
        //问卷笔记
        filterIcon.setOnClickListener(new OpenNotesClickListener(this));
        //取消认证提示
        sortLabel.setOnClickListener(new BannerClickListener(this));
        //展示发放筛选条件
        grantFilterBar.setOnClickListener(new ShowFilterClickListener(this));

        //展示状态筛选条件
        sortBar.setOnClickListener(new ShowOtherClickListener(this));
        //绑定recyclerView加载更多监听
        recyclerView.setLoadingListener(new SurveyListRefreshListener(this));

        listAdapter.setStartCallback(new FilterChangeListener(this));
        listAdapter.setContinueCallback(new SortChangeListener(this));
    }

    private void initViews(){
        this.initHeader();
        this.setHeaderBack();
        this.setHeaderTitle(R.string.esurvey_list_activity_text);
        //返回按钮
        backIcon = this.findViewById(R.id.toolbar_img_btn_back);
        backIcon.setImageResource(R.drawable.icon_survey_user);
        backIcon.setVisibility(View.VISIBLE);
        //笔记
        filterIcon = this.findViewById(R.id.toolbar_img_btn_filter);
        filterIcon.setImageResource(R.drawable.icon_survey_note);
        filterIcon.setPadding(10, 2, 20, 2);
        filterIcon.setVisibility(View.VISIBLE);
        certifyBanner = this.findViewById(R.id.select_real_name_banner);
        sortLabel = this.findViewById(R.id.select_real_name);
        maskView = this.findViewById(R.id.filter_mask);
        grantFilterBar = this.findViewById(R.id.filter_meeting_type);//发放筛选
        statusFilterBar = this.findViewById(R.id.filter_date);
        grantFilterText  = this.findViewById(R.id.filter_meeting_type_text);
        sortBar = this.findViewById(R.id.filter_other);
        statusFilterText = this.findViewById(R.id.filter_date_text);
        progressBar = this.findViewById(R.id.progress);
        emptyView = this.findViewById(R.id.result_empty);

        recyclerView = this.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(c);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        CustomRefreshHeader customRefreshHeader = new CustomRefreshHeader(c);
        recyclerView.setRefreshHeader(customRefreshHeader);
        CustomMoreFooter customFootView = new CustomMoreFooter(c);
        recyclerView.setLoadingMoreFooter(customFootView);

        // Created with the current surveyList and isCertify; every list load later replaces both
        // through setData.
        listAdapter = new SurveyAdapter(c, surveyList, isCertify);
        recyclerView.setAdapter(listAdapter);
    }

    /**
     * 展示发放筛选条件
     */
    final void showGrantFilter() {
        //设置POPUP
        if (grantPopup == null) {
            grantPopup = new PopupWindow(this.c);
            grantPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            grantPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            //设置LISTVIEW
            View contentView = LayoutInflater.from(c).inflate(R.layout.activity_esurvey_list_2, null);
            ListView listView = contentView.findViewById(R.id.list_view);
            grantAdapter = new StringListAdapter(this.c, grantFilterText.getText().toString(), grantOptions);
            listView.setAdapter(grantAdapter);
            listView.setOnItemClickListener(new SurveyTypeItemClickListener(this, listView));
            grantPopup.setOnDismissListener(new SurveyFilterDismissListener(this));
            grantPopup.setContentView(contentView);
            grantPopup.setOutsideTouchable(true);
            grantPopup.setFocusable(true);
            grantPopup.setBackgroundDrawable(new ColorDrawable(-1342177280));
        }
        // Drops the list below the grant filter bar, turns its arrow to pull-up, marks the label
        // selected and shows the mask view.
        grantPopup.showAsDropDown(grantFilterBar);
        grantFilterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.meeting_ic_pull_up, 0);
        grantFilterText.setSelected(true);
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * 展示状态筛选条件
     */
    final void showStatusFilter() {
        //设置POPUP
        if (statusPopup == null) {
            statusPopup = new PopupWindow(this.c);
            statusPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            statusPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            //设置LISTVIEW
            View contentView = LayoutInflater.from(c).inflate(R.layout.activity_esurvey_list_2, null);
            ListView listView = contentView.findViewById(R.id.list_view);
            statusAdapter = new StringListAdapter(this.c, statusFilterText.getText().toString(), statusOptions);
            listView.setAdapter(statusAdapter);
            listView.setOnItemClickListener(new SurveySortItemClickListener(this, listView));
            statusPopup.setOnDismissListener(new SurveyTypeDismissListener(this));
            statusPopup.setContentView(contentView);
            statusPopup.setOutsideTouchable(true);
            statusPopup.setFocusable(true);
            statusPopup.setBackgroundDrawable(new ColorDrawable(-1342177280));
        }
        // This popup is also anchored below grantFilterBar.
        statusPopup.showAsDropDown(grantFilterBar);
        statusFilterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.meeting_ic_pull_up, 0);
        statusFilterText.setSelected(true);
        maskView.setVisibility(View.VISIBLE);
    }
    /**
     * Stays null until the status popup is opened for the first time.
     */
    StringListAdapter statusAdapter;

    private void initOptions() {
        //发放筛选条件
        grantOptions.add("麦粒奖励");
        grantOptions.add("非麦粒奖励");
        grantOptions.add("全部");
        //状态条件
        statusOptions.add("正在进行");
        statusOptions.add("已结束");
        statusOptions.add("全部");

    }

    //错误提示
    private void showErrorDialog (String message, final int position) {
        // Stored in progressDialog so that onDestroy dismisses it; the dismiss listener receives
        // the survey position.
        progressDialog = DialogUtils.createAlertDialog(c, message);
        progressDialog.setOnDismissListener(new SurveyDialogDismissListener(this, position));
        progressDialog.show();
    }

    /** 开始或继续调研：调研链接由服务器按用户状态给出 */
    final void checkBindStatus(int position) {
        // No check is made here; the call goes straight on to openSurvey.
        openSurvey(position);
    }

    /*
     * 打开调研
     */
    private void openSurvey(int position) {
        clickedPosition = position;
        // position must be within surveyList; the item's url is passed on as the task's surveyId.
        Meeting survey = surveyList.get(clickedPosition);
        // Cancels an earlier open request, so only the latest tap opens a survey.
        if (openTask != null) openTask.cancel(true);
        openTask = new OpenSurveyTask(clickedPosition, survey.url);
        openTask.execute();
    }

    class LoadCertifyTask extends AsyncTask<Object, Integer, String> {
        private Exception error;

        @Override
        protected String doInBackground(Object... objects) {
            try {
                SharedPreferences myPrefs = PrefsHolder.userPrefs;
                // A missing user_id parses as 0; a non-numeric one throws, which is caught and
                // stored in error.
                long userId = Long.parseLong(myPrefs.getString("user_id", "0"));
                return UserApi.checkUserInfoComplete(userId);
            } catch (Exception e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            if (error != null) {
                // On failure the banner keeps its layout visibility.
                Log.e(TAG, error.toString());
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String errMsg = jsonObject.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        // A non-empty err_msg is only shown as a toast and the banner is left
                        // unchanged.
                        ToastUtil.showToast(c, errMsg);
                    } else {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        isCertify = dataObj.optString("is_certify");
                        // Only the exact value "Y" hides the banner; anything else, including a
                        // missing field, shows it.
                        if (!TextUtils.isEmpty(isCertify) && isCertify.equals("Y")) {
                            certifyBanner.setVisibility(View.GONE);
                        } else {
                            certifyBanner.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }

    class LoadSurveyListTask extends AsyncTask<Object, Integer, String> {
        /**
         * Compared in onPreExecute and onPostExecute; any value other than "load_first" or
         * "load_more" is finished as a refresh.
         */
        private String loadType;
        private boolean connected = false;
        private Exception error;
        LoadSurveyListTask(String type) {
            loadType = type;
        }
        @Override
        protected void onPreExecute() {
            // Checked on the UI thread before the background work starts; a network type of 0
            // counts as not connected.
            connected = NetworkUtil.getNetworkType(c) != 0;
            if (connected) {
                if ("load_first".equals(loadType)) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                // Reset happens before the request, so first and refresh loads always ask for
                // offset 0.
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    emptyView.setVisibility(View.GONE);
                    pageIndex = 0;
                    hasMore = false;
                }
            }
        }

        @Override
        protected String doInBackground(Object[] params) {
            try {
                if (connected) {
                    // 调用Api查询调研列表
                    return SurveyApi.fetchSurveyList(userToken, grantFilter, statusFilter, (pageIndex * 20), 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!connected) {
                // Offline, both indicators are stopped and the list, paging and empty view stay as
                // they were.
                ToastUtil.showToast(ESurveyListActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                return;
            }

            // Stops just the indicator that this kind of load started.
            if ("load_first".equals(loadType)) {
                progressBar.setVisibility(View.GONE);
            } else if ("load_more".equals(loadType)) {
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }

            if (error != null) {
                // An exception or an empty body returns here, before the try below, so the list
                // and paging stay unchanged.
                ToastUtil.showToast(ESurveyListActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            ArrayList<Meeting> result_list = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(result);
                String errMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    // A server error goes to the catch, which shows the empty view; the finally
                    // block still runs.
                    throw new Exception(errMsg);
                }
                //获取调研列表
                JSONArray jsonArray = jsonObject.getJSONArray("data_list");
                if (jsonArray == null || jsonArray.length() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // 设置列表值，解析全部成功后才使用
                    ArrayList<Meeting> parsedList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Meeting data = new Meeting(jsonArray.getJSONObject(i));
                        parsedList.add(data);
                    }
                    result_list = parsedList;
                }
            } catch (Exception e) {
                emptyView.setVisibility(View.VISIBLE);
            } finally {
                // First and refresh loads clear the old list even when this response failed, so a
                // failed refresh leaves an empty list with the empty view.
                if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                    recyclerView.scrollToPosition(0);
                    //避免资讯数组指空
                    if (surveyList != null) {
                        surveyList.clear();
                    } else {
                        surveyList = new ArrayList<>();
                    }
                }
                if (result_list.size() > 0) {
                    // A short page marks the end; a page of exactly 20 assumes more, and a
                    // following page of 0 items then sets hasMore false.
                    if (result_list.size() < 20) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    surveyList.addAll(result_list);
                    // pageIndex advances only when a non-empty page was appended.
                    pageIndex ++;
                } else {
                    hasMore = false;
                }
                //列表已加载完
                recyclerView.setNoMore(!hasMore);
                //隐藏并禁用footview
                if (!hasMore) {
                    recyclerView.setLoadingMoreEnabled(false);
                } else {
                    recyclerView.setLoadingMoreEnabled(true);
                }
                listAdapter.setData(surveyList, isCertify);
                listAdapter.notifyDataSetChanged();
                // Runs after the earlier scroll to 0, so the list always ends at the last opened
                // position.
                recyclerView.scrollToPosition(clickedPosition);
                // The empty view appears whenever the list ends up with no items, whatever the
                // path taken above.
                if (surveyList == null || surveyList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    class OpenSurveyTask extends AsyncTask<Object, Integer, String> {
        private int position;
        /**
         * Holds the value handed in by openSurvey, which is the item's url, and sends it to
         * fetchSurvey.
         */
        private String surveyId;
        private boolean connected = false;
        private Exception error;

        OpenSurveyTask(int position, String surveyId) {
            this.position = position;
            this.surveyId = surveyId;
        }

        @Override
        protected void onPreExecute() {
            connected = NetworkUtil.getNetworkType(c) != 0;
        }

        @Override
        protected String doInBackground(Object[] params) {
            try {
                if (connected) {
                    return SurveyApi.fetchSurvey(this.surveyId);
                }
            } catch (Exception e) {
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!connected) {
                ToastUtil.showToast(ESurveyListActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(ESurveyListActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                String errorMsg = jsonObject.optString("err_msg");
                if (!TextUtils.isEmpty(errorMsg)) {
                    // A server-side error is shown in a dialog tied to the survey's position
                    // instead of a toast.
                    showErrorDialog(errorMsg, position);
                } else {
                    //获取调研链接
                    String data = jsonObject.optString("data");
                    if (TextUtils.isEmpty(data)) return;

                    // When no intent can be resolved, nothing is started and refreshOnResume stays
                    // unchanged.
                    Intent intent = UrlIntentResolver.resolveUrlIntent(c, "", "quick", data, "", "e_survey");
                    if (intent != null) {
                        startActivity(intent);
                        // Set only when an activity was actually started, so returning from it
                        // reloads the first page.
                        refreshOnResume = true;
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
