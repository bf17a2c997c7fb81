package cn.dorvebex.android.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.ScanQrLoginWebActivity;
import cn.dorvebex.android.account.activity.UserMessageActivity;
import cn.dorvebex.android.api.PayGuideApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.article.task.FetchUserInfoTask;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.content.parser.ArticleParser;
import cn.dorvebex.android.learning.activity.HomeFindingActivity;
import cn.dorvebex.android.learning.activity.HomeRecommendActivity;
import cn.dorvebex.android.intent.LoginHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeOldActivity extends ActivityGroup {

    private static final String TAG = HomeActivity.class.getName();

    Activity activity;
    private LocalActivityManager activityManager;
    long userId;
    String userToken;
    private AppDao branchDao;
    private String branchIds;

    private BroadcastReceiver branchReceiver;
    private boolean receiverRegistered = false;

    private NoticeCountTask noticeTask;
    private FetchUserInfoTask infoTask;
    String userType;
    PurchaseStatusTask purchaseTask;

    //标记首页展示那个模式，finding:发现，recommend:推荐
    public int currentTab = 0;
    String mode = "research";

    private ImageView searchIcon;
    private ImageView scanIcon;
    private FrameLayout messageLayout;
    private ImageView unreadDot;
    private ImageView messageIcon;
    private TextView newsTab;
    private TextView recommendTab;
    private View newsIndicator;
    private View recommendIndicator;
    ViewPager viewPager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent = null;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 我的消息列表
                    intent = new Intent(activity, UserMessageActivity.class);
                    break;
                case 21:
                    // 刷新发现、推荐栏目
                    HomeFindingActivity findingActivity1 = (HomeFindingActivity)activityManager.getActivity("activity_finding");
                    findingActivity1.onActivityResult(requestCode, resultCode, data);
                    HomeRecommendActivity recommendActivity1 = (HomeRecommendActivity) activityManager.getActivity("activity_recommend");
                    recommendActivity1.onActivityResult(requestCode, resultCode, data);
                    break;
                case 2:
                case 3:
                case 5:
                    // 只刷新发现栏目
                    ((HomeFindingActivity) activityManager.getActivity("activity_finding")).onActivityResult(requestCode, resultCode, data);
                    break;
                case 4:
                case 6:
                    //刷新发现、推荐栏目
                    HomeFindingActivity findingActivity = (HomeFindingActivity)activityManager.getActivity("activity_finding");
                    findingActivity.onActivityResult(requestCode, resultCode, data);
                    HomeRecommendActivity recommendActivity = (HomeRecommendActivity) activityManager.getActivity("activity_recommend");
                    recommendActivity.onActivityResult(requestCode, resultCode, data);
                    break;
                case 28:
                    String scanResult = com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(resultCode, data).getContents();
                    if (!TextUtils.isEmpty(scanResult)) {
                        //扫码结果处理
                        boolean isQrUrl = scanResult.contains(UserApi.qrCheckUrl) || scanResult.contains(UserApi.qrCheckTestUrl);
                        if (isQrUrl) {
                            //web登录二维码
                            Bundle bundleQr = new Bundle();
                            bundleQr.putString("qrContent", scanResult);
                            intent = new Intent(activity, ScanQrLoginWebActivity.class);
                            intent.putExtras(bundleQr);
                        } else {
                            //其他内容按链接解析
                            intent = UrlIntentResolver.openUrl(activity, scanResult, "");
                        }
                        //判断页面跳转，跳转到相应页面或显示提示
                        if (intent != null) {
                            startActivity(intent);
                        } else {
                            ToastUtil.showToast(this, "请扫描示例平台登录二维码");
                        }
                    }
                    intent = null;
                    break;
                default:
                    break;
            }
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tab_home);

        activity = this;
        activityManager = getLocalActivityManager();
        activityManager.dispatchResume();
        userToken = PrefsHolder.userPrefs.getString("user_token", "");

        try {
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            branchDao = DatabaseManager.getInstance(activity.getApplicationContext());
            branchIds = ArticleParser.getBranchIdsString(branchDao, userId);
        } catch (Exception e) {
            userId = 0;
        }

        initViews();
        bindListeners();

        if (userId > 0) {
            //注册本地广播
            branchReceiver = new BranchChangeReceiver();
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                branchReceiver,
                new IntentFilter("cn.dorvebex.android.broadcast.USER_BRANCH_CNANGED"));
            receiverRegistered = true;

            OldHomeVipStatusCallback callback = new OldHomeVipStatusCallback(this);
            if (infoTask != null) {
                infoTask.cancel(true);
            }
            infoTask = new FetchUserInfoTask(activity, callback);
            infoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(branchReceiver);
        }
        if (noticeTask != null) {
            noticeTask.cancel(true);
            noticeTask = null;
        }
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        if (purchaseTask != null) {
            purchaseTask.cancel(true);
            purchaseTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (userId > 0) {
            noticeTask = new NoticeCountTask(activity, LoginHelper.getSession(userId));
            noticeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void updateTabState() {
        if (currentTab == 0) {
            newsTab.setSelected(true);
            newsIndicator.setVisibility(View.VISIBLE);
            recommendTab.setSelected(false);
            recommendIndicator.setVisibility(View.INVISIBLE);
        } else if (currentTab == 1) {
            newsTab.setSelected(false);
            newsIndicator.setVisibility(View.INVISIBLE);
            recommendTab.setSelected(true);
            recommendIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        searchIcon.setOnClickListener(new OldHomeSearchClickListener(this));
        // 扫码
        scanIcon.setOnClickListener(new ScanClickListener(this));
        // 消息中心
        messageLayout.setOnClickListener(new UserMessageClickListener(this));
        // 弹出专科菜单
        messageIcon.setOnClickListener(new BranchSelectClickListener2(this));

        newsTab.setOnClickListener(new HomeTabFirstClickListener(this));
        recommendTab.setOnClickListener(new HomeTabSecondClickListener(this));
    }

    private void initViews() {
        // 搜索按钮
        searchIcon = findViewById(R.id.iv_home_search);
        scanIcon = findViewById(R.id.iv_home_scan);
        // 消息中心
        messageLayout = findViewById(R.id.fl_home_msg);
        unreadDot = findViewById(R.id.iv_home_msg_status);
        // 选择模块按钮
        messageIcon = findViewById(R.id.iv_home_msg);
        newsTab = findViewById(R.id.tv_home_tab_news);
        recommendTab = findViewById(R.id.tv_home_tab_recommend);
        newsIndicator = findViewById(R.id.view_home_tab_news_indicator);
        recommendIndicator = findViewById(R.id.view_home_tab_recommend_indicator);

        Bundle findingBundle = new Bundle();
        findingBundle.putString("branch_ids", branchIds);
        // 添加发现模块view
        Intent findingIntent = new Intent(activity, HomeFindingActivity.class);
        View viewFinding = activityManager.startActivity("activity_finding",
            findingIntent.putExtras(findingBundle).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();
        // 添加推荐模块view
        Intent recommendIntent = new Intent(activity, HomeRecommendActivity.class);
        View viewRecommend = activityManager.startActivity("activity_recommend",
            recommendIntent.putExtras(findingBundle).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();
        ArrayList<View> views = new ArrayList<>();
        views.add(viewFinding);
        views.add(viewRecommend);
        viewPager = findViewById(R.id.view_pager);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(views);
        viewPager.setAdapter(tabPagerAdapter);
        //初始化为发现tab
        currentTab = 0;
        viewPager.setCurrentItem(currentTab);
        viewPager.addOnPageChangeListener(new TabPageChangeListener());
        updateTabState();
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    final void putGuideVipInfo(String info) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("guide_vip_info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class BranchChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            HomeFindingActivity findingActivity = (HomeFindingActivity)activityManager.getActivity("activity_finding");
            findingActivity.refreshContent();
            HomeRecommendActivity recommendActivity = (HomeRecommendActivity) activityManager.getActivity("activity_recommend");
            recommendActivity.refresh();
        }
    }

    class PurchaseStatusTask extends AsyncTask<Object, Integer, String> {

        private Exception ex;
        private long userId;
        private boolean connected = false;
        private int pageIndex;
        private int pageSize;
        private Context context;
        private String productType = "buy";

        PurchaseStatusTask(Context context, long userId, int pageIndex, int pageSize) {
            this.context = context;
            this.userId = userId;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }

        @Override
        public void onPreExecute() {
            // 检测网络连接
            connected = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        public void onPostExecute(String json) {
            if (!connected) {
                return;
            }
            if (ex != null) {
                Log.e(TAG, ex.toString());
                return;
            }
            try {
                JSONObject jsonData = new JSONObject(json);
                JSONArray dataList = jsonData.optJSONArray("data_list");
                if ((dataList != null) && (dataList.length() > 0)) {
                    userType = "temporary";
                } else {
                    userType = "common";
                }
                putGuideVipInfo(userType);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String json = null;
            try {
                //连接API，请求数据
                if (connected) {
                    json = PayGuideApi.getOrderList(userId, productType, pageIndex, pageSize);
                }
            } catch (Exception e) {
                ex = e;
            }
            return json;
        }
    }

    private class NoticeCountTask extends AsyncTask<Object, Integer, String> {

        private Exception ex;
        private boolean connected = false;
        private String userToken;
        private Context context;

        public NoticeCountTask(Context context, String userToken) {
            super();
            this.context = context;
            this.userToken = userToken;
        }

        @Override
        protected void onPreExecute() {
            // 检测网络连接
            connected = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected void onPostExecute(String json) {
            if (!connected) {
                ToastUtil.showToast(HomeOldActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (ex != null) {
                ToastUtil.showToast(HomeOldActivity.this, ex.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(json);
                String errMsg = jsonObj.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    if (TextUtils.equals(jsonObj.optString("result_code"), "20002") || TextUtils.equals(errMsg, "无效用户")) {
                        //用户无效登录,调用清理账户方法
                        LoginHelper.logout2(context);
                    } else {
                        ToastUtil.showToast(HomeOldActivity.this, errMsg);
                    }
                    return;
                }
                JSONObject jsonData = jsonObj.getJSONObject("data");
                int new_notice_cnt = jsonData.optInt("new_notice_cnt");
                int new_activity_cnt = jsonData.optInt("new_activity_cnt");
                int new_interactive_cnt = jsonData.optInt("new_interactive_cnt");
                int new_email_cnt = jsonData.optInt("new_email_cnt");
                int sum_msg_cnt = new_notice_cnt + new_activity_cnt + new_interactive_cnt + new_email_cnt;
                if (sum_msg_cnt > 0) {
                    unreadDot.setVisibility(View.VISIBLE);
                } else {
                    unreadDot.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                ToastUtil.showToast(HomeOldActivity.this, e.getMessage());
            }
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String json = null;
            try {
                //连接API，请求数据
                if (connected) {
                    json = UserApi.getMsgCount(userToken);
                }
            } catch (Exception e) {
                ex = e;
            }
            return json;
        }
    }

    /**
     * tab ViewPager 适配器
     */
    private class TabPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        TabPagerAdapter(ArrayList<View> views){
            this.views = views;
        }

        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            updateTabState();

            switch (position) {
                case 0:
                    //选择发现tab
                    setMode("news");
                    break;
                case 1:
                    // 标识用户可以看见
                    HomeRecommendActivity recommendActivity = (HomeRecommendActivity) activityManager.getActivity("activity_recommend");
                    recommendActivity.setUserVisible(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
