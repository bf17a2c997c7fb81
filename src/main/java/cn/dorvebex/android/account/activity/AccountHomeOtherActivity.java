/*
 * Shows another user's profile page. onCreate takes the profile owner from the intent extras,
 * closes at once if there is none, builds the views, and starts UserInfoTask. When that task
 * succeeds it starts StatsTask, and it starts FollowStatusTask if a signed-in viewer id is stored.
 * BlackStatusTask runs in parallel when a token exists, and BlackListTask adds or removes the
 * owner from the viewer's block list, both on the server and in a comma-separated local list.
 * State is shared through the fields userInfo (owner), userId (viewer), token and loggedIn, and
 * onDestroy cancels every task and dismisses every dialog.
 */
package cn.dorvebex.android.account.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import cn.dorvebex.android.R;
import cn.dorvebex.android.api.BlacklistApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.account.fragment.PostListFragment;
import cn.dorvebex.android.account.fragment.UserContentListFragment;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.login.task.AddBlacklistTask;
import cn.dorvebex.android.widget.CircleImageView;
import cn.dorvebex.android.widget.FixedTabsWithTipView;

import com.chenenyu.router.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Registered with the router under "user"; callers must supply either a serialized UserInfo under
 * "user_info" or a numeric string under "userid", or the activity finishes immediately.
 */
@Route("user")
public class AccountHomeOtherActivity extends BaseCompatActivity {

    /**
     * Two titles; the pager's getCount returns this length, so its pages match getItem cases 0 and
     * 1 exactly.
     */
    private static String[] tabTitles = new String[] {"动态", "帖子"};
    public PtrFrameLayout ptrFrame;
    /**{@link AccountHomeOtherActivity#showBlacklistConfirm(TextView, long, TaskSuccessListener)} 中使用*/
    Dialog loadingDialog;
    /**{@link AccountHomeOtherActivity#showMoreMenu()} 中使用*/
    PopupWindow moreMenuPopup;
    /**
     * Dismissed and cleared in onDestroy together with loadingDialog and moreMenuPopup.
     */
    Dialog confirmDialog;
    private Toolbar toolbar;
    private ImageView backView;
    private ImageView moreView;
    TextView customTitle;
    private AppBarLayout appBarLayout;
    private CircleImageView avatarView;
    private TextView nameText;
    private ImageView identityIcon;
    private TextView hospitalText;
    private LinearLayout fanLayout;
    private LinearLayout followLayout;
    private LinearLayout topicLayout;
    private TextView focusCountText;
    TextView fansCountText;
    private TextView goodCountText;
    private LinearLayout contentLayout;
    private LinearLayout emptyLayout;
    /**
     * 动态、帖子选项卡
     */
    private FixedTabsWithTipView tabLayout;
    /**
     * Fixed-size list view over tabTitles, handed to tabLayout in initViews.
     */
    private List<String> tabTitleList;
    /**
     * 关注按钮
     */
    TextView followButton;
    /**
     * 私信按钮
     */
    TextView messageButton;
    /**
     * Exactly one of blackListAddLayout and blackListRemoveView is made visible by BlackStatusTask
     * and BlackListTask, according to userInfo.blocked.
     */
    private LinearLayout blackListAddLayout;
    private TextView blackListRemoveView;
    /**
     * 更多操作弹窗中黑名单按钮
     */
    private TextView blackMenuItem;
    /**
     * Kept from onCreate so initViews can hand it to ProfilePagerAdapter.
     */
    private FragmentManager fragmentManager;
    /**
     * Looked up by the id from the video-player library's R class, not the app's.
     */
    View progressView;
    /**
     * 是否已关注该用户
     */
    boolean following = false;
    /**
     * 是否已登录
     */
    boolean loggedIn = false;
    /**
     * Id of the signed-in viewer, read from userPrefs "user_id" with default "0", so 0 means no
     * viewer. It is distinct from userInfo.userId (the profile owner) and also keys the local
     * block list.
     */
    long userId;
    /**
     * Read in onCreate and re-read after a login result; every authenticated API call in the tasks
     * reads it from here.
     */
    private String token;
    Context context;
    /**
     * 用户信息
     */
    UserInfo userInfo;
    /**
     * 关注数
     */
    int focusCount;
    /**
     * 粉丝数
     */
    int fansCount;
    /**
     * 被赞次数
     */
    private int topicGoodNumber;
    /**
     * One shared callback built with this activity, handed to code that needs to report follow
     * results back here.
     */
    TaskSuccessListener userActionListener = new AccountHomeFollowCallback(this);

    AppBarState appBarState;
    /**
     * Each running task is kept in a field only so onDestroy can cancel it; a new task replaces
     * the old reference without cancelling it.
     */
    AddBlacklistTask blackTask;
    BlackListTask blackListTask;
    private UserInfoTask userInfoTask;
    private StatsTask statsTask;
    private FollowStatusTask followTask;
    private BlackStatusTask blackStatusTask;

    /**
     * Request code 1 returning RESULT_OK is handled as a completed login. The handler reloads
     * token and viewer id and re-checks follow status. userInfo is non-null here because onCreate
     * finishes before showing anything when it is missing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录成功后，检测用户关注状态
        if (resultCode == RESULT_OK && requestCode == 1) {
            loggedIn = true;
            token = PrefsHolder.userPrefs.getString("user_token", "");
            // With the default "0", a missing stored id gives 0, and the follow check below is
            // skipped.
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            if (userId > 0L) {
                // Owner first, viewer second, the same order UserInfoTask uses; plain execute()
                // runs on AsyncTask's serial executor, unlike the other tasks.
                followTask = new FollowStatusTask(userInfo.userId, userId);
                followTask.execute();
            }
        }
    }

    /**
     * Resolves the owner, then initViews, bindListeners, and the network tasks. The order matters:
     * listeners need the views, and initViews reads loggedIn to decide whether the follow button
     * starts disabled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 用户信息
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A serialized UserInfo wins; only when it is absent does the "userid" string get
            // used, producing a UserInfo with just the id set.
            userInfo = (UserInfo) bundle.getSerializable("user_info");
            if (userInfo == null) {
                String userIdStr = bundle.getString("userid");
                if (!TextUtils.isEmpty(userIdStr)) {
                    userInfo = new UserInfo();
                    try {
                        userInfo.userId = Long.parseLong(userIdStr);
                    } catch (Exception ignored) {
                        // A non-numeric "userid" such as "abc" drops back to null, so the activity
                        // finishes below.
                        userInfo = null;
                    }
                }
            }
        }
        // 数据为空
        if (userInfo == null) {
            // Returns before setContentView, so no views exist and no task starts; onDestroy then
            // finds every field null and skips all cleanup.
            finish();
            return;
        }
        setContentView(R.layout.activity_account_home_other);
        context = this;
        token = PrefsHolder.userPrefs.getString("user_token", "");
        // 是否已登录
        if (!TextUtils.isEmpty(token)) {
            loggedIn = true;
        }
        // Tab选项卡
        fragmentManager = getSupportFragmentManager();
        tabTitleList = Arrays.asList(tabTitles);

        // initViews must run before bindListeners, which dereferences fanLayout, followButton and
        // the other views without null checks.
        initViews();
        bindListeners();

        // 获取用户信息
        userInfoTask = new UserInfoTask(String.valueOf(userInfo.userId));
        // Runs on the thread pool, so it proceeds concurrently with BlackStatusTask and their
        // onPostExecute order is not fixed.
        userInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // 黑名单
        if (loggedIn) {
            // The block status is only queried when a token exists, because the request is
            // authenticated with it.
            blackStatusTask = new BlackStatusTask(userInfo.userId);
            blackStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * cancel(true) interrupts a running background call, and a cancelled AsyncTask skips
     * onPostExecute, so no view is touched after destruction. Each reference is nulled after
     * cancelling.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userInfoTask != null) {
            userInfoTask.cancel(true);
            userInfoTask = null;
        }
        if (followTask != null) {
            followTask.cancel(true);
            followTask = null;
        }
        if (statsTask != null) {
            statsTask.cancel(true);
            statsTask = null;
        }
        if (blackTask != null) {
            blackTask.cancel(true);
            blackTask = null;
        }
        if (blackStatusTask != null) {
            blackStatusTask.cancel(true);
            blackStatusTask = null;
        }
        if (blackListTask != null) {
            blackListTask.cancel(true);
            blackListTask = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (moreMenuPopup != null) {
            moreMenuPopup.dismiss();
            moreMenuPopup = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * toolbar, backView and moreView are null-checked because backView and moreView are only
     * assigned when an ActionBar exists; the other views are assumed to be present in the layout.
     */
    private void bindListeners() {
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new AccountHomeBackClickListener(this));
        }
        if (backView != null) {
            backView.setOnClickListener(new AccountHomeCloseClickListener(this));
        }
        // 更多
        if (moreView != null) {
            moreView.setOnClickListener(new AccountHomeMoreClickListener(this));
        }
        // 粉丝
        fanLayout.setOnClickListener(new AccountHomeFanClickListener(this));
        // 关注
        followLayout.setOnClickListener(new AccountHomeFollowClickListener(this));
        // 帖子
        topicLayout.setOnClickListener(new AccountHomeTopicClickListener(this));
        // 关注按钮
        followButton.setOnClickListener(new AccountHomeFollowButtonListener(this));
        // 私信
        messageButton.setOnClickListener(new AccountHomeMessageClickListener(this));
        // AppBar滑动监听
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));
        // 解除拉黑
        blackListRemoveView.setOnClickListener(new AccountBlacklistClickListener(this));
    }

    /**
     * Looks up all views, fills the header from the initially passed userInfo, replaces the
     * toolbar content with a custom view, and wires tabs to the pager.
     */
    private void initViews() {
        // 父类里面初始化
        initWindowStyle();
        // 父类里面初始化
        initCommonViews();
        // 关注按钮
        followButton = findViewById(R.id.tv_follow_btn);
        // A signed-in viewer's follow button stays disabled until FollowStatusTask receives a data
        // object and re-enables it.
        if (loggedIn) {
            followButton.setEnabled(false);
        }
        // 私信按钮
        messageButton = findViewById(R.id.tv_send_btn);
        // 加黑名单按钮
        blackListAddLayout = findViewById(R.id.ll_user_black_add);
        // 移除黑名单按钮
        blackListRemoveView = findViewById(R.id.tv_user_black_remove);
        // 基本信息
        LinearLayout headLayout = findViewById(R.id.ll_user_head);
        // The header views are searched inside headLayout rather than the whole window.
        nameText = headLayout.findViewById(R.id.tv_user_nick);
        avatarView = headLayout.findViewById(R.id.iv_user_avatar);
        identityIcon = headLayout.findViewById(R.id.iv_user_identity);
        hospitalText = headLayout.findViewById(R.id.tv_user_company);
        // When only "userid" was supplied, this shows whatever nick the bare UserInfo holds until
        // UserInfoTask replaces it.
        nameText.setText(userInfo.nick);
        if (!TextUtils.isEmpty(userInfo.thumb)) {
            // Keeps everything up to and including the last "_" and appends "big". For example,
            // "img/p_s.jpg" becomes "img/p_big". With no "_", lastIndexOf gives -1, so the result
            // is just "big".
            String newThumb = userInfo.thumb.substring(0, userInfo.thumb.lastIndexOf("_") + 1) + "big";
            ImageLoader.getInstance().displayImage(newThumb, avatarView);
        }
        // 粉丝、关注、话题
        fanLayout = headLayout.findViewById(R.id.ll_user_fan);
        followLayout = headLayout.findViewById(R.id.ll_user_follow);
        topicLayout = headLayout.findViewById(R.id.ll_user_topic);
        focusCountText = headLayout.findViewById(R.id.tv_follow_count);
        fansCountText = headLayout.findViewById(R.id.tv_fan_count);
        goodCountText = headLayout.findViewById(R.id.tv_user_topic_good_number);
        // 主体布局
        contentLayout = headLayout.findViewById(R.id.ll_user_body);
        // 空白布局
        emptyLayout = findViewById(R.id.ll_user_empty);
        // 动态、帖子选项卡
        ViewPager tabPager = findViewById(R.id.vp_user);
        // toolbar设置
        toolbar = findViewById(R.id.toolbar_user);
        // Must precede getSupportActionBar, which would otherwise not return this toolbar's bar.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // 自定义标题栏
            View customView = LayoutInflater.from(context).inflate(R.layout.activity_account_home_other_2, toolbar, false);
            // 返回图标
            backView = customView.findViewById(R.id.iv_user_back);
            // 更多操作
            moreView = customView.findViewById(R.id.iv_user_more);
            // 用户昵称
            customTitle = customView.findViewById(R.id.tv_user_title);
            actionBar.setDisplayHomeAsUpEnabled(false);
            // 设置显示ActionBar的自定义视图
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(customView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        }
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.ctl_user);
        // Turned off so only the custom title view shows a title.
        collapsingToolbarLayout.setTitleEnabled(false);
        // app bar组件
        appBarLayout = findViewById(R.id.abl_user);
        // 动态、帖子选项卡
        tabLayout = findViewById(R.id.tabs_user);
        tabLayout.setAllTitle(tabTitleList);
        tabLayout.setViewPager(tabPager);
        tabLayout.setAnim(true);
        // The adapter builds its fragments from userInfo.userId, which onCreate has already
        // guaranteed non-null.
        tabPager.setAdapter(new ProfilePagerAdapter(fragmentManager));
        // Keeps the tab highlight in sync when the user swipes pages.
        tabPager.addOnPageChangeListener(new PageChangeListener());
        // 加载进度
        progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);
    }

    /**
     * 显示更多操作
     */
    final void showMoreMenu() {
        if (moreMenuPopup == null) {
            moreMenuPopup = new PopupWindow(context);
            View contentView = LayoutInflater.from(context).inflate(R.layout.activity_account_home_other_3, null);
            // Same id as the profile's remove view, but searched in the popup's own view tree, so
            // it is a separate view.
            blackMenuItem = contentView.findViewById(R.id.tv_user_black_remove);
            moreMenuPopup.setContentView(contentView);
            moreMenuPopup.setOutsideTouchable(true);
            Resources resources = getResources();
            moreMenuPopup.setBackgroundDrawable(ResourcesCompat.getDrawable(resources, R.drawable.shape_white_none_round8_bg, null));
            // 更多操作弹窗关闭监听
            moreMenuPopup.setOnDismissListener(new AccountHomeDismissListener(this));
            // 加入、解除黑名单
            blackMenuItem.setOnClickListener(new AccountHomeBlackClickListener(this));
        }
        if (userInfo.blocked) {
            blackMenuItem.setText("解除黑名单");
        } else {
            blackMenuItem.setText("加黑名单");
        }
        // Focus is set and applied with update() before showing, so the popup takes key events
        // while open.
        moreMenuPopup.setFocusable(true);
        moreMenuPopup.update();
        moreMenuPopup.showAsDropDown(moreView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
    }

    /**
     * 显示解除、黑名单确认对话框
     */
    void showBlacklistConfirm(TextView textView, long userId, TaskSuccessListener listener) {
        loadingDialog = DialogUtils.createDualButtonDialog(context, context.getString(R.string.topic_post_list_activity_text),
                null, null,
                getString(R.string.topic_post_list_activity_text_2),
                getString(R.string.gift_order_edit_activity_text),
                new AccountHomeDeleteClickListener(this, textView, userId, listener), null);
        loadingDialog.show();
    }

    /**
     * Three app bar positions, held in appBarState.
     */
    enum AppBarState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    /**
     * 加入、移除黑名单
     */
    class BlackListTask extends AsyncTask<Object, Integer, String> {

        /**
         * Captured at construction from the current userInfo, so the request targets the owner
         * even if userInfo is replaced later.
         */
        private long targetUserId;
        /**
         * Written on the background thread and read on the main thread in onPostExecute.
         */
        private Exception error;
        /**
         * 网络连接可用
         */
        private boolean networkAvailable = false;
        /**
         * Sent to the API as is; onPostExecute treats "add" as adding and every other value as
         * removing.
         */
        private String action;

        BlackListTask(String action) {
            this.targetUserId = userInfo.userId;
            this.action = action;
        }

        @Override
        public void onPostExecute(String json) {
            // These are re-enabled before the network, error and empty checks, so any outcome
            // makes the menu item and the button clickable again.
            blackListRemoveView.setEnabled(true);
            // 黑名单加载完
            if (blackMenuItem != null) blackMenuItem.setEnabled(true);
            // 网络异常，提示先检查网络
            if (!networkAvailable) {
                ToastUtil.showToast(AccountHomeOtherActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            // A failed call shows the exception message and leaves the views and local list
            // untouched.
            if (error != null) {
                ToastUtil.showToast(AccountHomeOtherActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject root = new JSONObject(json);
                String err_msg = root.optString("err_msg");
                if (!TextUtils.isEmpty(err_msg)) {
                    // Server-reported errors are turned into an exception so the outer catch shows
                    // err_msg as a toast.
                    throw new Exception(err_msg);
                }
                if (!TextUtils.isEmpty(err_msg)) {
                    ToastUtil.showToast(AccountHomeOtherActivity.this, err_msg);
                } else {
                    // 黑名单列表
                    String blackUsers = PrefsHolder.settingPrefs.getString("user_black_users_" + userId, "");
                    // 修改黑名单列表
                    String newBlackUsers;
                    // An entry is the target id followed by a comma, for example "42,".
                    String blacklist = targetUserId + ",";
                    if (action.equals("add")) {
                        userInfo.blocked = true;
                        if (blackMenuItem != null) blackMenuItem.setText("解除黑名单");
                        // 更多信息页面-黑名单
                        blackListRemoveView.setVisibility(View.VISIBLE);
                        blackListAddLayout.setVisibility(View.GONE);

                        // Makes sure a separator is in front of the new entry. Starting from ""
                        // the list becomes ",42,", and ",7," becomes ",7,42,". Lists built this
                        // way start and end with a comma, which removal relies on. Adding an id
                        // already present appends a second copy.
                        if (!blackUsers.endsWith(",")) {
                            blackUsers += ",";
                        }
                        newBlackUsers = blackUsers + blacklist;
                    } else {
                        ToastUtil.showToast(AccountHomeOtherActivity.this, "解除成功");
                        userInfo.blocked = false;
                        if (blackMenuItem != null) blackMenuItem.setText("加入黑名单");
                        // 更多信息页面-黑名单
                        blackListRemoveView.setVisibility(View.GONE);
                        blackListAddLayout.setVisibility(View.VISIBLE);
                        // Removal searches for the id with a comma on both sides, so removing 42
                        // never touches ",142,". For ",7,42," the match is at index 2 and the
                        // result is ",7,".
                        blacklist = "," + blacklist;
                        int index = blackUsers.indexOf(blacklist);
                        // 本地列表中没有该用户时保持不变
                        if (index >= 0) {
                            // For a list holding only ",42," the result is ","; only the first
                            // occurrence of a duplicated id is removed.
                            newBlackUsers = blackUsers.substring(0, index + 1) + blackUsers.substring(index + blacklist.length());
                        } else {
                            newBlackUsers = blackUsers;
                        }
                    }
                    // 保存黑名单到本地
                    SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
                    editor.putString("user_black_users_" + userId, newBlackUsers);
                    editor.apply();
                    // 通知动态列表、帖子列表，黑名单有更新
                    LocalBroadcastManager.getInstance(getApplicationContext())
                            .sendBroadcast(new Intent("cn.dorvebex.android.broadcase.USER_BLACK_CHANGE_BROADCAST"));
                }
            } catch (Exception e) {
                ToastUtil.showToast(AccountHomeOtherActivity.this, e.getMessage());
            }
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread before the background step. When offline, doInBackground
            // returns null without calling the API, and onPostExecute shows the network toast
            // first.
            networkAvailable = NetworkUtil.getNetworkState(context) != 0;
            // 黑名单加载中
            blackListRemoveView.setEnabled(false);
            // 黑名单加载中
            if (blackMenuItem != null) blackMenuItem.setEnabled(false);
        }

        @Override
        public String doInBackground(Object... args) {
            try {
                // 网络可用时调用接口
                if (networkAvailable) {
                    return BlacklistApi.updateBlacklist(token, targetUserId, "user", action);
                }
                return null;
            } catch (Exception e) {
                this.error = e;
            }
            return null;
        }
    }

    /**
     * 检测用户是否在黑名单中
     */
    class BlackStatusTask extends AsyncTask<Object, Integer, String> {

        /**
         * Owner id, shadowing the outer viewer userId inside this task.
         */
        private long userId;
        private Exception error;

        BlackStatusTask(long userId) {
            this.userId = userId;
        }

        /**
         * Request failures and server errors are only logged, so the add/remove views keep their
         * layout defaults; only a JSON parse failure shows a toast.
         */
        @Override
        protected void onPostExecute(String json) {
            if (error != null) {
                Log.e(TAG, error.toString());
                return;
            }
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject response = new JSONObject(json);
                // 错误信息
                String err_msg = response.optString("err_msg");
                if (!TextUtils.isEmpty(err_msg)) {
                    Log.e(TAG, err_msg);
                    return;
                }
                // 拉取黑名单成功
                JSONArray jsonArray = response.optJSONArray("data_list");
                // Any entry returned for this owner counts as blocked, while a missing or empty
                // data_list counts as not blocked.
                if (jsonArray != null && jsonArray.length() > 0) {
                    userInfo.blocked = true;
                    blackListRemoveView.setVisibility(View.VISIBLE);
                    blackListAddLayout.setVisibility(View.GONE);
                } else {
                    userInfo.blocked = false;
                    blackListRemoveView.setVisibility(View.GONE);
                    blackListAddLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                ToastUtil.showToast(AccountHomeOtherActivity.this, "网络异常", MessageType.NET);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                return BlacklistApi.getBlacklist(token, userId, "user", 0L, 5);
            } catch (Exception e) {
                this.error = e;
            }
            return null;
        }
    }

    /**
     * background task
     * 获取用户被关注状态
     */
    class FollowStatusTask extends AsyncTask<Object, Integer, String> {

        /**
         * userId is the profile owner and viewerId the signed-in user, passed in that order to
         * UserApi.checkFollowed.
         */
        private long userId;
        private long viewerId;
        private Exception error;

        FollowStatusTask(long userId, long viewerId) {
            this.userId = userId;
            this.viewerId = viewerId;
        }

        @Override
        protected void onPostExecute(String json) {
            if (error != null) {
                ToastUtil.showToast(AccountHomeOtherActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject response = new JSONObject(json);
                // 错误信息
                String err_msg = response.optString("err_msg");
                if (!TextUtils.isEmpty(err_msg)) {
                    throw new Exception(err_msg);
                }
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    // Only the exact value "Y" means following; any other value, including a
                    // missing key (optString gives ""), shows the not-following state.
                    String followed = data.optString("is_follow");
                    if ("Y".equals(followed)) {
                        following = true;
                        followButton.setText(getString(R.string.follow_result_callback_text_2));
                        followButton.setSelected(true);
                        // The message button is shown only while the viewer follows the owner.
                        messageButton.setVisibility(View.VISIBLE);
                    } else {
                        following = false;
                        followButton.setText(getString(R.string.follow_result_callback_text));
                        followButton.setBackgroundResource(R.drawable.shape_blue_blue_round4_bg);
                        followButton.setSelected(false);
                        messageButton.setVisibility(View.GONE);
                    }
                    // Reached only when a data object came back; after an error or a missing data
                    // object, a logged-in viewer's button stays disabled.
                    followButton.setEnabled(true);
                }
            } catch (Exception e) {
                ToastUtil.showToast(AccountHomeOtherActivity.this, e.getMessage());
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                return UserApi.checkFollowed(token, userId, viewerId);
            } catch (Exception e) {
                this.error = e;
            }
            return null;
        }
    }

    /**
     * background task
     */
    class StatsTask extends AsyncTask<Object, Integer, String> {

        private long userId;
        private Exception error;

        StatsTask(long userId) {
            this.userId = userId;
        }

        @Override
        protected void onPostExecute(String json) {
            if (error != null) {
                ToastUtil.showToast(AccountHomeOtherActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject response = new JSONObject(json);
                // 错误信息
                String err_msg = response.optString("err_msg");
                if (!TextUtils.isEmpty(err_msg)) {
                    throw new Exception(err_msg);
                }
                JSONObject jsonObject = response.optJSONObject("data");
                if (jsonObject != null) {
                    // optInt gives 0 for a missing or non-numeric key, so such a count shows "0".
                    // The values are also kept in fields so other handlers can adjust them.
                    focusCount = jsonObject.optInt("focus_cnt");
                    fansCount = jsonObject.optInt("funs_cnt");
                    topicGoodNumber = jsonObject.optInt("topic_good_number");
                    focusCountText.setText(String.valueOf(focusCount));
                    fansCountText.setText(String.valueOf(fansCount));
                    goodCountText.setText(String.valueOf(topicGoodNumber));
                }
            } catch (Exception e) {
                ToastUtil.showToast(AccountHomeOtherActivity.this, e.getMessage());
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                return UserApi.getUserStatistics(userId);
            } catch (Exception e) {
                this.error = e;
            }
            return null;
        }
    }

    /**
     * background task
     */
    class UserInfoTask extends AsyncTask<Object, Integer, String> {

        private String userId;
        private Exception error;

        /**
         * Kept as a string because onCreate converts the owner id with String.valueOf before
         * passing it.
         */
        UserInfoTask(String userId) {
            this.userId = userId;
        }

        @Override
        protected void onPostExecute(String json) {
            // 异常处理
            if (error != null) {
                ToastUtil.showToast(AccountHomeOtherActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject response = new JSONObject(json);
                // 错误信息
                String errMsg = response.optString("err_msg");
                // On a server error the message takes the name's place, and both the content and
                // empty layouts are hidden.
                if (!TextUtils.isEmpty(errMsg)) {
                    nameText.setText(errMsg);
                    contentLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    // Replaces the whole userInfo object with server data, so the block menu and
                    // the next BlackListTask read this new instance.
                    userInfo = new UserInfo(response.optJSONObject("data"));
                    if (!TextUtils.isEmpty(userInfo.thumb)) {
                        String newThumb = userInfo.thumb.substring(0, userInfo.thumb.lastIndexOf("_") + 1) + "big";
                        ImageLoader.getInstance().displayImage(newThumb, avatarView);
                    }
                    customTitle.setText(userInfo.nick);
                    // 用户名
                    customTitle.setVisibility(View.INVISIBLE);
                    nameText.setText(userInfo.nick);
                    // 医院信息
                    hospitalText.setText(userInfo.companyInfo.name);
                    if (!TextUtils.isEmpty(userInfo.certifyFlg)) {
                        // Only these six flags set an icon; any other non-empty value leaves
                        // identityIcon as the layout defines it.
                        switch (userInfo.certifyFlg) {
                            //专家
                            case "expert":
                                identityIcon.setImageResource(R.drawable.account_ic_expert);
                                identityIcon.setVisibility(View.VISIBLE);
                                break;
                            //医师
                            case "doctor":
                                identityIcon.setImageResource(R.drawable.account_ic_doctor);
                                identityIcon.setVisibility(View.VISIBLE);
                                break;
                            //在校生
                            case "student":
                                identityIcon.setImageResource(R.drawable.account_ic_student);
                                identityIcon.setVisibility(View.VISIBLE);
                                break;
                            //药师
                            case "apothecary":
                                identityIcon.setImageResource(R.drawable.account_ic_apothecary);
                                identityIcon.setVisibility(View.VISIBLE);
                                break;
                            //护士
                            case "nurse":
                                identityIcon.setImageResource(R.drawable.account_ic_nurse);
                                identityIcon.setVisibility(View.VISIBLE);
                                break;
                            //技师
                            case "technician":
                                identityIcon.setImageResource(R.drawable.account_ic_technician);
                                identityIcon.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;

                        }
                    }
                    // 拉取用户统计信息
                    statsTask = new StatsTask(userInfo.userId);
                    statsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // The viewer id is re-read from preferences; the default "0" skips the follow
                    // check entirely.
                    AccountHomeOtherActivity.this.userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                    // 已登录
                    if (AccountHomeOtherActivity.this.userId > 0L) {
                        // 获取用户被关注状态
                        followTask = new FollowStatusTask(userInfo.userId, AccountHomeOtherActivity.this.userId);
                        followTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            } catch (Exception e) {
                // 用户信息加载接口的异常
                ToastUtil.showToast(AccountHomeOtherActivity.this, "网络异常", MessageType.NET);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                return UserApi.getUserInfo(token, userId);
            } catch (Exception e) {
                this.error = e;
            }
            return null;
        }
    }

    /**
     * Provides the two profile tabs and tracks the fragments currently attached.
     */
    class ProfilePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps position to the live fragment; filled in instantiateItem and cleared in
         * destroyItem.
         */
        private SparseArray<Fragment> fragmentCache = new SparseArray<>();

        ProfilePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Position 0 is the owner's content list and 1 the post list. A null userInfo or any other
         * index yields null, which onCreate prevents by finishing early.
         */
        @Override
        public Fragment getItem(int index) {
            LazyLoadFragment fragment = null;
            switch (index) {
                case 0:
                    if (userInfo != null) {
                        fragment = UserContentListFragment.newInstance(userInfo.userId);
                    }
                    break;
                case 1:
                    if (userInfo != null) {
                        fragment = PostListFragment.newInstance(userInfo.userId, null);
                    }
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a restored fragment rather than calling getItem, and
            // recording it here keeps the cache in step either way.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, fragment);
            return fragment;
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, not reuse
         * them.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * 监听页面左右滑动事件
     * 当页面左右滑动时改变tab选中状态
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Moves the tab indicator to the page the pager settled on, whether reached by swipe
            // or by tab click.
            tabLayout.setCurrent(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    static final Interpolator interpolator = new FastOutSlowInInterpolator();
}
