/*
 * Shows another user's profile screen: the target user is read from the intent extras, the header
 * views and a tabbed pager are built, and background requests then fill them in. onCreate starts
 * UserInfoTask, and also BlacklistStatusTask when a token is stored. UserInfoTask replaces
 * userInfo with the server record, refreshes the header, then starts StatsTask and, for a positive
 * stored login id, FollowStatusTask. All tasks write into the activity's shared view fields and
 * userInfo, so initViews must run before any task starts, and onDestroy cancels every task field
 * and dismisses every dialog or popup field. BlacklistTask toggles the block state on the server,
 * swaps the buttons and menu text, rewrites a comma-separated local block list keyed by the login
 * id, and sends a local broadcast.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.fragment.PostListFragment;
import cn.dorvebex.android.account.fragment.UserContentListFragment;
import cn.dorvebex.android.api.BlacklistApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.caseCommunication.listeners.CaseFragment;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.model.UserInfo;
import cn.dorvebex.android.login.task.AddBlacklistTask;
import cn.dorvebex.android.widget.CircleImageView;
import cn.dorvebex.android.widget.FixedTabsWithTipView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 其他用户的个人主页
 */
public class OtherInfoActivity extends BaseCompatActivity {
    /**
     * onActivityResult acts on this code only with RESULT_OK; that marks the user logged in,
     * rereads the session, and re-queries the follow relation.
     */
    private static final int REQUEST_CODE_LOGIN_BY_HEADER = 1;
    /**
     * Tab order must match the positions handled in TabsAdapter.getItem (0 activity feed, 1 posts,
     * 2 cases); getCount takes its value from tabTitleList, which drops the last title when user_id is zero.
     */
    private static String[] tabTitles = {"动态", "帖子", "病例"};
    private LinearLayout focusLayout;
    private LinearLayout fansLayout;
    private LinearLayout goodLayout;

    private TextView focusCountView;
    TextView fansCountView;
    private TextView goodCountView;

    TextView followButton;
    TextView messageButton;
    private LinearLayout blockButton;
    private TextView unblockButton;
    /**
     * Both ids come from int extras ("now_user_id" and "user_id"); Bundle.getInt yields 0 when a
     * key is absent. A userId of 0 removes the third tab title and makes TabsAdapter.getItem
     * return null for position 2.
     */
    private int nowUserId;
    private int userId;

    /**
     * Set only by FollowStatusTask from the server's "is_follow" value; it stays false until that
     * task succeeds.
     */
    boolean isFollowing = false;
    /**
     * True when a non-empty token was stored at onCreate, or after a successful login result; it
     * gates the blacklist status query and the initial disabled state of the follow button.
     */
    boolean isLoggedIn = false;

    private LinearLayout statsLayout;
    private LinearLayout contentContainer;

    /**
     * Starts as the serialized "user_info" extra or as a stub holding only the long "userid";
     * UserInfoTask later replaces it with the parsed server record. The nested tasks and the menu
     * dereference it directly, so onCreate finishes the activity when it would be null.
     */
    UserInfo userInfo;

    private ImageView backButton;
    private ImageView moreButton;
    private Toolbar toolbar;
    Context context;
    private CircleImageView avatarView;
    private TextView nameView;
    private ImageView roleIcon;
    private TextView departmentView;

    private FragmentManager fragmentManager;
    private FixedTabsWithTipView tabs;

    private List<String> tabTitleList;
    /**
     * Session token read from user prefs in onCreate and again after login; it is passed to every
     * UserApi and BlacklistApi call except getUserStatistics, and is the empty string when none is
     * stored.
     */
    private String userToken;
    TextView titleView;

    /**
     * Filled by StatsTask from the statistics response; each stays 0 until that task succeeds.
     */
    int focusCount;
    int fansCount;
    private int goodCount;

    AppBarState appBarState;
    private AppBarLayout appBar;

    /**
     * Each task is kept in a field so onDestroy can cancel it; starting a new request overwrites
     * the field, so only the latest instance of each kind is cancelled there.
     */
    private UserInfoTask userInfoTask;
    private StatsTask statsTask;
    private FollowStatusTask followStatusTask;
    AddBlacklistTask noteTask;
    BlacklistTask blacklistTask;
    private BlacklistStatusTask blacklistStatusTask;

    Dialog confirmDialog;
    PopupWindow moreMenu;
    Dialog tipDialog;
    private TextView blacklistMenuItem;
    /**
     * Signed-in user id parsed from the "user_id" string pref, with "0" as the default; it is set
     * after UserInfoTask succeeds or after a login result, and it also keys the local block list
     * preference.
     */
    long loginUserId;
    public PtrFrameLayout refreshLayout;

    static final Interpolator interpolator = new FastOutSlowInInterpolator();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOGIN_BY_HEADER) {
                isLoggedIn = true;
                userToken = PrefsHolder.userPrefs.getString("user_token", "");
                // The "0" default parses to 0, which skips the follow query below when no id is
                // stored.
                loginUserId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                if (loginUserId > 0) {
                    followStatusTask = new FollowStatusTask(userInfo.userId, loginUserId);
                    followStatusTask.execute();
                }
            }
        }
    }

    TaskSuccessListener blockCallback = new OtherInfoLikeTaskListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // The serialized object wins; only when it is missing does the code fall back to the
            // long "userid" extra, and an id of 0 leaves userInfo null so the activity closes
            // below.
            userInfo = (UserInfo) bundle.getSerializable("user_info");
            if (userInfo == null) {
                long userId = bundle.getLong("userid");
                if (userId != 0){
                    userInfo = new UserInfo();
                    try{
                        userInfo.userId = userId;
                    } catch (Exception e){
                        userInfo = null;
                    }
                }
            }
            // These keys differ from the fallback above: "user_id" and "now_user_id" are ints used
            // for the case tab, while "userid" is a long used to build the stub.
            this.userId = bundle.getInt("user_id");
            this.nowUserId = bundle.getInt("now_user_id");
        }
        // Finishing before setContentView and returning keeps the rest of onCreate from touching a
        // null userInfo.
        if (userInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_user_profile2);

        context = this;

        // Any non-empty token counts as logged in; the stored user id is not checked here.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (!TextUtils.isEmpty(userToken)) {
            isLoggedIn = true;
        }

        fragmentManager = getSupportFragmentManager();
        // Arrays.asList gives a fixed-size view of the static array; with three titles, subList(0,
        // 3 - 1) keeps indices 0 and 1, so the pager has two pages.
        tabTitleList = Arrays.asList(tabTitles);
        if (this.userId == 0) {
            tabTitleList = tabTitleList.subList(0, tabTitles.length - 1);
        }

        initViews();
        bindListeners();

        // The profile is fetched by the id from the intent on the thread pool executor, so it runs
        // in parallel with the blacklist status query instead of queuing behind it on the default
        // serial executor.
        userInfoTask = new UserInfoTask(String.valueOf(userInfo.userId));
        userInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The blacklist status query needs a token, so guests skip it and both block buttons keep
        // their layout-defined visibility.
        if (isLoggedIn) {
            blacklistStatusTask = new BlacklistStatusTask(userInfo.userId);
            blacklistStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (userInfoTask != null) {
            userInfoTask.cancel(true);
            userInfoTask = null;
        }
        if (followStatusTask != null) {
            followStatusTask.cancel(true);
            followStatusTask = null;
        }
        if (statsTask != null) {
            statsTask.cancel(true);
            statsTask = null;
        }
        if (noteTask != null) {
            noteTask.cancel(true);
            noteTask = null;
        }
        if (blacklistStatusTask != null) {
            blacklistStatusTask.cancel(true);
            blacklistStatusTask = null;
        }
        if (blacklistTask != null){
            blacklistTask.cancel(true);
            blacklistTask = null;
        }

        // Dialogs and the popup are tied to this activity's window, so they are dismissed before
        // the window goes away.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (moreMenu != null) {
            moreMenu.dismiss();
            moreMenu = null;
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    /**
     * Must run after initViews; the toolbar, back and more buttons are null-checked because they
     * are only found when an action bar exists, while the stats layouts, buttons, appBar and
     * unblockButton are assumed present in the layout.
     */
    private void bindListeners() {
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new OtherInfoCloseListener(this));
        }
        if (backButton != null) {
            backButton.setOnClickListener(new OtherInfoBackListener(this));
        }

        if (moreButton != null) {
            moreButton.setOnClickListener(new PopupToggleListener(this));
        }

        focusLayout.setOnClickListener(new FansClickListener(this));
        fansLayout.setOnClickListener(new FocusClickListener(this));
        goodLayout.setOnClickListener(new TopicClickListener(this));

        followButton.setOnClickListener(new FollowClickListener(this));

        messageButton.setOnClickListener(new EmailClickListener(this));
        appBar.addOnOffsetChangedListener(new AppBarOffsetListener(this));
        unblockButton.setOnClickListener(new OtherInfoBlacklistClickListener(this));
    }

    /**
     * Fills the name and avatar from the intent's userInfo so the header shows something before
     * UserInfoTask returns, then sets up the custom action bar and ties the tabs, pager and
     * adapter together.
     */
    private void initViews() {
        setupStatusBar();
        setupWindow();

        followButton = findViewById(R.id.txt_f);
        // A logged-in user cannot tap follow until FollowStatusTask has loaded the real state and
        // enabled the button; guests keep it enabled.
        if (isLoggedIn) {
            followButton.setEnabled(false);
        }
        messageButton = findViewById(R.id.txt_message);
        blockButton = findViewById(R.id.btn_block);
        unblockButton = findViewById(R.id.btn_unblock);
        LinearLayout userLayout = findViewById(R.id.layout_user);
        nameView = userLayout.findViewById(R.id.txt_name);
        avatarView = userLayout.findViewById(R.id.avatar_iv);
        roleIcon = userLayout.findViewById(R.id.iv_role);
        departmentView = userLayout.findViewById(R.id.txt_department);
        nameView.setText(userInfo.nick);
        if (!TextUtils.isEmpty(userInfo.thumb)) {
            // The full-size avatar URL keeps everything up to and including the last underscore
            // and appends "big"; for example "p/u_s.jpg" becomes "p/u_big".
            String avatar = userInfo.thumb.substring(0, userInfo.thumb.lastIndexOf("_") + 1) + "big";
            ImageLoader.getInstance().displayImage(avatar, avatarView);
        }

        focusLayout = userLayout.findViewById(R.id.layout_focus);
        fansLayout = userLayout.findViewById(R.id.layout_fans);
        goodLayout = userLayout.findViewById(R.id.layout_good);
        focusCountView = userLayout.findViewById(R.id.txt_focus_count);
        fansCountView = userLayout.findViewById(R.id.txt_fans_count);
        goodCountView = userLayout.findViewById(R.id.txt_good_count);

        statsLayout = userLayout.findViewById(R.id.layout_stats);

        contentContainer = findViewById(R.id.content_layout);

        ViewPager contentPager = findViewById(R.id.content_vp);

        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating against the toolbar with attachToRoot false gives the view proper layout
            // params, while setCustomView below does the actual attaching.
            View customActionBarView = inflater.inflate(R.layout.layout_user_info_title, toolbar, false);
            backButton = customActionBarView.findViewById(R.id.btn_back);
            moreButton = customActionBarView.findViewById(R.id.btn_more);
            moreButton.setVisibility(View.GONE);
            titleView = customActionBarView.findViewById(R.id.custom_title);
            // The default up arrow and title are replaced by the custom view, whose back button
            // handles navigation.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(customActionBarView);
        }

        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        // The collapsing layout's own title is disabled so it does not draw over the custom title
        // view.
        collapsingToolbar.setTitleEnabled(false);
        appBar = findViewById(R.id.app_bar);
        tabs = findViewById(R.id.tabs);
        // The tabs and the adapter both take their size from tabTitleList, so the tab count and
        // the page count stay equal.
        tabs.setAllTitle(tabTitleList);
        tabs.setViewPager(contentPager);
        tabs.setAnim(true);
        contentPager.setAdapter(new TabsAdapter(fragmentManager));
        contentPager.addOnPageChangeListener(new PageChangeListener());
    }

    /**
     * The popup is built lazily on first use and reused; its blacklist item label is refreshed on
     * every call from userInfo.blocked, so it reflects the latest status or toggle result. Opening
     * it dims the activity window to 0.7 alpha.
     */
    final void showMoreMenu() {
        if (moreMenu == null) {
            moreMenu = new PopupWindow(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View menuView = inflater.inflate(R.layout.popup_more_menu, null);
            // BlacklistTask also enables, disables and relabels this item, and it reads the same
            // field.
            blacklistMenuItem = menuView.findViewById(R.id.btn_unblock);
            moreMenu.setContentView(menuView);
            // With outside touches allowed and a background drawable set, a tap outside the popup
            // closes it.
            moreMenu.setOutsideTouchable(true);
            moreMenu.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.popup_menu_bg, null));
            moreMenu.setOnDismissListener(new OtherInfoPopupDismissListener(this));
            blacklistMenuItem.setOnClickListener(new BlockClickListener(this));
        }
        if (userInfo.blocked) {
            blacklistMenuItem.setText("解除黑名单");
        } else {
            blacklistMenuItem.setText("加黑名单");
        }
        // Focusable is set before showing, and update() applies the flag to an already built
        // popup.
        moreMenu.setFocusable(true);
        moreMenu.update();
        moreMenu.showAsDropDown(moreButton);
        // The window attributes are changed in place and written back; FLAG_DIM_BEHIND plus alpha
        // 0.7 gives the 70% dim while the menu is open.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Each call builds a fresh confirm/cancel dialog and overwrites confirmDialog so onDestroy can
     * dismiss the latest one. Only the confirm button gets a listener, which carries the target
     * view, id and success callback; cancel just closes.
     */
    void showBlockDialog(TextView targetView, long targetId, TaskSuccessListener listener) {
        confirmDialog = DialogUtils.createDualButtonDialog(context, context.getString(R.string.string_unblock_msg), null, null,
                getString(R.string.string_confirm), getString(R.string.string_cancel),
                new OtherInfoDeleteClickListener(this, targetView, targetId, listener), null);
        confirmDialog.show();
    }

    /**
     * Queries the login user's blacklist for the target, with the fixed arguments "user", 0L and
     * 5. A non-empty data_list means the target is blocked: the flag is set and the unblock button
     * replaces the block button.
     */
    class BlacklistStatusTask extends AsyncTask<Object, Integer, String> {

        private long targetUserId;
        private Exception error;

        BlacklistStatusTask(long userId) {
            targetUserId = userId;
        }

        @Override
        protected void onPostExecute(String result) {
            // Transport failures are only logged, so the buttons keep their current state.
            if (error != null) {
                Log.e(TAG, error.toString());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                // A non-empty err_msg is logged and the result ignored; optString returns "" when
                // the key is missing.
                String errCode = json.optString("err_msg");
                if (!TextUtils.isEmpty(errCode)) {
                    Log.e(TAG, errCode);
                    return;
                }
                JSONArray dataList = json.optJSONArray("data_list");
                // Any entry counts as blocked; a missing or empty array counts as not blocked.
                if (dataList != null && dataList.length() > 0) {
                    userInfo.blocked = true;
                    unblockButton.setVisibility(View.VISIBLE);
                    blockButton.setVisibility(View.GONE);
                } else {
                    userInfo.blocked = false;
                    unblockButton.setVisibility(View.GONE);
                    blockButton.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                ToastUtil.showToast(OtherInfoActivity.this, "网络异常", MessageType.NET);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String jStr;
            try {
                jStr = BlacklistApi.getBlacklist(userToken, targetUserId, "user", 0L, 5);
            } catch (Exception e) {
                jStr = null;
                error = e;
            }
            return jStr;
        }
    }

    /**
     * Keeps the tab indicator on the page the user swiped to; the scroll callbacks are
     * intentionally empty.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            tabs.setCurrent(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for a
     * position. The SparseArray records instantiated fragments by position and drops them in
     * destroyItem. POSITION_NONE makes the pager re-resolve every page whenever
     * notifyDataSetChanged is called.
     */
    class TabsAdapter extends FragmentPagerAdapter {
        private SparseArray<Fragment> fragments = new SparseArray<>();

        TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 is the user's content list, 1 is the post list with a null second argument,
         * and 2 is the case list; a failed guard returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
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
                case 2:
                    if (userId != 0) {
                        fragment = new CaseFragment();
                        // CaseFragment reads its setup from these arguments: the source "other",
                        // the two int ids from the intent, and type "qa".
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "other");
                        bundle.putInt("user_id", userId);
                        bundle.putInt("now_user_id", nowUserId);
                        bundle.putString("type", "qa");
                        fragment.setArguments(bundle);
                    }
                    break;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cache entry is removed before the superclass detaches the fragment, so the array
            // holds only live pages.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return tabTitleList.size();
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already in the manager or creates one via
            // getItem; either way it is cached under its position.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * The action "add" blocks the user; any other string is treated as removal. The target id is
     * captured from userInfo when the task is constructed.
     */
    class BlacklistTask extends AsyncTask<Object, Integer, String> {

        /**
         * Set on the main thread in onPreExecute and read in doInBackground; when false, no
         * request is made and onPostExecute shows the offline toast.
         */
        private boolean networkAvailable = false;
        private String action;
        private long targetUserId;
        private Exception error;

        BlacklistTask(String action) {
            this.targetUserId = userInfo.userId;
            this.action = action;
        }

        @Override
        public void onPostExecute(String jStr) {
            // Both controls disabled in onPreExecute are re-enabled first, so every outcome,
            // including failures, restores them.
            unblockButton.setEnabled(true);
            blacklistMenuItem.setEnabled(true);
            if (!networkAvailable) {
                ToastUtil.showToast(OtherInfoActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            if (error != null) {
                ToastUtil.showToast(OtherInfoActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(jStr)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(jStr);
                String errCode = json.optString("err_msg");
                if (!TextUtils.isEmpty(errCode)) {
                    throw new Exception(errCode);
                }
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtil.showToast(OtherInfoActivity.this, errMsg);
                    return;
                }

                // The local list is a comma-separated id string keyed by the login user's id, and
                // it defaults to "" when absent.
                String userBlackUsers = PrefsHolder.settingPrefs.getString("user_black_users_" + loginUserId, "");
                String tmpStr = targetUserId + ",";
                String newBlackUsers;
                // Adding guarantees a leading and trailing comma; for example "" becomes "," and
                // then ",42,", and ",42," plus "7," becomes ",42,7,", which lets removal search
                // for ",id,".
                if (action.equals("add")) {
                    userInfo.blocked = true;
                    blacklistMenuItem.setText("解除黑名单");
                    unblockButton.setVisibility(View.VISIBLE);
                    blockButton.setVisibility(View.GONE);
                    newBlackUsers = userBlackUsers;
                    if (!newBlackUsers.endsWith(",")) {
                        newBlackUsers += ",";
                    }
                    newBlackUsers += tmpStr;
                } else {
                    ToastUtil.showToast(OtherInfoActivity.this, "解除成功");
                    userInfo.blocked = false;
                    blacklistMenuItem.setText("加入黑名单");
                    unblockButton.setVisibility(View.GONE);
                    blockButton.setVisibility(View.VISIBLE);
                    newBlackUsers = userBlackUsers;
                    // The search pattern is ",id," with commas on both sides, so removing 4 from
                    // ",42,4," only matches the last entry; the comma before it stays. The result is ",42,".
                    tmpStr = "," + tmpStr;
                    int pos = newBlackUsers.indexOf(tmpStr);
                    // 本地记录中可能没有该用户
                    if (pos >= 0) {
                        // Keeping pos + 1 characters keeps the leading comma: removing 42 from
                        // ",42,7," finds pos 0 and gives "," + "7," = ",7,".
                        newBlackUsers = newBlackUsers.substring(0, pos + 1) + newBlackUsers.substring(pos + tmpStr.length());
                    }
                }

                // apply() writes the preference asynchronously; the broadcast below is sent
                // without waiting for the disk write.
                SharedPreferences.Editor settings = PrefsHolder.settingPrefs.edit();
                settings.putString("user_black_users_" + loginUserId, newBlackUsers);
                settings.apply();

                // 发送广播
                LocalBroadcastManager.getInstance(OtherInfoActivity.this.getApplicationContext()).sendBroadcast(
                        new Intent("cn.dorvebex.android.broadcase.USER_BLACK_CHANGE_BROADCAST"));

            } catch (Exception e) {
                // Any JSON error, or an err_msg thrown above, is shown as a toast with its
                // message.
                ToastUtil.showToast(OtherInfoActivity.this, e.getMessage());
            }
        }

        @Override
        public void onPreExecute() {
            // A network type of 0 counts as no connection; the controls are disabled so a second
            // toggle cannot start while this one runs.
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;
            unblockButton.setEnabled(false);
            blacklistMenuItem.setEnabled(false);
        }

        @Override
        public String doInBackground(Object... params) {
            String jStr = null;
            try {
                if (networkAvailable) {
                    jStr = BlacklistApi.updateBlacklist(userToken, targetUserId, "user", action);
                }
            } catch (Exception e) {
                error = e;
            }
            return jStr;
        }
    }

    /**
     * Fetches the profile by its string id. On success it replaces userInfo with the parsed "data"
     * object, refreshes the header, and only then chains StatsTask and FollowStatusTask, so both
     * use the server's user id.
     */
    class UserInfoTask extends AsyncTask<Object, Integer, String> {

        private Exception error;
        private String userId;

        UserInfoTask(String userId) {
            this.userId = userId;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showToast(OtherInfoActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                // The server's message is shown in place of the name, the stats and tab content
                // are hidden, and no follow-up tasks start.
                if (!TextUtils.isEmpty(errMsg)) {
                    nameView.setText(errMsg);

                    statsLayout.setVisibility(View.GONE);
                    contentContainer.setVisibility(View.GONE);
                    return;
                }
                // From here on userInfo is the server record, and the menu, BlacklistTask and the
                // follow query all read this new object.
                userInfo = new UserInfo(json.optJSONObject("data"));
                if (!TextUtils.isEmpty(userInfo.thumb)) {
                    String avatar = userInfo.thumb.substring(0, userInfo.thumb.lastIndexOf("_") + 1) + "big";
                    ImageLoader.getInstance().displayImage(avatar, avatarView);
                }
                titleView.setText(userInfo.nick);
                // The toolbar title is filled but left invisible; only the header name is shown at
                // this point.
                titleView.setVisibility(View.INVISIBLE);
                nameView.setText(userInfo.nick);
                departmentView.setText(userInfo.carClassInfo.name);
                // Mapping goes in two steps, string to index to icon; for example "nurse" gives 4
                // and the nurse icon. Unknown strings keep -1, and "other" maps to 6, and neither
                // matches an icon case, so the role icon is left as it was.
                if (!TextUtils.isEmpty(userInfo.certifyFlg)) {
                    int certifyFlg = -1;
                    String certifyFlgStr = userInfo.certifyFlg;
                    switch (certifyFlgStr) {
                        case "expert":
                            certifyFlg = 0;
                            break;
                        case "doctor":
                            certifyFlg = 1;
                            break;
                        case "student":
                            certifyFlg = 2;
                            break;
                        case "apothecary":
                            certifyFlg = 3;
                            break;
                        case "nurse":
                            certifyFlg = 4;
                            break;
                        case "technician":
                            certifyFlg = 5;
                            break;
                        case "other":
                            certifyFlg = 6;
                            break;
                    }
                    switch (certifyFlg) {
                        case 0:
                            roleIcon.setImageResource(R.drawable.ic_cert_expert_icon);
                            roleIcon.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            roleIcon.setImageResource(R.drawable.ic_cert_doctor_icon);
                            roleIcon.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            roleIcon.setImageResource(R.drawable.ic_cert_student_icon);
                            roleIcon.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            roleIcon.setImageResource(R.drawable.ic_cert_apothecary_icon);
                            roleIcon.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            roleIcon.setImageResource(R.drawable.ic_cert_nurse_icon);
                            roleIcon.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            roleIcon.setImageResource(R.drawable.ic_cert_technician_icon);
                            roleIcon.setVisibility(View.VISIBLE);
                            break;
                    }
                }

                statsTask = new StatsTask(userInfo.userId);
                statsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // Parsed the same way as in onActivityResult; a stored id of 0 skips the follow
                // query for guests.
                loginUserId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                if (loginUserId > 0) {
                    followStatusTask = new FollowStatusTask(userInfo.userId, loginUserId);
                    followStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (Exception e) {
                ToastUtil.showToast(OtherInfoActivity.this, "网络异常", MessageType.NET);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String jStr = null;
            try {
                jStr = UserApi.getUserInfo(userToken, userId);
            } catch (Exception e) {
                error = e;
            }
            return jStr;
        }
    }

    /**
     * Asks whether the login user follows the target; the result sets isFollowing, the follow
     * button's text and selection, and the message button's visibility. Its loginUserId field
     * shadows the activity's field of the same name.
     */
    class FollowStatusTask extends AsyncTask<Object, Integer, String> {

        private long targetUserId;
        private long loginUserId;
        private Exception error;

        FollowStatusTask(long targetUserId, long loginUserId) {
            this.targetUserId = targetUserId;
            this.loginUserId = loginUserId;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showToast(OtherInfoActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // Only the exact string "Y" means following; a missing field reads as "" and
                    // counts as not following.
                    if ("Y".equals(data.optString("is_follow"))) {
                        isFollowing = true;
                        followButton.setText(getString(R.string.string_already_focus));
                        followButton.setSelected(true);
                        messageButton.setVisibility(View.VISIBLE);
                    } else {
                        isFollowing = false;
                        followButton.setText(getString(R.string.string_focus));
                        // Only the not-following branch sets a background resource; the following
                        // state relies on the selected state.
                        followButton.setBackgroundResource(R.drawable.button_style_block2);
                        followButton.setSelected(false);
                        messageButton.setVisibility(View.GONE);
                    }
                    // The button is enabled only when a data object arrived; otherwise a logged-in
                    // user's button stays disabled from initViews.
                    followButton.setEnabled(true);
                }

            } catch (Exception e) {
                ToastUtil.showToast(OtherInfoActivity.this, e.getMessage());
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String jStr = null;
            try {
                jStr = UserApi.checkFollowed(userToken, targetUserId, loginUserId);
            } catch (Exception e) {
                error = e;
            }
            return jStr;
        }
    }

    /**
     * Loads the follow, fan and good-topic counts without a token and writes them into the three
     * header counters.
     */
    class StatsTask extends AsyncTask<Object, Integer, String> {

        private long targetUserId;
        private Exception error;

        StatsTask(long targetUserId) {
            this.targetUserId = targetUserId;
        }

        @Override
        protected void onPostExecute(String result) {
            if (error != null) {
                ToastUtil.showToast(OtherInfoActivity.this, error.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // optInt returns 0 for any missing key, so an incomplete response shows zeros
                    // instead of failing.
                    focusCount = data.optInt("focus_cnt");
                    fansCount = data.optInt("funs_cnt");
                    goodCount = data.optInt("topic_good_number");

                    focusCountView.setText(String.valueOf(focusCount));
                    fansCountView.setText(String.valueOf(fansCount));
                    goodCountView.setText(String.valueOf(goodCount));

                }
            } catch (Exception e) {
                ToastUtil.showToast(OtherInfoActivity.this, e.getMessage());
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String jStr = null;
            try {
                jStr = UserApi.getUserStatistics(targetUserId);
            } catch (Exception e) {
                error = e;
            }
            return jStr;
        }
    }

    /**
     * Possible values for the appBarState field, with the names spelled as they stand.
     */
    enum AppBarState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

}
