/*
 * Shows one user's case list in three tabs, each a CaseFragment configured through arguments, plus
 * a banner asking the user to enable system notifications. onCreate reads user_id and now_user_id
 * from the intent. initViews then builds the header, the pager and its tab strip, and
 * bindListeners wires the banner's two controls. Each onResume decides whether the banner shows,
 * using the notification setting and a stored timestamp and closed flag in the settings
 * preferences. The inner adapter passes the user ids to each page and reports a tab event to both
 * analytics services whenever it creates a page.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.caseCommunication.listeners.CaseFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.widget.FixedTabsWithView;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCaseActivity extends BaseFragmentActivity {

    private TabPagerAdapter pagerAdapter;
    private FragmentManager fragmentManager;
    /**
     * Order matters: indexes 0, 1 and 2 map to the qa, reply and collect types in
     * TabPagerAdapter.getItem, and this array feeds both the adapter and the tab strip.
     */
    private String[] tabLabels = {"发布", "回复", "收藏"};
    private List<String> tabTitles;
    /**
     * Both ids stay 0 when the intent has no extras; they are copied into every page's arguments.
     */
    private int userId;
    private int nowUserId;

    LinearLayout tipLayout;
    private TextView settingsText;
    private ImageView closeButton;

    private boolean closeTipShown;
    /**
     * Epoch milliseconds of when the banner was last shown, and the minimum gap before it may show
     * again.
     */
    private long notReceivePushTime, tipIntervalMillis;
    boolean notificationsEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caselist_activity);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userId = extras.getInt("user_id");
            nowUserId = extras.getInt("now_user_id");
        }

        tabTitles = Arrays.asList(tabLabels);
        fragmentManager = getSupportFragmentManager();

        // initViews must run before bindListeners, which dereferences the views it looks up.
        initViews();

        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing timestamp defaults to 0, so with notifications off the elapsed time is huge
        // and the banner shows.
        notReceivePushTime = PrefsHolder.settingPrefs.getLong("user_setting_not_receive_push_time_top", 0);
        closeTipShown = PrefsHolder.settingPrefs.getBoolean("user_msg_close_tip_top", false);
        if (!closeTipShown) {
            // Without a stored close there is no waiting period, so the banner shows on every
            // resume while notifications stay off.
            tipIntervalMillis = 0;
        } else {
            // 14 days in milliseconds: 1000*60*60*24*14 = 1,209,600,000, which still fits in an
            // int before it is widened to long.
            tipIntervalMillis = 1000 * 60 * 60 * 24 * 14;
        }
        notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!notificationsEnabled) {
            //检测到系统通知未开启
            long date = (new Date()).getTime();
            // Example: closed 3 days ago gives about 259,200,000 ms elapsed, below 1,209,600,000,
            // so the banner stays hidden; after 15 days it shows again.
            if ((date - notReceivePushTime) >= tipIntervalMillis) {
                tipLayout.setVisibility(View.VISIBLE);
                //初始化数据
                SharedPreferences.Editor editor = PrefsHolder.settingPrefs.edit();
                // Showing the banner clears the closed flag and restarts the timer, so until it is
                // closed again the zero interval applies on later resumes.
                editor.putBoolean("user_msg_close_tip_top", false);
                editor.putLong("user_setting_not_receive_push_time_top", System.currentTimeMillis());
                editor.apply();
            } else {
                tipLayout.setVisibility(View.GONE);
            }
        } else {
            //通知已开启
            tipLayout.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        settingsText.setOnClickListener(new MyCaseLoginClickListener(this));
        closeButton.setOnClickListener(new MyCaseTipCloseListener(this));
    }

    private void initViews() {
        initHeader();
        setHeaderTitle(R.string.no_login_title);
        setHeaderBack();
        tipLayout = findViewById(R.id.tip_layout);
        settingsText = findViewById(R.id.settings_text);
        closeButton = findViewById(R.id.close_button);

        ViewPager mViewPager = findViewById(R.id.pager);
        // Null on the first call from onCreate. The else branch reuses the adapter, and because
        // getItemPosition returns POSITION_NONE, the notify call rebuilds every page.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(fragmentManager, tabLabels);
            mViewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.setTitles(tabLabels);
            pagerAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(0);
        }

        FixedTabsWithView mNavTabsBaseline = findViewById(R.id.tabs);
        mNavTabsBaseline.setAllTitle(tabTitles);
        mNavTabsBaseline.setViewPager(mViewPager);
        mNavTabsBaseline.setAnim(true);
    }

    /**
     * Builds pages on demand; FragmentStatePagerAdapter may destroy pages and later recreate them,
     * and each recreation calls getItem again.
     */
    public class TabPagerAdapter extends FragmentStatePagerAdapter {

        private FragmentManager fragmentManager;
        private String[] titles;

        TabPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.fragmentManager = fm;
            this.titles = titles;
        }

        /**
         * Replaces the labels only; notifyDataSetChanged must follow for the pager to pick up a
         * new count.
         */
        public void setTitles(String[] titles) {
            this.titles = titles;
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
            // The same tab label goes into a map for Baidu StatService and into a JSONObject for
            // Sensors Data, since the two services take different property types.
            HashMap<String,String> map = new HashMap<>();
            JSONObject properties = new JSONObject();

            Fragment fragment = new CaseFragment();
            Bundle bundle = new Bundle();
            bundle.putString("from", "my");
            bundle.putInt("user_id", userId);
            bundle.putInt("now_user_id", nowUserId);
            // A position outside 0 to 2 would get no type and empty properties, but getCount keeps
            // positions within the three labels.
            if (position == 0) {
                bundle.putString("type", "qa");
                map.put("tab", "发布");
                try {
                    properties.put("tab", "发布");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (position == 1) {
                bundle.putString("type", "reply");
                map.put("tab", "回复");
                try {
                    properties.put("tab", "回复");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (position == 2) {
                bundle.putString("type", "collect");
                map.put("tab", "收藏");
                try {
                    properties.put("tab", "收藏");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Arguments must be set before the fragment is returned and attached.
            fragment.setArguments(bundle);
            //百度事件分析
            StatService.onEvent(MyCaseActivity.this, AnalyticsEvents.caseexchangeMyClick, "MyCaseActivity", 1, map);
            //神策事件分析
            SensorsDataAPI.sharedInstance(MyCaseActivity.this).track(AnalyticsEvents.caseexchangeMyClick, properties);
            // Both analytics events have been sent by here. They fire on every page creation,
            // including neighbouring pages the ViewPager builds ahead of a swipe, not only on a
            // real tab tap.
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as stale, so notifyDataSetChanged recreates
            // all pages instead of keeping them.
            return POSITION_NONE;
        }

    }
}
