/*
 * Shows the current user's survey profile. Nickname and avatar come from PrefsHolder, and a
 * background UserStatsTask fetches the counts that fill the reward rows, the completed total and
 * the two tab titles. The tabs sit over a ViewPager of two MeetingListFragments, each filtered by
 * status through its user_status argument. onCreate must set context, build the views and only
 * then attach this package's listener classes. onResume refetches the counts when a list fragment
 * reports needsRefresh, and onDestroy cancels the task.
 */
package cn.dorvebex.android.survey.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.SurveyApi;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.research.fragment.MeetingListFragment;
import cn.dorvebex.android.research.model.Meeting;
import cn.dorvebex.android.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 循证调研用户信息Activity
 */

public class ESurveyUserActivity extends BaseFragmentActivity{
    /**
     * Set to this in onCreate before any listener is attached, because the listener classes build
     * their intents from it.
     */
    Context context;
    /**
     * Read once in onCreate and sent with every statistics request made by UserStatsTask.
     */
    private String userToken;

    private FrameLayout userInfoLayout;
    private RoundImageView avatarView;
    private TextView nickNameView;
    private TextView completedView;
    private TextView cashView;
    private TextView wheatView;
    private TextView pointsView;
    private TextView otherView;
    private TextView inProgressTab;
    private TextView finishedTab;
    private SurveyPagerAdapter pagerAdapter;
    ViewPager pager;
    private MeetingListFragment inProgressFragment;
    private MeetingListFragment finishedFragment;
    /**
     * Shared with pagerAdapter by reference. Index 0 is the in-progress list and index 1 the
     * finished list; initViews clears it before refilling so the pages are not duplicated.
     */
    private ArrayList<MeetingListFragment> fragments = new ArrayList<>();
    /**
     * Holds at most one stats task: onResume cancels the old one before replacing it, and
     * onDestroy cancels it.
     */
    private UserStatsTask statsTask;

    private Dialog rewardDialog;
    private Dialog loadingDialog;
    private Dialog tipDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscribe_esurvey_user);
        // Must come before initViews and bindListeners, since the listeners created there read
        // context.
        context = this;
        userToken = PrefsHolder.userPrefs.getString("user_token","");

        //绑定组件
        initViews();

        // Must run after initViews, which assigns every view that this method attaches listeners
        // to.
        bindListeners();

        String userNick = PrefsHolder.userPrefs.getString("user_nick","");
        nickNameView.setText(userNick);
        String userPhoto = PrefsHolder.userPrefs.getString("user_avatar","");
        if(!TextUtils.isEmpty(userPhoto)) {
            // Replaces everything after the last underscore with big, e.g. .../avatar_small
            // becomes .../avatar_big; a path with no underscore becomes just big.
            userPhoto = userPhoto.substring(0,userPhoto.lastIndexOf("_")+1) +"big";
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(userPhoto,avatarView);
        } else  {
            avatarView.setImageResource(R.drawable.user_avatar_default);
        }

        //获取用户调研次数统计
        statsTask = new UserStatsTask();
        // The request runs off the UI thread, and its result fills the counters and tab titles in
        // onPostExecute.
        statsTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops onPostExecute from running and writing into the views of a destroyed
        // activity.
        if (statsTask != null) {
            statsTask.cancel(true);
            statsTask = null;
        }

        // Any dialog still showing is dismissed so it does not outlive the window it belongs to.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (rewardDialog != null) {
            rewardDialog.dismiss();
            rewardDialog = null;
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are refetched only when either list fragment sets needsRefresh. Both fields are
        // non-null here because initViews already ran in onCreate.
        if (inProgressFragment.needsRefresh || finishedFragment.needsRefresh) {
            // The earlier task is cancelled so a slower response cannot overwrite the newer
            // counts.
            if (statsTask != null) {
                statsTask.cancel(true);
            }
            statsTask = new UserStatsTask();
            statsTask.execute();
        }
    }

    /**
     * 绑定事件函数
     */
    private void bindListeners() {
        //用户信息
        userInfoLayout.setOnClickListener(new UserInfoClickListener(ESurveyUserActivity.this));
        //用户信息链接
        nickNameView.setOnClickListener(new UserInfoLinkClickListener(ESurveyUserActivity.this));
        //调研奖励1
        cashView.setOnClickListener(new FirstAwardClickListener(ESurveyUserActivity.this));
        //调研奖励2
        wheatView.setOnClickListener(new SecondAwardClickListener(ESurveyUserActivity.this));
        //调研奖励3
        pointsView.setOnClickListener(new ThirdAwardClickListener(ESurveyUserActivity.this));
        //调研奖励4
        otherView.setOnClickListener(new FourthAwardClickListener(ESurveyUserActivity.this));
        //第一个TAB
        inProgressTab.setOnClickListener(new FirstTabClickListener(ESurveyUserActivity.this));
        //第二个TAB
        finishedTab.setOnClickListener(new SecondTabClickListener(ESurveyUserActivity.this));
        //滑动监听器
        pager.setOnPageChangeListener(new SurveyPageChangeListener(ESurveyUserActivity.this));
    }

    /**
     * 绑定组件
     */
    private void initViews() {
        setWin4TransparentStatusBar();
        setHeaderBack();
        setHeaderTitle(R.string.e_survey_user);

        userInfoLayout = findViewById(R.id.rl_user_info);
        avatarView = findViewById(R.id.iv_avatar);
        nickNameView = findViewById(R.id.tv_user_nick);
        completedView = findViewById(R.id.tv_complete_survey);
        cashView = findViewById(R.id.tv_cash);
        wheatView = findViewById(R.id.tv_wheat);
        pointsView = findViewById(R.id.tv_points);
        otherView = findViewById(R.id.tv_other);
        inProgressTab = findViewById(R.id.tab_doing);
        finishedTab = findViewById(R.id.tab_finished);
        pager = findViewById(R.id.survey_pager);

        // Each fresh fragment carries its status in user_status, the same argument
        // findRestoredFragment matches on.
        inProgressFragment = new MeetingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_status",Meeting.STATUS_START);
        inProgressFragment.setArguments(bundle);

        finishedFragment = new MeetingListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("user_status",Meeting.STATUS_COMPLETE);
        finishedFragment.setArguments(bundle1);

        // After a recreation the FragmentManager already holds the old fragments, and
        // FragmentPagerAdapter calls getItem only for missing pages. The restored instances
        // therefore replace the new ones, so that onResume reads needsRefresh from the fragments
        // actually shown.
        MeetingListFragment restored = findRestoredFragment(Meeting.STATUS_START);
        if (restored != null) {
            inProgressFragment = restored;
        }
        restored = findRestoredFragment(Meeting.STATUS_COMPLETE);
        if (restored != null) {
            finishedFragment = restored;
        }

        fragments.clear();
        fragments.add(inProgressFragment);
        fragments.add(finishedFragment);

        pagerAdapter = new SurveyPagerAdapter(getSupportFragmentManager(),fragments);
        pager.setAdapter(pagerAdapter);
    }

    /**
     * Returns the first attached MeetingListFragment whose user_status equals status, or null when
     * none is attached, as on a first launch.
     */
    private MeetingListFragment findRestoredFragment(String status) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof MeetingListFragment && f.getArguments() != null
                    && status.equals(f.getArguments().getString("user_status"))) {
                return (MeetingListFragment) f;
            }
        }
        return null;
    }

    /**
     * 选择第一个TAB
     */
    final void selectInProgressTab() {
        // One tab gets the accent colour and the other goes grey; selectFinishedTab mirrors this.
        inProgressTab.setTextColor(getResources().getColor(R.color.dorvebex_blue));
        finishedTab.setTextColor(getResources().getColor(R.color.grey_title));

    }

    /**
     * 选择第二个TAB
     */
    final void selectFinishedTab() {
        inProgressTab.setTextColor(getResources().getColor(R.color.grey_title));
        finishedTab.setTextColor(getResources().getColor(R.color.dorvebex_blue));
    }

    /**
     * 自定义PagerAdapter
     */
    class SurveyPagerAdapter extends FragmentPagerAdapter {
        private List<MeetingListFragment> fragmentList;


        /**
         * Keeps the caller's list itself rather than a copy, so getItem and getCount read the
         * activity's fragments list by position.
         */
        public SurveyPagerAdapter(FragmentManager fm, List<MeetingListFragment> fragments) {
            super(fm);
            this.fragmentList = fragments;

        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }


    /**
     * 获取当前用户调研相关信息任务Task
     */
    class UserStatsTask extends AsyncTask<Object,Integer,String> {
        private boolean networkAvailable = false;
        private Exception error;
        @Override
        protected void onPreExecute() {
            // A network type of 0 counts as no connection. The check runs on the UI thread before
            // doInBackground.
            networkAvailable = NetworkUtil.getNetworkType(context) == 0 ? false : true;
        }
        @Override
        protected String doInBackground(Object[] objects) {
            String result = null;
            try {
                // With no network the request is skipped and null is returned; onPostExecute
                // reports the problem from the flag, not from the result.
                if (networkAvailable) {
                    result = SurveyApi.fetchSurveyStatistics(userToken);
                }
            } catch (Exception e) {
                // The failure is kept so onPostExecute can show its message on the UI thread.
                error = e;
            }
            return result ;
        }

        @Override
        protected void onPostExecute(String s) {
            // Checks run in order: no network, request error, empty body. Each one returns before
            // any view changes, so the previous counts stay on screen.
            if (!networkAvailable) {
                ToastUtil.showToast(context,"网络连接不可用，请稍后再试",
                        MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(context, error.getMessage(),
                        MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(s)) {
                return ;
            }
            try{
                JSONObject jsonObject = new JSONObject(s);
                //判断返回内容中是否有报错信息
                String errMsg = jsonObject.optString("err_msg");
                // A non-empty err_msg is thrown so that the catch below shows it as a toast, the
                // same way as a parse failure.
                if (!TextUtils.isEmpty(errMsg)) {
                    throw new Exception(errMsg);
                }
                // getJSONObject and getInt throw when a key is missing, so an incomplete response
                // shows a toast and no view is updated.
                JSONObject data_list = jsonObject.getJSONObject("data_list");
                if (data_list != null && data_list.length() != 0) {
                    data_list.getInt("total");
                    int notStart = data_list.getInt("notstart");
                    int start = data_list.getInt("start");
                    int complete = data_list.getInt("complete");
                    int finish = data_list.getInt("finish");
                    int disqualified = data_list.getInt("disqualified");
                    int overquota = data_list.getInt("overquota");

                    int rmb = data_list.getInt("rmb");
                    int maili = data_list.getInt("maili");
                    int jifen = data_list.getInt("jifen");
                    int other = data_list.getInt("other");

                    completedView.setText("完成调研 " + finish);
                    cashView.setText("现金 " + rmb +"元");
                    wheatView.setText("麦粒 " + maili);
                    pointsView.setText("积分 " + jifen);
                    otherView.setText("其他 " + other);

                    // Tab titles add up their statuses. For example, notstart 1, start 2 and
                    // complete 3 give 进行中(6); finish 4, disqualified 0 and overquota 1 give
                    // 已结束(5).
                    inProgressTab.setText("进行中("+(notStart + start + complete)+")");
                    finishedTab.setText("已结束("+(finish + disqualified + overquota)+")");

                }
            }catch (Exception e){
                ToastUtil.showToast(context, e.getMessage(),
                        MessageType.NET);
            }

        }
    }
}
