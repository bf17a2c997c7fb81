/*
 * Shows a tab strip and pager whose first page is a fixed recommend tab and whose other pages each
 * show one of the user's groups. On create, cached groups are loaded when a token exists. When
 * user_id is positive, GroupListTask fetches the list; otherwise sample groups are shown.
 * showGroups rebuilds titles and pages from the shared groups list, which the adapter and the page
 * listener index with a fixedTabCount offset. Receivers registered in onResume and removed in
 * onPause refetch on group changes or login. Results with request code 2 open a post's group, and
 * code 3 replaces the list.
 */
package cn.dorvebex.android.group.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.api.GroupApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.group.topic.GroupTopicFragment;
import cn.dorvebex.android.group.topic.TopicListFragment;
import cn.dorvebex.android.discuss.model.Post;
import cn.dorvebex.android.html.ResponseParser;
import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GroupListActivity extends BaseCompatActivity {

    private GroupListTask groupListTask;
    private GroupPagerAdapter pagerAdapter;
    private HorizontalScrollTabView tabView;
    private ViewPager viewPager;
    private ImageView moreButton;
    private BroadcastReceiver groupChangeReceiver;
    private BroadcastReceiver loginReceiver;

    private AppDao cache;
    private String cacheKey;

    /**
     * Set to the group of the selected page; it keeps its last value when the fixed tab is
     * selected.
     */
    private cn.dorvebex.android.discuss.model.TopicGroup currentGroup;
    private String userToken;
    /**
     * Becomes true from a non-empty token in onCreate or from a positive user id.
     */
    private boolean loggedIn = false;

    FragmentManager fragmentManager = getSupportFragmentManager();

    /**
     * Element i belongs to page i + fixedTabCount. Reloads replace this list rather than change
     * it, and getItem reads it when a fragment is created.
     */
    private ArrayList<cn.dorvebex.android.discuss.model.TopicGroup> groups = new ArrayList<cn.dorvebex.android.discuss.model.TopicGroup>();

    private ArrayList<String> tabTitles = new ArrayList<String>();

    Map<String, Object> groupMap = new HashMap<String, Object>();
    long userId;

    Context context;

    /**
     * Number of leading pages that are not groups; showGroups adds exactly one fixed title, which
     * matches this value. Example: page 3 maps to groups.get(2).
     */
    private int fixedTabCount = 1;    // 固定tab数量


    /**
     * Only RESULT_OK is handled. Code 2 puts the returned post's topic group into the same bundle
     * under "group" and opens GroupTopicListActivity with all of its extras. Code 3 replaces the
     * list with "user_group_list"; a null list is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    Bundle bomb = data.getExtras();

                    if (bomb != null) {
                        Post mPost = (Post) bomb.getSerializable("data");
                        if (mPost != null) {
                            bomb.putSerializable("group", mPost.topic.group);
                            Intent intent = new Intent(context, GroupTopicListActivity.class);
                            intent.putExtras(bomb);
                            startActivity(intent);
                        }
                    }
                    break;
                case 3:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        ArrayList<cn.dorvebex.android.discuss.model.TopicGroup> tempSerList = (ArrayList<cn.dorvebex.android.discuss.model.TopicGroup>) extras.getSerializable("user_group_list");
                        if (tempSerList != null) {
                            this.groups = tempSerList;
                            showGroups(this.groups);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        context = this;
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (!TextUtils.isEmpty(userToken))
            loggedIn = true;

        // The cache is read only when a token exists; otherwise cacheKey stays null, and
        // GroupListTask then never saves a response.
        try{
            this.cache = DatabaseManager.getInstance(context.getApplicationContext());
            if (this.cache != null && this.loggedIn) {
                cacheKey = "group_mine";
                String json = this.cache.getCacheData(cacheKey);
                this.groups = ResponseParser.parseGroupList(json);
            }
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
        }

        // Runs after the cache read so that cached tabs can appear before the network reply
        // arrives.
        initViews();
        bindClickListeners();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (this.groupListTask != null) {
            this.groupListTask.cancel(true);
            this.groupListTask = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both receivers are active only between resume and pause; onResume creates new instances
        // each time.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(groupChangeReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(loginReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        groupChangeReceiver = new GroupChangeReceiver();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(groupChangeReceiver, new IntentFilter("cn.dorvebex.android.broadcast.USER_GROUP_CNANGED"));
        final IntentFilter intentFilter = new IntentFilter("cn.dorvebex.android.broadcase.LOGIN_REFRESH_BROADCAST");
        loginReceiver = new LoginRefreshReceiver();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(loginReceiver, intentFilter);
    }

    private void bindClickListeners() {
        moreButton.setOnClickListener(new JoinGroupClickListener(this));
    }

    private void initViews() {
        // Above API 29 the helper is used, since it calls setDecorFitsSystemWindows, which needs
        // API 30; older versions set only the light status bar and fullscreen layout flags.
        if(Build.VERSION.SDK_INT > 29) {
            setTransparentStatusBar(android.R.color.transparent);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }

        viewPager = findViewById(R.id.view_pager);
        tabView = findViewById(R.id.tab_view);
        tabView.setTabSpacing(
                NetworkUtil.dpToPx(context, 16.0F),
                NetworkUtil.dpToPx(context, 64.0F)
        );
        moreButton = findViewById(R.id.add_group_icon);
        //获取userId
        String strUserId = PrefsHolder.userPrefs.getString("user_id", "0");
        this.userId = Long.parseLong(strUserId);
        // A logged-in user sees the cached groups at once and then a network refresh; otherwise
        // sample groups are shown and nothing is fetched.
        if (this.userId > 0) {
            loggedIn = true;
            if (this.groups != null)
                showGroups(this.groups);

            this.groupListTask = new GroupListTask(this.userId);
            this.groupListTask.execute();

        } else {
            this.groups = ResponseParser.sampleGroups();
            showGroups(this.groups);
        }
    }

    protected void setTransparentStatusBar(int colorResId) {
        Window window = getWindow();
        window
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                );

        // Called only when the SDK is above 29, as initViews checks.
        window.setDecorFitsSystemWindows(true);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(colorResId));
    }

    /**
     * Rebuilds all tabs from the list. A null list keeps the current tabs; an empty list leaves
     * only the fixed tab. Each group's
     * isMember is reset to false. groupMap is keyed by name, so if two groups share a name, the
     * last one wins.
     */
    private void showGroups(ArrayList<cn.dorvebex.android.discuss.model.TopicGroup> groups) {
        try {
            if (groups == null) {
                return;
            }
            // Old pages and lookup entries are cleared before the rebuild.
            viewPager.removeAllViews();
            groupMap.clear();
            tabTitles.clear();

            // This one fixed title is what fixedTabCount counts.
            tabTitles.add("推荐");

            for (int i = 0; i < groups.size(); i++) {
                cn.dorvebex.android.discuss.model.TopicGroup mTopicGroup = groups.get(i);
                mTopicGroup.isMember = false;
                tabTitles.add(mTopicGroup.name);
                groupMap.put(mTopicGroup.name, mTopicGroup);
            }
            tabView.setAllTitle(tabTitles);

            String[] resultsTitles = new String[tabTitles.size()];
            for (int i = 0; i < tabTitles.size(); i++) {
                String title = tabTitles.get(i);
                resultsTitles[i] = title;
            }

            // The first call creates the adapter and attaches the page listener once. Later calls
            // swap the titles, which raises the adapter's generation, so every page gets a new
            // item id, and then jump to page 0.
            if (pagerAdapter == null) {
                pagerAdapter = new GroupPagerAdapter(fragmentManager, resultsTitles);
                viewPager.setAdapter(pagerAdapter);
                viewPager.addOnPageChangeListener(new CurrentGroupPageListener());
                tabView.setViewPager(viewPager);
            } else {
                tabView.setViewPager(viewPager);
                pagerAdapter.setTitles(resultsTitles);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class LoginRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter matches this action as well; the check only guards the handler.
            if (!"cn.dorvebex.android.broadcase.LOGIN_REFRESH_BROADCAST".equals(intent.getAction())) {
                return;
            }

            // If the id is now positive, a running fetch is cancelled and replaced; otherwise the
            // sample groups are shown.
            userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
            if (userId > 0) {
                loggedIn = true;
                if (groupListTask != null)
                    groupListTask.cancel(true);

                groupListTask = new GroupListTask(userId);
                groupListTask.execute();

            } else {
                groups = ResponseParser.sampleGroups();
                showGroups(groups);
            }
        }

    }


    /**
     * Refetches with the current userId on every group-change broadcast, without checking whether
     * it is positive.
     */
    private class GroupChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (groupListTask != null)
                groupListTask.cancel(true);
            groupListTask = new GroupListTask(userId);
            groupListTask.execute();
        }
    }

    private class CurrentGroupPageListener implements ViewPager.OnPageChangeListener {


        public CurrentGroupPageListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // The fixed tab leaves currentGroup unchanged; for example, position 2 selects
            // groups.get(1).
            if (position >= fixedTabCount) {
                currentGroup = groups.get(position - fixedTabCount);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public class GroupPagerAdapter extends FragmentPagerAdapter {

        private FragmentManager fragmentManager;
        private String[] titles;
        private int pageIndex = 0;
        /**
         * Raised by each setTitles call and used in item ids, so that old fragments are not reused
         * for new titles.
         */
        private int generation = 0;

        GroupPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            fragmentManager = fm;
            this.titles = titles;
        }

        public void setTitles(String[] titles) {
            this.titles = titles;
            generation++;
        }

        @Override
        public long getItemId(int position) {
            // Generation goes in the high 32 bits and position in the low bits; for example,
            // generation 2 and position 3 give 8589934595. FragmentPagerAdapter looks fragments up
            // by this id, so a new generation makes it create new fragments.
            return ((long) generation << 32) | position;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment mFragment;
            // Page 0 is the recommend list; every other page shows groups[position - 1], read from
            // the list as it is when the fragment is created.
            if (position == 0) {
                mFragment =  TopicListFragment.newInstance();
            } else {
                mFragment =  GroupTopicFragment.newInstance(groups.get(position - fixedTabCount));
            }
            return mFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every notifyDataSetChanged makes the pager drop and rebuild all of its pages.
            return POSITION_NONE;
        }

    }

    class GroupListTask extends AsyncTask<Object, Integer, String> {

        /**
         * Taken when the task is built, so a later change to the activity's userId does not affect
         * a request already running.
         */
        private long userId;
        private boolean hasNetwork = false;
        private Exception error;

        GroupListTask(long userId) {
            this.userId = userId;
        }

        @Override
        protected void onPostExecute(String data) {

            // No network and request errors are shown as toasts, and the current tabs are kept.
            if (!this.hasNetwork) {
                ToastUtil.showToast(GroupListActivity.this, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            } else if (this.error != null) {
                ToastUtil.showToast(GroupListActivity.this, this.error.getMessage(), MessageType.NET);
                return;
            } else if (TextUtils.isEmpty(data)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(data);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    String resultCode = json.optString("result_code");
                    // Result code 20002 logs the user out, and any other error message is shown as
                    // a toast; in both cases the groups are unchanged.
                    if ("20002".equals(resultCode)) {
                        LoginHelper.logout(context);
                    } else {
                        ToastUtil.showToast(GroupListActivity.this, errMsg);
                    }
                    return;
                }

                groups = ResponseParser.parseGroupList(data);
                // An empty data_list parses to null: no groups, so only the fixed tab stays.
                if (groups == null) {
                    groups = new ArrayList<cn.dorvebex.android.discuss.model.TopicGroup>();
                }
                showGroups(groups);
                // Runs inside the try block, so the body is saved only when parsing succeeds. It
                // saves only when cacheKey was set in onCreate.
                if(cache != null && !TextUtils.isEmpty(cacheKey)){
                    cache.saveCacheData(cacheKey,data);
                }
            } catch (Exception e) {
                // If parsing throws, groups may already have been replaced, but the body is not
                // cached.
                ToastUtil.showToast(GroupListActivity.this, "网络异常", MessageType.NET);
            }
        }

        @Override
        protected void onPreExecute() {
            // Checked on the UI thread before the background step; type 0 means no connection.
            this.hasNetwork = NetworkUtil.getNetworkType(context) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            // Stays null when there is no network or the request throws; the exception is kept for
            // onPostExecute.
            String data = null;
            try {
                if (this.hasNetwork) {
                    data = GroupApi.getUserGroups(userId);
                }
            } catch (Exception e) {
                this.error = e;
            }

            return data;
        }

    }

}
