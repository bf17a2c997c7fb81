/*
 * Shows meeting branches as level-one headings, each with a grid of child branches, plus a grid of
 * branches the user has opened before. The tree is first rendered from the response cached in
 * AppDao under "meeting_branch_list". BranchLoadTask then fetches a fresh list, caches it, and
 * renders it only when no cached tree was shown. Tapping a child opens MeetingListActivity with
 * that branch and, if it is new, adds it to savedCommon. savedCommon is a string of id:name pairs
 * joined by ';' and is written to the settings preferences when the user leaves through the header
 * button or the back key.
 */
package cn.dorvebex.android.meeting.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.MeetingApi;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.meeting.model.Branch;
import cn.dorvebex.android.meeting.parser.MeetingHelper;
import cn.dorvebex.android.view.ExpandGridView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 选择会议分类(会议中心分类选择页)
 */

public class MeetingBranchActivity extends BaseActivity {

    /**
     * Null when DatabaseManager.getInstance throws; branches then also stays null, and
     * handleResult skips writing the cache.
     */
    private AppDao cacheManager;
    // 分类列表
    private ArrayList<Branch> branches;
    private String cacheKey;
    /**
     * Kept so onDestroy can cancel the download. A cancelled AsyncTask does not call
     * onPostExecute, so handleResult does not run after the page is gone.
     */
    private BranchLoadTask loadTask;

    private ImageView backButton;
    private ImageView searchButton;
    private ExpandGridView commonGrid;
    // 常用会议分组
    private ArrayList<Branch> commonBranches;
    private BranchGridAdapter commonAdapter;
    /**
     * Set only when savedCommon gains an entry; the preference is rewritten only when it is true.
     */
    private boolean changed = false;
    /**
     * Holds the raw preference string, for example "12:A;7:B" with the newest entry first. It is
     * edited as a string and written back whole.
     */
    private String savedCommon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_branch);
        // The adapters, the task and the intents below all use mContext, so it must be set before
        // initViews and the task start.
        mContext = this;
        cacheKey = "meeting_branch_list";
        // 获取用户分类缓存管理对象
        try {
            // If anything in this block throws, branches stays null and renderBranchTree adds
            // nothing until the task succeeds.
            cacheManager = DatabaseManager.getInstance(mContext.getApplicationContext());
            String branchListCache = cacheManager.getCacheData(cacheKey);
            branches = MeetingHelper.parseBranches(branchListCache);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        // 初始化视图
        initViews();

        // 绑定点击监听事件
        bindListeners();

        // Started after initViews so any cached tree is already on screen when handleResult
        // decides whether to render.
        loadTask = new BranchLoadTask();
        loadTask.execute();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask!=null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the page, and the preference is still written afterwards
        // with the same key and value the header back button uses.
        super.onBackPressed();
        if (changed) {
            SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
            editor.putString("user_meeting_common_branch",savedCommon);
            editor.apply();
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        initHeader();
        // 标题
        setHeaderTitle("分类浏览");
        setHeaderBack();
        backButton = findViewById(R.id.app_header_left);
        searchButton = findViewById(R.id.app_header_right);
        searchButton.setImageResource(R.drawable.header_btn_search);
        searchButton.setVisibility(View.VISIBLE);
        LinearLayout commonLayout = findViewById(R.id.layout_common);
        commonGrid = findViewById(R.id.gv_common);
        // 加载用户保存的常用会议分组
        savedCommon = PrefsHolder.settingPrefs.getString("user_meeting_common_branch","");
        if (!TextUtils.isEmpty(savedCommon)) {
            // Each ';' entry is split on ':' into a numeric id and a name. At most
            // MeetingHelper.MAX_COMMON_BRANCH_COUNT entries are loaded: with a limit of 3 and five
            // stored entries, the loop breaks after index 2.
            String[] arrCat = savedCommon.split(";");
            if (arrCat.length > 0) {
                commonBranches = new ArrayList<Branch>();
                for (int i=0;i<arrCat.length;i++) {
                    String[] object = arrCat[i].split(":");
                    Branch bean = new Branch();
                    bean.branchId = Integer.parseInt(object[0]);
                    bean.name = object[1];
                    commonBranches.add(bean);
                    // 如果超过设置的最多数目，循环中断
                    if (i==MeetingHelper.MAX_COMMON_BRANCH_COUNT-1) {
                        break;
                    }
                }
            }
        }
        // 未选择过常用分类,隐藏常用布局
        if(commonBranches==null||commonBranches.size()==0) {
            // The layout is hidden here and shown again once a branch is added to the common
            // list.
            commonLayout.setVisibility(View.GONE);
        }
        // commonBranches may be null here; getCount treats that as zero items, and the child click
        // handler puts a real list in place later.
        commonAdapter = new BranchGridAdapter(mContext,1,commonBranches);
        commonGrid.setAdapter(commonAdapter);

        renderBranchTree();
    }

    /**
     * 渲染分类视图
     */
    private void renderBranchTree() {
        // 分类一级栏目视图
        LinearLayout branchLayout = findViewById(R.id.layout_branch);
        // Each call appends views to layout_branch without clearing it, so a second call would
        // list every branch twice. handleResult uses flag_1 so that it renders only when no cached
        // tree was drawn.
        if (branches!=null&&branches.size()>0) {
            for (final Branch branch:branches) {
                /*
                 * 构建一级目录
                 */
                LinearLayout levelItem = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.meeting_branch_level1_item, branchLayout, false);
                TextView branchName = levelItem.findViewById(R.id.tv_branch_name);
                ExpandGridView subBranchView = levelItem.findViewById(R.id.gv_branch);
                branchName.setText(branch.name);
                // Mode 0 selects the level-two item layout. A null children list gives an empty
                // grid, because getCount returns zero.
                BranchGridAdapter adapter = new BranchGridAdapter(mContext,0,branch.children);
                subBranchView.setAdapter(adapter);

                subBranchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // branch is the loop's final variable, so each grid's listener reads from
                        // the children of its own heading.
                        Branch selected = branch.children.get(position);
                        // 跳转到会议列表页
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("meeting_branch",selected);
                        Intent intent = new Intent(mContext,MeetingListActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                        // Keys are compared with ';' added on both sides so only a whole entry
                        // matches. With savedCommon "112:A", key "12:A" is not found in ";112:A;"
                        // and is prepended.
                        String key = selected.branchId+":"+selected.name;
                        boolean added = false;
                        if (TextUtils.isEmpty(savedCommon)) {
                            changed = true;
                            savedCommon = key;
                            added = true;
                        } else if (!(";"+savedCommon+";").contains(";"+key+";")){
                            savedCommon = key+";"+savedCommon;
                            changed = true;
                            added = true;
                        }
                        // 修改常用科室视图
                        if (added) {
                            // The adapter was built with a null list when nothing was saved, so it
                            // must be pointed at the new list before the first add.
                            if (commonBranches==null) {
                                commonBranches = new ArrayList<Branch>();
                                commonAdapter.items = commonBranches;
                            }
                            commonBranches.add(selected);
                            findViewById(R.id.layout_common).setVisibility(View.VISIBLE);
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                });

                branchLayout.addView(levelItem);
            }
        }
    }

    /**
     * 绑定界面监听事件
     */
    private void bindListeners() {
        /* 返回键 */
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存常用分类
                if (changed) {
                    SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
                    editor.putString("user_meeting_common_branch",savedCommon);
                    editor.apply();
                }
                finish();
            }
        });

        /* 搜索 */
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,MeetingSearchActivity.class);
                startActivity(intent);
            }
        });

        // commonBranches is non-null whenever this grid shows items, because getCount returns zero
        // for a null list.
        commonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Branch branch = commonBranches.get(position);
                // 跳转到会议列表页
                Bundle bundle = new Bundle();
                bundle.putSerializable("meeting_branch",branch);
                Intent intent = new Intent(mContext,MeetingListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    class BranchGridAdapter extends BaseAdapter {

        // 常用分类布局
        private final int FUNCTION_COMMON = 1;
        private Context context;
        private ArrayList<Branch> items;
        /**
         * 1 (FUNCTION_COMMON) picks the common-branch item layout; any other value picks the
         * level-two layout.
         */
        private int mode; //判断是常用分类还是二级目录adapter

        BranchGridAdapter(Context context,int mode,ArrayList<Branch> items) {
            this.context = context;
            this.items = items;
            this.mode = mode;
        }

        @Override
        public int getCount() {
            return items==null?0:items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (mode==FUNCTION_COMMON) {
                view = LayoutInflater.from(context).inflate(R.layout.meeting_common_branch_grid_item, viewGroup, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.meeting_branch_grid_item, viewGroup, false);
            }
            TextView branchNmae = view.findViewById(R.id.tv_branch_name);
            branchNmae.setText(items.get(position).name);
            return view;
        }
    }

    /**
     * 下载分类列表
     */
    class BranchLoadTask extends AsyncTask {

        /**
         * Read once on the UI thread in onPreExecute. A network type of 0 counts as no network,
         * and then no request is made.
         */
        private boolean isNetworkAvailable = false;                // 是否有可用网络
        /**
         * Set by fetchBranchList on a request failure or an empty reply; handleResult shows its
         * message.
         */
        private Exception excepCaught;                            // 异步任务捕获的异常

        @Override
        protected void onPreExecute() {
            isNetworkAvailable = NetworkUtil.getNetworkType(mContext)!=0;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchBranchList(objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        /**
         * 获取分类列表
         */
        protected String fetchBranchList(Object... params) {
            String response = null;
            try {
                if (isNetworkAvailable) {
                    response = MeetingApi.getCategoryList(null);
                }
            } catch (Exception e) {
                excepCaught = e;
            }

            // 有网络情况下，对获取的数据进行判断
            if (isNetworkAvailable && excepCaught==null) {
                if (TextUtils.isEmpty(response)) {
                    // 请求接口返回内容为空，弹出提示
                    excepCaught = new Exception("服务器繁忙，请稍后再试");
                }
            }
            return response;
        }

        /**
         * 处理分类列表下载结果
         */
        protected void handleResult(String response) {
            // 没有网络连接
            if (!isNetworkAvailable) {
                // The checks run in order: no network, then a caught error, then a non-empty
                // response. A null or empty response while online always has excepCaught set, so
                // one of the three always applies.
                showToast("网络连接不可用，请稍后再试");
            }

            // 处理请求异常
            else if (excepCaught!=null) {
                showToast(excepCaught.getMessage());
            }

            // 接口请求成功
            else if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject json = new JSONObject(response);
                    // 判断服务器返回是否有err_msg
                    String errMsg = json.optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        throw new Exception(errMsg);
                    }

                    // flag_1 records whether a cached tree was already rendered. In that case
                    // fresh data only replaces branches and the cache, and the screen keeps the
                    // cached tree until the page is opened again.
                    boolean flag_1=false;
                    if (branches!=null && branches.size()>0)
                        flag_1=true;
                    // 解析完返回分类数据，存储到本地缓存
                    branches = MeetingHelper.parseBranches(response);
                    if(!flag_1)
                        renderBranchTree();
                    // The raw response text is cached, so the next launch parses exactly this text
                    // in onCreate.
                    if (cacheManager!=null) {
                        cacheManager.saveCacheData(cacheKey,response);
                    }
                } catch (Exception e) {
                    showToast("网络异常");
                }
            }
        }
    }
}
