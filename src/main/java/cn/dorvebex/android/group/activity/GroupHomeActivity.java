/*
 * Hosts two embedded activities, a follow list and a group list, started through
 * LocalActivityManager, and shows their decor views as the two pages of a ViewPager, opening on
 * the group list page. When a page is selected, the tab highlight is updated and an analytics
 * event is sent. Selecting the follow page without a positive stored user id starts login and
 * switches back to the group page. On each resume with a logged-in id, a background task fetches
 * the blacklist and stores the blocked user ids in settings prefs. Activity results with request
 * codes 3 and 5 are passed on to the embedded group and follow activities.
 */
package cn.dorvebex.android.group.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.api.BlacklistApi;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.chenenyu.router.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends ActivityGroup so that child activities run inside this one and their windows can be used
 * as ordinary views.
 */
@Route(value = "group_home")
public class GroupHomeActivity extends ActivityGroup{

    private static final String TAG = GroupHomeActivity.class.getName();

    /**
     * Holds the latest blacklist fetch started in onResume so that onDestroy can cancel it.
     */
    private BlackUsersTask blackUsersTask;
    public TextView titleText;

    public cn.dorvebex.android.discuss.model.TopicGroup user;
    /**
     * Zero or less means no logged-in user; it is also re-read when the follow page is selected,
     * and the blacklist prefs key is built from it.
     */
    private long userId;


    private LocalActivityManager localActivityManager;

    String userToken;
    Activity activity;

    private ImageView topLeftIcon;
    private ImageView topRightIcon;
    private TextView followTab;
    private TextView groupTab;

    private View followIndicator;
    private View groupIndicator;

    /**
     * These tags name the two child activities inside localActivityManager; onActivityResult and
     * the page listener look the children up by them.
     */
    private String followTag = "activity_follow";
    private String groupTag = "activity_group";

    ViewPager viewPager;

    /**
     * Request code 3 is sent to the group list child and 5 to the follow child; other codes are
     * dropped, and super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 3) {
            GroupListActivity groupListActivity = (GroupListActivity)localActivityManager.getActivity(groupTag);
            groupListActivity.onActivityResult(requestCode, resultCode, data);
        } else if(requestCode == 5){
            GroupFollowActivity groupFollowActivity = (GroupFollowActivity)localActivityManager.getActivity(followTag);
            groupFollowActivity.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_home);

        this.activity = this;

        //获取user_token
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        //获取userId
        String strUserId = PrefsHolder.userPrefs.getString("user_id", "0");
        // A missing or non-numeric id becomes 0, so onResume starts no blacklist fetch.
        try {
            this.userId = Long.parseLong(strUserId);
        } catch (Exception e) {
            this.userId = 0;
        }

        // initViews must run first, because it finds the views that bindClickListeners uses and
        // assigns viewPager, which is used on the next lines.
        initViews();
        bindClickListeners();

        viewPager.setCurrentItem(1);
        // Sets the highlight for the starting page, which is the group list.
        selectTab(1);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) also interrupts a request that is still running; clearing the field drops
        // the finished task.
        if (this.blackUsersTask != null) {
            this.blackUsersTask.cancel(true);
            this.blackUsersTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume with a positive id starts a fresh fetch; with id 0 nothing runs, and the
        // stored list is left as it was.
        if (this.userId > 0) {
            this.blackUsersTask = new BlackUsersTask();
            this.blackUsersTask.execute();
        }
    }

    /**
     * Each listener is given this activity as its only argument.
     */
    private void bindClickListeners() {
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new GroupHomeBackClickListener(this));

        topLeftIcon.setOnClickListener(new GroupHomeSearchClickListener(this));
        topRightIcon.setOnClickListener(new GroupHomePostClickListener(this));

        followTab.setOnClickListener(new FirstTabClickListener(this));

        groupTab.setOnClickListener(new SecondTabClickListener(this));



    }

    private void initViews() {
        applyStatusBarPadding();

        topLeftIcon = findViewById(R.id.top_left_icon);
        topRightIcon = findViewById(R.id.top_right_icon);
        titleText = findViewById(R.id.title_center);

        followTab = findViewById(R.id.follow_tab);
        groupTab = findViewById(R.id.group_tab);

        followIndicator = findViewById(R.id.follow_indicator);
        groupIndicator = findViewById(R.id.group_indicator);



        localActivityManager = getLocalActivityManager();


        // SINGLE_TOP is added to both child intents; startActivity returns the child's Window, and
        // its decor view becomes a page.
        Intent intentA = new Intent(this, GroupFollowActivity.class);
        intentA.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        View followView = localActivityManager.startActivity(followTag, intentA).getDecorView();
        Intent intentB = new Intent(this, GroupListActivity.class);
        intentB.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        View groupView = localActivityManager.startActivity(groupTag, intentB).getDecorView();



        // The order of this list sets the page indices: follow is page 0 and group is page 1,
        // which is what selectTab and onPageSelected expect.
        ArrayList<View> pageViews = new ArrayList<View>();
        pageViews.add(followView);
        pageViews.add(groupView);



        viewPager = findViewById(R.id.vp_content);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        TabPagerAdapter mAdapter = new TabPagerAdapter(pageViews);
        viewPager.setAdapter(mAdapter);

    }

    /**
     * Only on API 23 and up, and only when a view with id header exists: the layout is extended
     * behind the status bar, so the header's top padding grows by the status bar height to keep
     * its content below the bar.
     */
    protected void applyStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View titleView = findViewById(R.id.header);
            if (titleView != null) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                );

                int statusBarHeight = NetworkUtil.getStatusBarHeight(this);

                titleView.setPadding(
                        titleView.getPaddingLeft(),
                        titleView.getPaddingTop() + statusBarHeight,
                        titleView.getPaddingRight(),
                        titleView.getPaddingBottom()
                );
            }
        }
    }

    /**
     * Index 0 highlights the follow tab and 1 the group tab; any other index changes nothing.
     */
    private void selectTab(int i) {
        if (i == 0) {
            followTab.setSelected(true);
            followIndicator.setVisibility(View.VISIBLE);
            groupTab.setSelected(false);
            groupIndicator.setVisibility(View.INVISIBLE);

        } else if (i == 1) {
            followTab.setSelected(false);
            followIndicator.setVisibility(View.INVISIBLE);
            groupTab.setSelected(true);
            groupIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onPreExecute records on the UI thread whether a network exists, doInBackground calls the
     * blacklist API only in that case, and onPostExecute turns the reply into a comma-wrapped id
     * string in settings prefs.
     */
    class BlackUsersTask extends AsyncTask<Object, Integer, String> {

        private boolean hasNetwork = false;
        private Exception error;

        @Override
        public void onPostExecute(String data) {

            // With no network, a request error or an empty body, the method returns without
            // writing, so the stored list stays unchanged.
            if (!this.hasNetwork) {
                return;
            } else if (this.error != null) {
                return;
            } else if (TextUtils.isEmpty(data)) {
                return;
            }

            try {
                JSONObject json = new JSONObject(data);
                String errMsg = json.optString("err_msg");
                if (!TextUtils.isEmpty(errMsg)) {
                    Log.e(TAG, errMsg);
                    return;
                }

                // Example: entries of type user with ids 12 and 34, plus one of another type, give
                // ",12,34,". If no entry is of type user, the builder holds only ",", so an empty
                // string is saved and the earlier list is cleared.
                JSONArray bomb = json.optJSONArray("data_list");

                String users = "";
                if (bomb != null && bomb.length() > 0) {
                    StringBuilder sb = new StringBuilder(",");
                    for (int i = 0; i < bomb.length(); i++) {
                        JSONObject obj = bomb.optJSONObject(i);
                        if ("user".equals(obj.optString("resource_type"))) {
                            sb.append(obj.optLong("resource_id") + ",");
                        }
                    }
                    String temp = sb.toString();
                    if (temp.length() > 1) {
                        users = temp;
                    }
                }

                //保存到本地
                SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
                // Each user id gets its own key; userId is read when the result arrives, not when
                // the task started.
                editor.putString("user_black_users_" + userId, users);
                editor.apply();

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

        }

        @Override
        public void onPreExecute() {
            // A network type of 0 counts as no connection.
            this.hasNetwork = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        public String doInBackground(Object... params) {
            // The result stays null when there is no network or the call throws; the exception is
            // kept for onPostExecute.
            String data = null;
            try {
                if (this.hasNetwork) {
                    data = BlacklistApi.getBlacklist(userToken, null, "user",
                            0L, 20);
                }
            } catch (Exception e) {
                this.error = e;
            }

            return data;
        }

    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {

            // The follow page re-reads user_id so that a login made elsewhere is seen. Without a
            // positive id it starts login, if an intent is returned, and moves back to page 1,
            // which calls this listener again for that page.
            if (arg0 == 0) {
                try {
                    userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
                } catch (Exception e) {
                    userId = 0;
                }
                if (userId <= 0) {
                    Intent intent = LoginHelper.loginIntent(activity, "GroupHomeActivity", "圈子-首页-关注", null);
                    if (intent != null) {
                        startActivity(intent);
                    }
                    viewPager.setCurrentItem(1);
                    return;
                }
                // The follow list's first page is reloaded each time the follow page is shown.
                GroupFollowActivity groupFollowActivity = (GroupFollowActivity)localActivityManager.getActivity("activity_follow");
                groupFollowActivity.loadFirstPage(true);
                selectTab(arg0);
                SensorsDataAPI.sharedInstance(activity).track(AnalyticsEvents.groupFollowView, null);
            } else if (arg0 == 1) {
                selectTab(arg0);
                SensorsDataAPI.sharedInstance(activity).track(AnalyticsEvents.groupGroupView, null);
            }
        }


    }

    /**
     * Serves a fixed list of views; instantiateItem returns the view itself, so isViewFromObject
     * compares by identity.
     */
    private class TabPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;

        TabPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return views == null ? 0 : views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }


    }
}
