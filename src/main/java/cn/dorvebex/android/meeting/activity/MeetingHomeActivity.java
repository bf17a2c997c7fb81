/*
 * Hosts the meeting home screen as an ActivityGroup: onCreate reads the "branch_id" extra and the
 * stored user token, then initViews starts MeetingMedicalActivity inside the LocalActivityManager
 * and uses that embedded activity's window decor view as the one page of a ViewPager. The order in
 * onCreate matters, because initViews packs userToken and branchId into the embedded activity's
 * extras, so both must be read first. HomeViewPagerAdapter serves the prebuilt views, and
 * HomePageListener stores the selected page in currentPage before calling onPageChanged.
 */
package cn.dorvebex.android.meeting.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.chenenyu.router.annotation.Route;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议首页
 */
@Route("meeting_home")
public class MeetingHomeActivity extends ActivityGroup {

    /**
     * 顶部tab1
     */
    private ImageView tab1Icon;

    /**
     * 顶部tab2
     */
    private ImageView tab2Icon;

    Activity activity;

    /**
     * Owns the embedded activities; obtained and resumed in onCreate before initViews starts one.
     */
    private LocalActivityManager localActivityManager;

    private ViewPager viewPager;

    /**
     * 用户token
     */
    String userToken;

    /**
     * Stays 0 in practice, since initViews adds a single page.
     */
    public int currentPage = 0;
    private int branchId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returning OK rereads the token into this field; the embedded activity
        // keeps the token it was started with.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            userToken = PrefsHolder.userPrefs.getString("user_token", "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_home);
        activity = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt yields 0 when the key is absent, and without extras the field also stays 0;
            // that value is passed on to the embedded activity.
            branchId = bundle.getInt("branch_id");
        }
        localActivityManager = getLocalActivityManager();
        localActivityManager.dispatchResume();
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        findViewById(R.id.header_exit_button).setOnClickListener(new MeetingHomeExitListener(this));
        tab1Icon.setOnClickListener(new HomeSearchClickListener(this));
        tab2Icon.setOnClickListener(new MeetingHomeFollowClickListener(this));
    }

    private void initViews() {
        applyStatusBarPadding(findViewById(R.id.view_header), true);
        tab1Icon = findViewById(R.id.header_tab1_icon);
        tab2Icon = findViewById(R.id.header_tab2_icon);
        // embed activity
        Bundle bundle = new Bundle();
        List<View> pageViews = new ArrayList<View>();
        bundle.putString("token", userToken);
        bundle.putInt("branch_id", branchId);

        // 医学会议
        Intent intent = new Intent(activity, MeetingMedicalActivity.class);
        // Started under the id "activity_medical" with FLAG_ACTIVITY_SINGLE_TOP; the returned
        // window's decor view becomes the page content.
        Window wap1 = localActivityManager.startActivity("activity_medical", intent.putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        pageViews.add(wap1.getDecorView());

        // viewpager
        viewPager = findViewById(R.id.pager);
        HomeViewPagerAdapter pagerAdapter = new HomeViewPagerAdapter((ArrayList<View>) pageViews);
        viewPager.setAdapter(pagerAdapter);
        currentPage = 0;
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(new HomePageListener());
        onPageChanged();
    }

    //设置状态栏着色
    protected void applyStatusBarPadding(View view, boolean isTransparent) {
        // On API 23 and above the given view is padded below the status bar and the window is laid
        // out behind it; on API 21 and 22 the bar is only tinted; below that nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            if (view != null) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                int statusBarHeight = NetworkUtil.getStatusBarHeight(this);
                // The status bar height is added to the existing top padding, so each call on the
                // same view adds it again.
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight, view.getPaddingRight(), view.getPaddingBottom());
            }
            if (isTransparent) {
                // setSystemUiVisibility replaces the whole flag set, so this call drops the
                // LAYOUT_STABLE flag set above and leaves fullscreen layout with dark status bar
                // icons.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_red_2));
        }
    }

    /**
     * viewpager gesture listener
     */
    public class HomePageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            currentPage = arg0;
            onPageChanged();
        }

    }

    /**
     * viewpager adapter
     */
    private class HomeViewPagerAdapter extends PagerAdapter {

        /**
         * The list itself is never changed, so each position always maps to the same view; the
         * pager only attaches and detaches these views.
         */
        private ArrayList<View> views;

        HomeViewPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup viewpage, int position, Object object) {
            viewpage.removeView((View) object);
        }

        @Override
        public int getCount() {
            if (views == null) {
                return 0;
            }
            return views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup viewgroup, int position) {
            // The prebuilt view is attached as is, so it must not already have a parent when the
            // pager asks for it.
            viewgroup.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is the view itself, so an identity check is enough.
            return view == object;
        }

    }

    private void onPageChanged() {

    }
}
