/*
 * Lets the user search professions by keyword and send the choice back to the calling screen as an
 * activity result. Typing two or more characters, or pressing the keyboard's search key, starts a
 * LoadProfessionsTask. That task checks the network, asks for 20 results at offset page * 20 and
 * fills the shared professions list that the adapter shows; reaching the end of the list loads the
 * next page while hasMore is true. Tapping a result copies it into user.profession and either
 * returns at once or, in the default certify flow, first runs a ProfessionDetailTask to fetch
 * research areas, while the save button returns the typed text as a free-form name. Each new task
 * cancels the earlier one of its kind, and both are cancelled in onDestroy.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.account.model.DorvebexUser;
import cn.dorvebex.android.account.model.Profession;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.view.ClearableEditText;

import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.dorvebex.android.common.util.error.MessageType;
import adapters.ProfessionAdapter;
import t2.CarClassParser;

/**
 * 专业搜索
 *
 */
public class ProfessionSearchActivity extends BaseCompatActivity {

    private ClearableEditText searchEdit;
    private TextView backButton;
    private View loadingView;
    private PullToRefreshPagingListView listView;
    private LinearLayout networkErrorView;
    private LinearLayout emptyLayout;
    private TextView saveButton;

    /**
     * Number of 20-item pages already loaded for the current keyword; set to 0 on a first load and
     * raised only when a page returns results, so the next request offset is page * 20.
     */
    private int page = 0;
    /**
     * True when the last page came back full (20 items), so more may exist; the paging listener
     * reads it.
     */
    private boolean hasMore = false;
    /**
     * Set when typing starts a search, so the next scroll state change hides the keyboard once and
     * then clears it.
     */
    private boolean inputChanged = false;
    private String userToken;
    private String certifyFromSpread;//推广码
    private String keyword;//搜索关键词
    private String searchFrom;//user_complete_info 用户完善信息页面，user_info_edit 用户编辑页面

    private ArrayList<Profession> professions;
    private DorvebexUser user;
    /**
     * Filled by ProfessionDetailTask from the detail response and null until one finishes; sent as
     * "areasData" by the save button's default branch and by the detail task.
     */
    private ArrayList<String> researchWords;//专业研究领域

    private ProfessionAdapter adapter;
    /**
     * At most one task of each kind runs, because a new one cancels the last; a cancelled
     * AsyncTask skips onPostExecute, so an older response cannot overwrite newer results.
     */
    private LoadProfessionsTask loadTask;
    private ProfessionDetailTask detailTask;

    private String from;

    private String jobType;
    /**
     * Reads the caller's user, spread code, job type and origin screen from the extras, and reads
     * the stored token (empty string when none). When no origin is given it falls back to the
     * certify flow; views must exist before setListeners attaches handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession_search);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            user = (DorvebexUser) extras.getSerializable("dorvebex_user");
            certifyFromSpread = extras.getString("certify_from_spread");
            jobType = extras.getString("job_type");
            searchFrom = extras.getString("search_from");
            from = extras.getString("from");
        }
        mContext = this;
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (TextUtils.isEmpty(searchFrom)) {
            //默认为用户认证页面搜索
            searchFrom = "user_certify";
        }
        initViews();

        setListeners();
    }

    private void initViews() {
        setWin4TransparentStatusBar();
        searchEdit = findViewById(R.id.et_search);
        // Focus the box on entry so the user can type at once.
        searchEdit.requestFocus();
        backButton = findViewById(R.id.tv_back);
        loadingView = findViewById(R.id.pb_loading);

        listView = findViewById(R.id.plv_dict_search);
        // Paging stays off until a load reports a full page.
        listView.setHasMoreItems(false);
        networkErrorView = findViewById(R.id.ll_network_error);
        emptyLayout = findViewById(R.id.ll_empty);
        saveButton = findViewById(R.id.tv_save);
        saveButton.setHint("保存输入专业");

        // The adapter gets the professions field, not yet created here, and the current search
        // text; both are passed again through setData after every load.
        adapter = new ProfessionAdapter(mContext, professions, searchEdit.getText().toString());
        listView.setAdapter(adapter);


    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Trimmed, so whitespace-only input saves nothing and the screen stays open.
                String profession = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(profession)){
                    Bundle bundle = new Bundle();
                    // Both the flat name and the nested name get the free text, while the id and
                    // code fields of user.profession keep their earlier values.
                    user.profession_name = profession;
                    user.profession.name = profession;
                    // Every branch returns the typed name under "profession_name"; only the
                    // default certify flow also adds the research words, which hold what the last
                    // detail request produced, or null.
                    if ("user_complete_info".equals(searchFrom)){
                        bundle.putSerializable("profession_name", user.profession_name);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(RESULT_OK,intent);
                    }else if ("user_info_edit".equals(searchFrom)){
                        bundle.putSerializable("profession_name", user.profession_name);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(RESULT_OK,intent);
                    }else {
                        bundle.putSerializable("profession_name", user.profession_name);
                        bundle.putStringArrayList("areasData", researchWords);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //当搜索键盘弹出时，点击软键盘功能键，根据软键盘的功能进行相应的处理
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a query; returning false lets the system's default
                // handling of the action go on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString().trim();
                    // 在搜索框输入有内容
                    if (!TextUtils.isEmpty(keyword)) {
                        searchEdit.clearFocus();
                        // 隐藏输入法
                        hideKeyboard();
                        // 取消上一次搜索任务
                        if (loadTask != null) loadTask.cancel(true);
                        // 记录搜索关键词在本次搜索任务中使用
                        // 开启新加载任务
                        loadTask = new LoadProfessionsTask("load_first", keyword);
                        loadTask.execute();

                    }
                }
                return false;
            }

        });

        // 搜索框输入监听
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable keyword) {
                // The length check is on the raw text, so " a" (two characters) passes and
                // searches for "a" after trimming; one character, or deleting back to one, starts
                // nothing and leaves the earlier results shown.
                if (keyword.length() >= 2) {
                    ProfessionSearchActivity.this.keyword = searchEdit.getText().toString().trim();
                    // 取消上一次搜索任务
                    if (loadTask != null) loadTask.cancel(true);
                    // 开启新加载任务
                    loadTask = new LoadProfessionsTask("load_first", ProfessionSearchActivity.this.keyword);
                    loadTask.execute();
                    // 设置输入框改变标志
                    inputChanged = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

        });

        // 列表项点击事件点击处理
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // The position counts list headers; subtracting them gives the index in
                // professions, and a negative value means a header was tapped, which is only
                // tracked.
                int realPosition = position - listView.getHeaderViewsCount();
                if (realPosition < 0){
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                Profession profession = professions.get(realPosition);
                user.profession.name = profession.name;
                user.profession.id = profession.code;
                user.profession.code = profession.code;
                //三级结构id
                user.profession.profession3 = profession.code;
                user.profession.profession1 = null;
                user.profession.profession2 = null;
                Bundle bundle = new Bundle();
                // The completion and edit screens get the profession back at once; the certify
                // flow finishes only after the detail task returns.
                if ("user_complete_info".equals(searchFrom)){
                    bundle.putSerializable("profession", user.profession);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                }else if ("user_info_edit".equals(searchFrom)){
                    bundle.putSerializable("profession", user.profession);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    if (detailTask != null) detailTask.cancel(true);
                    detailTask = new ProfessionDetailTask(user.profession);
                    detailTask.execute();
                }

                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // 设置ListView加载更多时监听处理
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // 设置加载任务为加载更多，搜索关键字为使用上一次加载任务变量
                if (hasMore) {
                    if (loadTask != null)
                        loadTask.cancel(true);
                    // 开启新加载任务
                    loadTask = new LoadProfessionsTask("load_more", keyword);
                    loadTask.execute();
                }
                // 没有更多数据
                else {
                    // 告知列表没有更多数据
                    listView.loadComplete(false, null);
                }
            }
        });

        // 设置ListView滚动时监听处理
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 输入框已改变，隐藏输入法
                if (inputChanged) {
                    searchEdit.clearFocus();
                    hideKeyboard();
                    inputChanged = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止加载任务
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (detailTask != null) {
            detailTask.cancel(true);
            detailTask = null;
        }
    }

    /* 加载专业检索结果线程类 */
    private class LoadProfessionsTask extends AsyncTask<Object, Integer, String> {

        // 是否使用网络
        private boolean online = false;
        // 记录请求参数
        private String loadType;
        private String keyword;
        /**
         * Caught on the background thread and reported on the UI thread in onPostExecute.
         */
        private Exception error;

        /**
         * The load type chooses whether results replace the list ("load_first",
         * "load_pull_refresh") or extend it ("load_more").
         */
        LoadProfessionsTask(String loadType, String keyword) {
            this.loadType = loadType;
            this.keyword = keyword;
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonData = null;
            try {
                // online was set in onPreExecute on the UI thread before this runs; when offline
                // nothing is requested and null is returned.
                if (online) {
                    // search_type is 1 for students and 0 for every other job type.
                    int search_type = 0;
                    if (jobType.equals("student")){
                        search_type = 1;
                    }
                    // Offset is page * 20 with limit 20: page 0 asks for items 0 to 19, page 2 for
                    // items 40 to 59.
                    jsonData = AccountApi.searchProfession(keyword, search_type, page * 20, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return jsonData;
        }

        @Override
        protected void onPostExecute(String jsonData) {
            // 不使用网络，直接返回
            if (!online)
                return;
            // 加载进度不显示
            loadingView.setVisibility(View.GONE);
            // A request failure shows a network error and leaves the list, page and hasMore as
            // they were.
            if (error != null) {
                ToastUtil.showActivityError(ProfessionSearchActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(jsonData)) return;
            ArrayList<Profession> professionList = null;
            // A parse failure only shows its message; professionList stays null, so a first load
            // still clears the list and then shows the empty layout.
            try {
                professionList = CarClassParser.parseProfessions(jsonData);
            } catch (Exception e) {
                ToastUtil.showMessage(ProfessionSearchActivity.this, e.getMessage());
            }

            // 重置列表视图及相关参数
            if ("load_first".equals(loadType) || "load_pull_refresh".equals(loadType)) {
                // The list is created on the first load that replaces results, and cleared on
                // later ones.
                if (professions == null) {
                    professions = new ArrayList<>();
                } else {
                    professions.clear();
                }
            }

            // 执行数据加载
            if (professionList != null && professionList.size() > 0) {
                // 检查是否有更多数据
                if (professionList.size() < 20) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                // 追加新数据
                professions.addAll(professionList);
                // Example: a full page of 20 sets hasMore true and moves page from 0 to 1, so the
                // next load-more asks for offset 20; a page of 7 sets hasMore false and paging
                // stops.
                page++;
                // 告知列表执行数据加载完毕
                listView.loadComplete(hasMore, professionList);
            } else {
                // 设置没有更多数据
                hasMore = false;
            }

            // When nothing came back, hasMore is false, which also stops paging after an empty
            // load-more.
            listView.setHasMoreItems(hasMore);
            // 更新适配器数据
            adapter.setData(professions, searchEdit.getText().toString());
            adapter.notifyDataSetChanged();
            // 显示无数据信息
            if (professions == null || professions.size() == 0) {
                // The empty layout is hidden again at the start of every load, in onPreExecute.
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the online flag and page set here
            // are in place for the request.
            emptyLayout.setVisibility(View.GONE);
            // 判断是否使用网络
            online = NetworkUtil.getNetworkType(mContext) != 0;
            // 网络畅通状态下
            if (online) {
                networkErrorView.setVisibility(View.GONE);
                // 首次加载
                if ("load_first".equals(loadType)) {
                    // First loads start again at offset 0; load-more keeps the current page.
                    page = 0;
                }
                // 下拉刷新
                else if ("load_pull_refresh".equals(loadType)) {
                    // 隐藏加载进度
                    loadingView.setVisibility(View.GONE);
                    page = 0;
                }
            }
            // 网络断开状态下
            else {
                networkErrorView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Fetches details for the chosen profession in the certify flow and returns it with its
     * research areas.
     */
    class ProfessionDetailTask extends AsyncTask<Object, Integer, String> {
        private Profession profession;
        private Exception error;

        ProfessionDetailTask(Profession profession){
            this.profession = profession;
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonData = null;
            try{
                int search_type = 0;
                if (jobType.equals("student")){
                    search_type = 1;
                }
                // The code is sent as a string, with the same student search_type rule as the list
                // search.
                jsonData = AccountApi.getProfessionDetail(String.valueOf(profession.code),search_type);
            }catch (Exception e){
                error = e;
            }
            return jsonData;
        }

        @Override
        protected void onPostExecute(String jsonData) {
            // On failure or an empty response the activity stays open, so the user can tap another
            // result.
            if (error != null){
                ToastUtil.showError(mContext, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(jsonData)) {
                return;
            }
            try{
                CarClassParser.parseProfessions(jsonData);
                // A new list replaces any earlier words and is filled from data.research; any JSON
                // error, a missing data object included, is only logged, keeping the words read so
                // far.
                researchWords = new ArrayList<>();
                JSONObject object = new JSONObject(jsonData);
                JSONObject data = object.optJSONObject("data");
                JSONArray array = data.optJSONArray("research");
                if (array != null && array.length() > 0){
                    for (int i = 0; i < array.length(); i++){
                        String research = array.getString(i);
                        researchWords.add(research);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            Bundle bundle = new Bundle();
            // The result always carries edit_type 8, the chosen profession and the research words,
            // possibly empty, even when parsing failed.
            bundle.putInt("edit_type",8);
            bundle.putSerializable("profession", user.profession);
            bundle.putStringArrayList("areasData", researchWords);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK,intent);
            finish();
        }
    }

}
