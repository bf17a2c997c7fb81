/*
 * Shows an MR account's profile and its content tabs. onCreate takes the DoctorInfo, or only a
 * user id, from the intent and starts two background requests. The first fetches the account
 * detail and replaces mrInfo. The second fetches the category list; when it completes it picks the
 * layout, builds the header views, binds the click listeners and fills the ViewPager with one
 * fragment per category, plus optional debate, prescription and FAQ tabs. Nothing is inflated
 * until that second request succeeds. onDestroy cancels the tasks and dismisses the dialog, and
 * the back path can return RESULT_OK to the caller.
 */
package cn.dorvebex.android.mr.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.MrApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.message.fragment.EmrDetailFragment;
import cn.dorvebex.android.message.fragment.MessageListFragment2;
import cn.dorvebex.android.message.fragment.MessageSortFragment;
import cn.dorvebex.android.message.fragment.PrescriptionFragment;
import cn.dorvebex.android.mr.loader.CertifyTask;
import cn.dorvebex.android.mr.loader.ConfirmTask;
import cn.dorvebex.android.mr.loader.PopupBoxTask;
import cn.dorvebex.android.mr.model.DoctorInfo;
import cn.dorvebex.android.mr.model.TextValue;
import cn.dorvebex.android.widget.CircleImageView;

import com.chenenyu.router.annotation.Route;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MR账号详情
 */
@Route("mr_account_home")
public class MrAccountHomeActivity extends BaseCompatActivity {

    private static String TAG = "cn.dorvebex.android.mr.activity.MrAccountHomeActivity";

    // 上下文
    Activity activity;
    // userToken
    private String userToken;
    // userId
    private long userId;
    // MR对象
    DoctorInfo mrInfo;
    CertifyTask loadTask;
    ConfirmTask sectionTask;
    // 异步
    private LoadMrInfoTask infoTask;
    private LoadSortListTask sortTask;
    private PopupBoxTask noticeTask;
    // Tab分页
    private ViewPager viewPager;
    /**
     * Points at the last MessageSortFragment that setupPager created, not at the page on screen;
     * onBackPressed reads its refreshOnResult.
     */
    MessageSortFragment currentFragment;
    public TabLayout tabLayout;
    /**
     * Tab labels in the same order as the pager pages, appended by setupPager.
     */
    private List<String> titles = new ArrayList<String>();
    /**
     * These three are filled from the aOther object of the category response before initViews and
     * setupPager run; they gate the 动态 tab and the follow buttons.
     */
    private int messageSort;
    private int msgCount;
    private int zeroCount;
    // 顶部按钮
    ImageView prevImage, nextImage;
    // 弹出框
    Dialog dialog;
    private FragmentManager fragmentManager;

    /**
     * Categories parsed from aSort in response order, one tab each.
     */
    private ArrayList<TextValue> sorts = new ArrayList<TextValue>();

    boolean hasOtherTab = false;


    @Override
    public void onBackPressed(){
        // Only the last category fragment is consulted, whichever page the user is on.
        if (currentFragment != null && currentFragment.refreshOnResult == 1){
            setResult(Activity.RESULT_OK, getIntent());
        }
        // When both conditions hold, this later call wins, so the result carries no intent data.
        if (hasOtherTab) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either extra may be missing: without an 'mr' object a blank DoctorInfo holding only
        // mr_userid is used, and getLong gives 0 when that is absent too.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mrInfo = (DoctorInfo) bundle.getSerializable("mr");
            userId = bundle.getLong("mr_userid");
        }

        if(mrInfo == null){
            mrInfo = new DoctorInfo();
            mrInfo.userId = userId;
        }

        activity = this;
        // Read once; an empty string is used when no token is stored.
        userToken = PrefsHolder.userPrefs.getString("user_token","");
        // Both requests go through AsyncTask.execute, which runs tasks one at a time on a single
        // background thread, so the detail request finishes and posts its result before the list
        // request starts, and the list task's onPostExecute sees the refreshed mrInfo when the
        // detail call succeeded.
        infoTask = new LoadMrInfoTask();
        infoTask.execute();

        // The id is copied now, so the list request uses the id known at start, not one from the
        // refreshed detail.
        sortTask = new LoadSortListTask(mrInfo.userId);
        sortTask.execute();
    }

    MenuItem menuItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mr_account_menu, menu);
        // The first item of the menu resource is kept so setMenuItemVisible can change it later;
        // it starts visible only when closeQaFlag is 1 in the mrInfo current at menu creation.
        menuItem = menu.getItem(0);
        if (mrInfo.closeQaFlag == 1) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) also stops onPostExecute from running afterwards, so a late response cannot
        // call setContentView or touch views of a destroyed activity.
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask  = null;
        }

        if (sortTask != null) {
            sortTask.cancel(true);
            sortTask = null;
        }

        if (noticeTask != null) {
            noticeTask.cancel(true);
            noticeTask  = null;
        }

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (sectionTask != null) {
            sectionTask.cancel(true);
            sectionTask = null;
        }

        // Dismissing here keeps the dialog's window from outliving the activity.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    final TaskSuccessListener backListener = new ShowLoggedInListener(this);
    final TaskSuccessListener tabListener = new ShowLoggedOutListener(this);


    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every exit path reports the item to the analytics helper before returning.
        switch (item.getItemId()) {
            // 顶部返回按钮的事件
            case android.R.id.home:
                finish();
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return true;
            case R.id.menu_mr_question:
                // Passes the current mrInfo, which is the refreshed one once the detail request
                // has finished.
                Bundle bundle = new Bundle();
                bundle.putSerializable("mr",mrInfo);
                Intent intent = new Intent(activity, UserQAListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return handled;
    }


    /**
     * Must run after initViews, which assigns prevImage and nextImage; LoadSortListTask calls them
     * in that order.
     */
    private void bindListeners(){
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation click is replaced only when the chosen layout has a toolbar.
        if (toolbar != null){
            toolbar.setNavigationOnClickListener(new FinishWithResultClickListener(this));
        }

        prevImage.setOnClickListener(new ReloadStatusClickListener(this));

        nextImage.setOnClickListener(new ReloadDetailClickListener(this));
    }


    /**
     * Reads mrInfo and msgCount, so it is called only from LoadSortListTask after the category
     * response has been parsed.
     */
    private void initViews(){
        // 底部沉浸
        initHeader();

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        //获取到ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            //给左上角图标的左边加上一个返回的图标
            actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_left);
            //去掉默认的标题
            actionBar.setDisplayShowTitleEnabled(false);
        }

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabLayout);
        if (tabLayout != null) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.gray), ContextCompat.getColor(this, R.color.blue));
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.blue));
            tabLayout.setTabIndicatorFullWidth(false);
            ViewCompat.setElevation(tabLayout, 10.0F);
            tabLayout.setupWithViewPager(viewPager);
            // Skipped when the inflated layout has no tabLayout, since findViewById then returns
            // null.
            setupTabLayout(tabLayout);
        }

        CollapsingToolbarLayout llAreal = findViewById(R.id.toolbar_layout);
        llAreal.setTitleEnabled(false);

        CircleImageView emrImage = findViewById(R.id.iv_emr_avatar);
        TextView nameView = findViewById(R.id.tv_name);
        TextView jobView = findViewById(R.id.tv_job);
        TextView introduce = findViewById(R.id.tv_introduce);

        // MR头像加载
        String headerDefault = mrInfo.emrAvatar;
        if (!TextUtils.isEmpty(headerDefault)) {
            ImageLoader.getInstance().displayImage(headerDefault, emrImage);
        }
        nameView.setText(mrInfo.managerName);

        // 职称，去掉上下标标签
        if (!TextUtils.isEmpty(mrInfo.nameCn)) {
            // Strips sub- and superscript tags, e.g. "Doctor<sub>2</sub>" becomes "Doctor2"; these
            // patterns hold no regex metacharacters, so replaceAll matches them literally.
            jobView.setText(mrInfo.nameCn.replaceAll("<sup>","").replaceAll("</sup>","").replaceAll("<sub>","").replaceAll("</sub>",""));
        }

        if ( !TextUtils.isEmpty(mrInfo.introduction) ) {
            introduce.setText(mrInfo.introduction);
        } else {
            // INVISIBLE keeps the view's space in the header; GONE would collapse it.
            introduce.setVisibility(View.INVISIBLE);
        }

        prevImage = findViewById(R.id.iv_btn_prev);
        nextImage = findViewById(R.id.iv_btn_next);
        // isAttentionFlag 1 shows only nextImage; flag 0 with msgCount 0 shows only prevImage; in
        // every other case both keep the visibility set in the layout.
        if ( mrInfo.isAttentionFlag == 1 ) {
            prevImage.setVisibility(View.GONE);
            nextImage.setVisibility(View.VISIBLE);
        } else {
            if (msgCount == 0 && mrInfo.isAttentionFlag == 0) {
                prevImage.setVisibility(View.VISIBLE);
                nextImage.setVisibility(View.GONE);
            }
        }

        // 代表的通知栏的需求
        View rootView = findViewById(R.id.rl_mr_account);
        // The notice popup is anchored to the root layout view and scoped to this account's user
        // id.
        noticeTask = new PopupBoxTask(activity, rootView, mrInfo.userId, null);
        noticeTask.execute();
    }

    // 设置菜单项是否可见
    public void setMenuItemVisible(boolean visible) {
        // menuItem stays null until the options menu is created, so earlier calls do nothing.
        if (menuItem != null) {
            menuItem.setVisible(visible);
        }
    }

    // 布局完成后处理TabLayout
    public void setupTabLayout(TabLayout tabLayout) {

        // Posting delays the width work until the TabLayout has been laid out and its tabs
        // measured.
        tabLayout.post(new TabTextWidthRunnable(this, tabLayout));
    }


    /**
     * Holds fragments and titles in two parallel lists; addFragment is the only writer and appends
     * to both, so index i of one matches index i of the other.
     */
    private static class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<String> fragmentTitles = new ArrayList<String>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            fragmentTitles.add(title);
        }
    }

    private void setupPager(ViewPager viewPager) {
        // Uses the fragment manager set in LoadSortListTask just before; the tab order is the
        // order of the addFragment calls below.
        TabPagerAdapter adapter = new TabPagerAdapter(fragmentManager);

        // 默认动态显示
        if (messageSort == 0 && zeroCount != 0) {
            currentFragment = MessageSortFragment.newInstance(mrInfo, 0);
            adapter.addFragment(currentFragment, "动态");
            titles.add("动态");
        }

        for (int i= 0 ; i < sorts.size(); i++){
            // currentFragment is overwritten each pass, so it ends as the last category fragment,
            // or the 动态 one when there are no categories.
            currentFragment = MessageSortFragment.newInstance(mrInfo, sorts.get(i).value);
            adapter.addFragment(currentFragment, sorts.get(i).label);
            titles.add(sorts.get(i).label);
        }

        // 来争鸣
        if (mrInfo.isShowDebate == 1) {
            Fragment fragment = MessageListFragment2.newInstance(mrInfo);
            adapter.addFragment(fragment, "来争鸣");
            titles.add("来争鸣");
        }

        // 处方展示
        if (mrInfo.showPrescriptionFlag == 1) {
            // Requires emrDorvebexInfo to be non-null whenever showPrescriptionFlag is 1; the same
            // holds for showQuestionFlag below.
            Fragment fragment = PrescriptionFragment.newInstance(mrInfo.emrDorvebexInfo.userId);
            adapter.addFragment(fragment, "简明处方");
            titles.add("简明处方");
        }

        // 常见问题展示
        if (mrInfo.showQuestionFlag == 1 ) {
            Fragment fragment = EmrDetailFragment.newInstance(mrInfo.emrDorvebexInfo.userId);
            adapter.addFragment(fragment, "常见问题");
            titles.add("常见问题");
        }

        // The adapter is attached only after every page has been added, so the linked tabs are
        // built from the full title list.
        viewPager.setAdapter(adapter);
    }

    /**
     *  获取Mr信息的异步任务
     */
    class LoadMrInfoTask extends AsyncTask<Object,Integer,String> {
        /**
         * Set on the background thread and read in onPostExecute; a failed request leaves result
         * null and is dropped without a message.
         */
        private Exception exception = null;

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try{
                result = MrApi.getEmrDetail(userToken, mrInfo.userId);
            }catch(Exception e){
                exception = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // On any failure mrInfo keeps the object built in onCreate. A response with success
            // false and a non-empty msg is thrown into the catch to be logged; with success false
            // and no msg, parsing still goes on.
            if (exception == null && (!TextUtils.isEmpty(result))) {
                try{
                    JSONObject jsonObj = new JSONObject(result);
                    boolean success = jsonObj.optBoolean("success");
                    if(success == false){
                        String msg = jsonObj.optString("msg");
                        if(!TextUtils.isEmpty(msg)){
                            throw(new Exception(msg));
                        }
                    }

                    JSONObject data = jsonObj.optJSONObject("datalist");
                    // The whole object is replaced, so later readers of mrInfo see the server's
                    // flags and fields.
                    mrInfo = new DoctorInfo(data);
                }catch (Exception e){
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * 获取文章列表的异步任务
     */
    class LoadSortListTask extends AsyncTask<Object,Integer,String> {
        private Exception exception = null;
        private long userId;

        LoadSortListTask(long userId) {
            this.userId = userId;
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;
            try{
                result = MrApi.getOneMrList(userToken, userId, null, 0, 1, 20);
            } catch (Exception e) {
                exception = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // A network failure shows a toast and returns before setContentView, so the screen
            // stays without content.
            if (exception != null) {
                ToastUtil.showToast(activity, exception.getMessage(), MessageType.NET);
                return;
            }
            if (TextUtils.isEmpty(result)) {
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(result);
                boolean success = jsonObj.optBoolean("success");
                if (!success) {
                    String msg = jsonObj.optString("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        // Sends the server's message to the catch below, which shows it as a
                        // toast.
                        throw (new Exception(msg));
                    }
                }
                // 分类信息
                JSONObject data = jsonObj.optJSONObject("datalist");
                if (data != null) {
                    JSONArray jsonArray = data.optJSONArray("aSort");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i= 0; i < jsonArray.length(); i++) {
                            JSONObject sort = jsonArray.optJSONObject(i);
                            TextValue textValue = new TextValue();
                            // Each aSort entry becomes a TextValue, e.g. {"id":5,"sort_name":"A"}
                            // gives a tab labelled "A" whose fragment gets the value 5.
                            textValue.value = sort.optInt("id");
                            textValue.label = sort.optString("sort_name");
                            sorts.add(textValue);
                        }
                    }

                    JSONObject otherObject = data.optJSONObject("aOther");
                    if (otherObject != null) {
                        // optInt gives 0 for a missing key, so an absent zero_count, for example,
                        // keeps the 动态 tab out.
                        messageSort = otherObject.optInt("message_sort");
                        msgCount = otherObject.optInt("msg_count");
                        zeroCount = otherObject.optInt("zero_count");
                    }
                }

                // With no categories and none of the three extra tabs there is nothing to page
                // through, so the no-message layout is used.
                if (mrInfo.showQuestionFlag == 0
                        && mrInfo.showPrescriptionFlag == 0
                        && mrInfo.isShowDebate == 0
                        && sorts.size() == 0 ) {
                    setContentView(R.layout.activity_mr_account_home_nomessage);
                } else {
                    setContentView(R.layout.activity_mr_account_home_2);
                }
                // Must be set before setupPager, which builds the adapter from it.
                fragmentManager = getSupportFragmentManager();

                // initViews assigns the views that bindListeners and setupPager then use.
                initViews();
                bindListeners();

                // findViewById returns null when the chosen layout has no pager, and then no tabs
                // are built.
                if (viewPager != null) {
                    setupPager(viewPager);
                }

            } catch (Exception e) {
                // If the exception comes before setContentView, only this toast appears and the
                // screen stays empty.
                ToastUtil.showToast(activity, e.getMessage());
            }

        }
    }

}
