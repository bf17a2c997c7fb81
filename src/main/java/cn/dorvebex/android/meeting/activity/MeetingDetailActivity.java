/*
 * Shows one meeting that arrives in the launching intent under "data", reloads it from the server
 * in a background task, and then builds a paged view whose fragments display the reloaded copy.
 * onCreate reads the extras, finds the views, binds the click listeners and starts LoadDetailTask.
 * That task's onPostExecute replaces the meeting field and fills tabTitles, and only then attaches
 * DetailPagerAdapter, whose getCount and getItem read those two fields. selectTab keeps the pager,
 * the two tab labels and their indicators in step. showShare builds the share payload once and
 * caches it, and onDestroy cancels the task and dismisses any share dialog.
 */
package cn.dorvebex.android.meeting.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.activity.MainTabActivity;
import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.api.MeetingApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.meeting.model.Meeting;
import cn.dorvebex.android.meeting.ui.MeetingDetailFragment;
import cn.dorvebex.android.meeting.ui.MeetingListFragment;
import cn.dorvebex.android.share.model.ShareContent;
import cn.dorvebex.android.widget.ShareDialog;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingDetailActivity extends BaseCompatActivity {
    private static final String TAG = MeetingDetailActivity.class.getName();

    /**
     * Launch source taken from the "from" extra; onBackPressed checks it against three values to
     * decide whether to reopen the main tab activity.
     */
    String from;

    private TextView titleView;

    private ImageView shareButton;

    private View progressView;

    private LinearLayout contentLayout;

    private LinearLayout tabsLayout;

    private TextView detailTab;

    private View detailIndicator;

    private TextView discussTab;

    private View discussIndicator;

    /**
     * Starts as the serialized meeting from the intent and is replaced by the server copy once a
     * load succeeds; the pager fragments use whichever value it holds when getItem runs.
     */
    Meeting meeting;

    /**
     * Parsed from the stored "user_id" preference with "0" as default, so 0 means no signed-in
     * user; it is sent with the info request and added to share links only when positive.
     */
    protected long userId;

    ViewPager viewPager;

    private List<String> tabTitles;

    /**
     * Index of the page on screen, written by selectTab and by the page listener.
     */
    private int currentTab = 0;

    /**
     * Kept so a running load can be cancelled before a new one starts and again when the activity
     * is destroyed.
     */
    private LoadDetailTask loadTask;

    /**
     * Built by the first showShare call and reused by later calls, so every share from this screen
     * carries the same title and link.
     */
    protected ShareContent shareContent;

    protected ShareDialog shareDialog;

    protected PlatformActionListener shareListener = new SharePlatformListener(this);

    Handler handler = new ShareResultHandler(this);

    @Override
    public void onBackPressed() {
        // Default back handling runs first; for launches from a push, a link or the ad screen, the
        // main tab activity is then started with FLAG_ACTIVITY_CLEAR_TOP, so leaving here lands on
        // it rather than on whatever launched this screen.
        super.onBackPressed();
        if ("push".equals(from) || "link".equals(from) || "ad_loading".equals(from)) {
            Intent intent = new Intent(activityContext, MainTabActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            meeting = (Meeting) bundle.getSerializable("data");
            from = bundle.getString("from");
        }
        // With no meeting there is nothing to show or load, so the activity closes before
        // inflating its layout.
        if (meeting == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_meeting_detail);
        activityContext = context = this;
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
        initViews();
        bindListeners();
        // Cancelling any earlier task keeps two loads from writing to the same views.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        // The id comes from the intent copy of the meeting; the server reply later replaces that
        // copy.
        loadTask = new LoadDetailTask(meeting.meetingId);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    private void bindListeners() {
        findViewById(R.id.header_exit_button).setOnClickListener(new DetailExitClickListener(this));
        shareButton.setOnClickListener(new DetailFilterClickListener(this));
        detailTab.setOnClickListener(new DetailFirstTabClickListener(this));
        discussTab.setOnClickListener(new DetailSecondTabClickListener(this));
    }

    private void initViews() {
        initHeader();
        titleView = findViewById(R.id.view_title_text);
        shareButton = findViewById(R.id.header_filter_button);
        progressView = findViewById(com.shuyu.gsyvideoplayer.lib.R.id.progress);

        contentLayout = findViewById(R.id.content_layout);

        viewPager = findViewById(R.id.pager);
        tabsLayout = findViewById(R.id.pager_tabs_layout);

        detailTab = findViewById(R.id.tab_first);
        discussTab = findViewById(R.id.tab_second);
        detailIndicator = findViewById(R.id.indicator_first);
        discussIndicator = findViewById(R.id.indicator_second);
    }

    /**
     * Only positions 0 and 1 change the tab styling; any other value still moves the pager but
     * leaves labels and indicators as they were.
     */
    private void selectTab(int position) {
        currentTab = position;
        viewPager.setCurrentItem(currentTab);
        if (position == 0) {
            detailTab.setSelected(true);
            discussTab.setSelected(false);
            detailIndicator.setVisibility(View.VISIBLE);
            discussIndicator.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            detailTab.setSelected(false);
            discussTab.setSelected(true);
            detailIndicator.setVisibility(View.INVISIBLE);
            discussIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each fragment is stored in fragments under its position when instantiated and removed when
     * destroyed, so the map holds only the live pages.
     */
    class DetailPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        SparseArray<Fragment> fragments = new SparseArray<>();

        DetailPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Returns zero until a successful load sets tabTitles.
            return tabTitles == null ? 0 : tabTitles.size();
        }

        @Override
        public int getItemPosition(Object paramObject) {
            return super.getItemPosition(paramObject);
        }

        @Override
        public Object instantiateItem(ViewGroup paramViewGroup, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(paramViewGroup, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject) {
            fragments.remove(paramInt);
            super.destroyItem(paramViewGroup, paramInt, paramObject);
        }

        @Override
        public Fragment getItem(int page) {
            // Page 0 gets the whole meeting; every other page gets a list fragment keyed by
            // meetingId. With the single title set in onPostExecute, only page 0 is ever created.
            if (page == 0) {
                return MeetingDetailFragment.newInstance(meeting);
            } else {
                return MeetingListFragment.newInstance(meeting.meetingId);
            }
        }
    }

    private class DetailPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
        }

        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            // Swipes go through selectTab so the labels and indicators follow the pager.
            selectTab(position);
        }
    }

    /**
     * onPreExecute checks connectivity on the UI thread, doInBackground fetches the meeting info
     * only when online, and onPostExecute applies the reply on the UI thread. isOnline carries the
     * connectivity result from the first step to the other two, and error holds any exception from
     * the request instead of letting it escape.
     */
    private class LoadDetailTask extends AsyncTask<Object, Integer, String> {
        private long meetingId;
        private Exception error;
        private boolean isOnline = false;

        LoadDetailTask(long meetingId) {
            this.meetingId = meetingId;
        }

        @Override
        protected void onPostExecute(String result) {
            // Offline, no request was made and the progress view was never shown, so the content
            // layout is revealed and the method stops.
            if (!isOnline) {
                contentLayout.setVisibility(View.VISIBLE);
                return;
            }
            progressView.setVisibility(View.GONE);
            // A request exception takes precedence over any result, and an empty reply is ignored
            // without a message.
            if (error != null) {
                showMessage(error.getMessage());
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(result);
                String errorMsg = json.optString("err_msg");
                // A non-empty "err_msg" is toasted and leaves the views unchanged.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.showToast(activityContext, errorMsg);
                } else {
                    JSONObject dataObj = json.getJSONObject("data");
                    // The parsed "data" object replaces the meeting before the adapter is created,
                    // so the fragments receive the server copy.
                    meeting = new Meeting(dataObj);
                    String[] tabs = {"会议详情"};
                    tabTitles = Arrays.asList(tabs);
                    titleView.setVisibility(View.VISIBLE);
                    DetailPagerAdapter adapter = new DetailPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(adapter);
                    viewPager.addOnPageChangeListener(new DetailPageListener());
                    selectTab(0);
                }
            } catch (JSONException e) {
                // A malformed reply is logged and reported to the user as a network error.
                Log.e(TAG, e.getMessage());
                showMessage("网络异常");
            }
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 is treated as offline.
            isOnline = NetworkUtil.getNetworkType(activityContext) != 0;
            if (isOnline) {
                progressView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try {
                if (isOnline) {
                    // Offline, result stays null; any exception from the call is kept for
                    // onPostExecute.
                    result = MeetingApi.getMeetingInfo(userId, meetingId);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }
    }

    /**
     * 会议分享
     *
     * @param meeting 会议
     */
    protected void showShare(Meeting meeting) {
        // The payload is built once per activity; later calls reuse it even if the meeting field
        // has since been replaced.
        if (shareContent == null) {
            String url = "http://meetings.example/mobile/content.html?id=" + meeting.meetingId;
            // The base address already contains an id query, so "&" is appended; for meetingId 42
            // and userId 7 the link ends in "?id=42&share_from=" followed by the app name and
            // "&userid=7".
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
            url += "share_from=" + AppConstants.appName;
            if (userId > 0) {
                url += "&userid=" + userId;
            }
            shareContent = new ShareContent();
            shareContent.text = shareContent.title = meeting.title;
            shareContent.titleUrl = url;
            // The image URL is set only when the meeting has a non-empty image.
            if (!TextUtils.isEmpty(meeting.image)) {
                shareContent.imageUrl = meeting.image;
            }
            shareContent.site = getString(com.huawei.updatesdk.R.string.app_name);
            shareContent.siteUrl = getString(R.string.website_url);
        }
        // A new dialog is created on each call and kept in shareDialog so onDestroy can dismiss
        // it.
        shareDialog = new ShareDialog(activityContext, 0);
        shareDialog.setCancelListener(new DetailRefreshClickListener(this));
        shareDialog.setItemClickListener(new DetailShareSelectListener(this));
    }
}
