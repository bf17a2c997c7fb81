/*
 * Builds a course home screen with a banner, the user's appointments, recent live sessions, a
 * two-column recommendation grid, a pager of featured projects and a review pager under a sticky
 * tab bar. onCreateView first renders lists cached as JSON in AppDao, so the sections appear
 * before any network reply. Presenter requests (reloadAll, loadMyAppointments or
 * loadGuestAppointments, loadRecommends, loadSpecialRecommends) come back through the Listener
 * callbacks, which hide the loading overlay, replace the matching field list, re-render its
 * section and write the fresh list back to the cache. Reloads are started by pull-to-refresh,
 * onLazyLoad, onResume, booking results and EventBus string events. userToken and pageIndex are
 * the shared state these paths read and reset.
 */
package cn.dorvebex.android.eclass.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.eclass.activity.EClassHomeActivity;
import cn.dorvebex.android.eclass.model.BranchContent;
import cn.dorvebex.android.eclass.model.BranchRecommend;
import cn.dorvebex.android.eclass.model.EclassBanner;
import cn.dorvebex.android.eclass.model.EclassProject;
import cn.dorvebex.android.widget.RefreshHeaderView;

import com.quick.core.application.FrmApplication;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.transformer.AlphaPageTransformer;
import com.youth.banner.util.BannerUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.DateUtil2;
import com.quick.core.util.device.DeviceUtil;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.eclass.util.ImageLoader;
import cn.dorvebex.android.common.util.IntentHelper;
import cn.dorvebex.android.common.util.NetworkUtil;
import j3.NotificationSettingsHelper;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import cn.dorvebex.android.eclass.contract.ActivityContract;

import cn.dorvebex.android.databinding.BranchItemBinding;
import cn.dorvebex.android.databinding.EclassRecommendBinding;
import cn.dorvebex.android.databinding.RecentLiveItemBinding;
import cn.dorvebex.android.databinding.TabTitleBinding;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import cn.dorvebex.android.R;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import cn.dorvebex.android.intent.LoginHelper;

import cn.dorvebex.android.eclass.adapter.BannerAdapter;
import cn.dorvebex.android.eclass.adapter.RecommendAdapter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrHandler;

import com.google.gson.reflect.TypeToken;
import cn.dorvebex.android.common.util.JsonUtil;

import cn.dorvebex.android.analytics.TrackEvents;

public class EclassRecommendFragment extends BaseMvpFragment<ActivityContract.Presenter> implements ActivityContract.Listener {

    /**
     * View binding, set in onCreateView and cleared in onDestroyView; every UI change in this
     * class goes through it.
     */
    private EclassRecommendBinding binding;

    /**
     * Built lazily by showSubscribeDialog and then reused; onDestroyView dismisses it and drops
     * the reference.
     */
    private Dialog successDialog;
    /**
     * Endless spin of rotateIcon while a new recommendation batch loads; stopRotation ends it from
     * the recommend result, recommend error and network error callbacks.
     */
    private ObjectAnimator rotateAnimator;

    /**
     * Login token from the user prefs key "user_token", with "" as the default. Empty means not
     * logged in: it selects loadGuestAppointments over loadMyAppointments and hides the
     * appointment section. It is read again at refresh start, on action taps and on the
     * appointment event; otherwise it keeps the value read in onCreateView.
     */
    private String userToken;
    /**
     * Last banner list received; onResume starts autoplay only when it holds more than one entry.
     */
    private ArrayList<EclassBanner> banners = new ArrayList<>();
    /**
     * Filled from the cache in onCreateView and then by onAppointmentsLoaded. The cache read can
     * leave it null, so the render method checks for null as well as for empty.
     */
    private ArrayList<BranchContent> appointments = new ArrayList<>();
    /**
     * Items for the recent-live row. onRecentLivesLoaded strips out entries that also appear in
     * recommends or appointments.
     */
    private ArrayList<BranchContent> recentLives = new ArrayList<>();
    /**
     * Current batch of the recommendation grid. An empty batch from the server does not replace
     * it.
     */
    private ArrayList<BranchRecommend> recommends = new ArrayList<>();
    /**
     * Made on the first non-empty batch and fed later batches through setData, so the grid keeps
     * one adapter.
     */
    private RecommendAdapter recommendAdapter;
    /**
     * Page requested from loadRecommends. Refresh and lazy load reset it to 0, and each "换一批" tap
     * adds one, so two taps after a refresh request page 2.
     */
    private int pageIndex = 0;
    /**
     * Key-value store holding JSON for three sections. It stays null if DatabaseManager.get
     * throws, and the callbacks then skip cache writes.
     */
    private AppDao cacheManager;
    private String appointmentCacheKey;
    private String recentLiveCacheKey;
    private String specialCacheKey;
    /**
     * Featured projects; each entry gets one pager page and one tab title in setupSpecialPager.
     */
    private ArrayList<EclassProject> projects = new ArrayList<>();
    private FragmentListPagerAdapter specialAdapter;
    private FragmentListPagerAdapter reviewAdapter;
    /**
     * The pager listeners are kept so that each rebuild can remove the old one before adding a new
     * one, rather than stacking duplicates.
     */
    private ViewPager.OnPageChangeListener reviewPageListener;
    private ViewPager.OnPageChangeListener specialPageListener;
    private CommonNavigator commonNavigator;
    /**
     * Host activity, captured in onCreate and used as the Context for inflating, loading images,
     * tracking and intents.
     */
    private Activity activity;

    /**
     * Does nothing when no animator exists or it is not running; end() jumps to the final 360°
     * angle, which draws the same as 0°.
     */
    private void stopRotation() {
        if (rotateAnimator == null) {
            return;
        }

        if (rotateAnimator.isStarted()) {
            rotateAnimator.end();
        }
    }

    /**
     * getRealMetrics measures the whole display, system bars included; the result is 0 when the
     * window service is missing.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenHeight = 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
        }
        return screenHeight;
    }

    /**
     * View.setOnScrollChangeListener needs API 23, hence the lint suppression for the call below.
     */
    @SuppressLint("NewApi")
    private void bindListeners() {

        binding.refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Read the token again, since the user may have logged in or out after the view
                // was created.
                userToken = PrefsHolder.userPrefs.getString("user_token", "");
                // Each request shows the shared loading overlay; the matching callback hides it,
                // and the recommend and project callbacks also end the pull-to-refresh.
                presenter.reloadAll();

                if (!TextUtils.isEmpty(userToken)) {
                    binding.loading.getRoot().setVisibility(View.VISIBLE);
                    presenter.loadMyAppointments(userToken);
                } else {
                    binding.loading.getRoot().setVisibility(View.VISIBLE);
                    presenter.loadGuestAppointments(userToken);
                }

                // Start the grid over at page 0, so a refresh drops any "换一批" paging.
                pageIndex = 0;
                binding.loading.getRoot().setVisibility(View.VISIBLE);
                presenter.loadRecommends(userToken, pageIndex);

                binding.loading.getRoot().setVisibility(View.VISIBLE);
                presenter.loadSpecialRecommends(userToken);

                // Swap in a new review adapter, so the review page is recreated with the rest of
                // the data.
                setupReviewPager();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Library default: a pull may start only while the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // On every scroll this resizes the review pager and toggles the pinned copy of the tab
        // bar.
        binding.scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 获取mLlBelowHeader的绝对位置Y值
                int[] topLoc = new int[2];
                binding.topContainer.getLocationOnScreen(topLoc);
                // Screen Y of topContainer; below it is compared with the tab bar's screen Y to
                // detect when the header has scrolled up to the tab.
                int mLlBelowHeaderY = topLoc[1];
                int height = binding.tabBar.getHeight();
                ViewGroup.LayoutParams layoutParams = binding.reviewPager.getLayoutParams();
                // The review pager fills the screen below the header: screen height minus the tab
                // bar and topContainer heights, plus 1 px. On a 2400 px screen with a 120 px tab
                // and a 200 px container that is 2081 px. It is recomputed on each scroll.
                layoutParams.height = getScreenHeight(activity) - height - binding.topContainer.getHeight() + 1;
                binding.reviewPager.setLayoutParams(layoutParams);

                // 获取mTab的绝对位置Y值
                int[] tabLoc = new int[2];
                binding.tabBar.getLocationOnScreen(tabLoc);
                int mTabY = tabLoc[1];

                // 已经到达桶顶
                if (mLlBelowHeaderY < mTabY) {
                    binding.scrollView.setNestedScrollingEnabled(false);
                    binding.tabBar.setVisibility(View.VISIBLE);
                } else {
                    binding.scrollView.setNestedScrollingEnabled(true);
                    binding.tabBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        // 我的预约（更多）
        binding.moreAppointment.setOnClickListener(v -> {
            // The intent helper may return null, and then nothing opens; the click is tracked
            // either way.
            Intent explainIntent = IntentHelper.createIntent(activity, EClassHomeActivity.ORDER_URL, "Eclass");
            if (explainIntent != null) {
                startActivity(explainIntent);
            }

            JSONObject properties = new JSONObject();
            try {
                properties.put("name", "e脉播-我的预约全部预约点击");
                properties.put("AppName", "classe");
            } catch (JSONException e) {
                // JSONException is checked, so it is rethrown unchecked to fit inside the lambda.
                throw new RuntimeException(e);
            }

            // Analytics event with a fixed name and app label; the same pattern is used for each
            // click below.
            EventTracker.track(activity, TrackEvents.MY_APPOINTMENT_ALL_CLICK, properties);
        });


        // 近期直播（更多）
        binding.moreRecentLive.setOnClickListener(v -> {
            Intent explainIntent = IntentHelper.createIntent(activity, EClassHomeActivity.LIVE_URL, "Eclass");
            if (explainIntent != null) {
                startActivity(explainIntent);
            }

            JSONObject properties = new JSONObject();
            try {
                properties.put("name", "e脉播-近期直播-查看更多点击");
                properties.put("AppName", "classe");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            EventTracker.track(activity, TrackEvents.RECENT_LIVE_MORE_CLICK, properties);
        });

        // 精选专题（更多）
        binding.moreSpecial.setOnClickListener(v -> {
            Intent explainIntent = IntentHelper.createIntent(activity, EClassHomeActivity.PROJECT_URL, "Eclass");
            if (explainIntent != null) {
                startActivity(explainIntent);
            }

            JSONObject properties = new JSONObject();
            try {
                properties.put("name", "e脉播-精选专题-更多专题点击");
                properties.put("AppName", "classe");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            EventTracker.track(activity, TrackEvents.SPECIAL_MORE_CLICK, properties);
        });

        // Each review tab has a left and a right copy, and both copies of a pair select the same
        // pager page: "all" is page 0, "second" is page 1.
        binding.tabAllLeft.setOnClickListener(v -> binding.reviewPager.setCurrentItem(0));
        binding.tabAllRight.setOnClickListener(v -> binding.reviewPager.setCurrentItem(0));
        binding.tabSecondLeft.setOnClickListener(v -> binding.reviewPager.setCurrentItem(1));
        binding.tabSecondRight.setOnClickListener(v -> binding.reviewPager.setCurrentItem(1));
    }

    /**
     * One full turn every 500 ms, restarting endlessly with a linear interpolator for an even
     * speed. Each call replaces rotateAnimator with a new instance bound to the target.
     */
    private void createRotationAnimator(View target) {
        rotateAnimator = ObjectAnimator.ofFloat(target, "rotation", 0f, 360f);
        rotateAnimator.setDuration(500);   // 动画持续时间
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }

    private void setupBanner() {
        // Indicator and gallery styling only; the pages arrive later when onBannersLoaded sets an
        // adapter.
        binding.banner.setIndicator(new RectangleIndicator(getActivity()));

        //如果不设置，会使用默认值
        binding.banner.setIndicatorSpace(BannerUtils.dp2px(6));
        binding.banner.setIndicatorRadius(10);

        //设置指示器边距（像素）
        binding.banner.setIndicatorMargins(new IndicatorConfig.Margins(BannerUtils.dp2px(10)));

        binding.banner.setBannerGalleryEffect(15, 15);
        binding.banner.addPageTransformer(new AlphaPageTransformer());
    }

    /**
     * Shows or hides the grid section and binds the current batch, then attaches the "换一批"
     * handler. setOnClickListener keeps only the last listener, so calling this again does not
     * stack handlers.
     */
    private void updateRecommendList() {

        // 编辑推荐
        if (recommends != null && !recommends.isEmpty()) {
            binding.recommendSection.setVisibility(View.VISIBLE);

            // 控制"换一批"按钮的显示
            if (recommends.size() > 7) {
                binding.changeBatchButton.setVisibility(View.VISIBLE);
            } else {
                binding.changeBatchButton.setVisibility(View.GONE);
            }

            // Two columns, with nested scrolling off so the outer scroll view does all the
            // scrolling; the layout manager is set anew on each call.
            binding.recommendRecycler.setLayoutManager(new GridLayoutManager(activity, 2));
            binding.recommendRecycler.setNestedScrollingEnabled(false);
            binding.recommendRecycler.setFocusableInTouchMode(false);
            binding.recommendRecycler.requestFocus();

            if (recommendAdapter == null) {
                recommendAdapter = new RecommendAdapter(activity, recommends);
                binding.recommendRecycler.setAdapter(recommendAdapter);
            } else {
                recommendAdapter.setData(recommends);
                recommendAdapter.notifyDataSetChanged();
            }
        } else {
            binding.recommendSection.setVisibility(View.GONE);
        }

        // Rebuilt on every render, so startRotation normally finds an animator already bound to
        // rotateIcon.
        createRotationAnimator(binding.rotateIcon);
        // 设置"换一批"按钮的点击事件
        binding.changeBatchButton.setOnClickListener(v -> {
            startRotation();
            pageIndex = pageIndex + 1;
            presenter.loadRecommends(userToken, pageIndex);

            JSONObject properties = new JSONObject();
            try {
                properties.put("name", "e脉播-精选合集-换一批点击");
                properties.put("AppName", "classe");
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            EventTracker.track(activity, TrackEvents.APPOINTMENT_CHANGE_BATCH_CLICK, properties);
        });
    }

    /**
     * Rebuilds the horizontal appointment row from scratch. removeAllViews keeps repeated calls
     * from duplicating cards. The row shows only for a non-empty list and a non-empty token, so a
     * cached list stays hidden after logout.
     */
    private void updateAppointmentList() {
        // 预约
        if (appointments != null && !appointments.isEmpty() && !TextUtils.isEmpty(userToken)) {
            binding.appointmentSection.setVisibility(View.VISIBLE);
            binding.appointmentContainer.removeAllViews();
            binding.appointmentContainer.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < appointments.size(); i++) {
                BranchContent item = appointments.get(i);
                // 创建列表项视图
                View view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.branch_item, null);
                BranchItemBinding item1 = BranchItemBinding.bind(view);
                // A lone card is widened to screen width minus 180 dp. At 3x density on a 1080 px
                // screen that is 1080 − 540 = 540 px. This applies only when the params already
                // exist.
                if (appointments.size() == 1) {
                    // 获取布局参数
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item1.container.getLayoutParams();
                    // 如果没有布局参数，则创建新的
                    if (params == null) {
                        params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.MATCH_PARENT
                        );
                    } else {
                        // 宽度为屏幕宽度减去 180dp
                        int screenWidth = DeviceUtil.getScreenWidth(activity) - BannerUtils.dp2px(180);
                        params.width = screenWidth;
                    }
                    // 应用布局参数
                    item1.container.setLayoutParams(params);
                }

                ImageLoader.load(activity, item.wap_pic, item1.image, R.drawable.placeholder);
                item1.titleText.setText(item.title);
                item1.subtitleText.setText("");
                // Status "live" means the entry can be entered directly; other statuses fall
                // through to the time check.
                if (item.status.equals("live")) {
                    item1.actionText.setText("进入直播");
                } else {
                    // open_date is used as a date only when its decimal form is longer than nine
                    // characters: 1700000000 (10) passes and 0 fails. On failure only the raw
                    // start or end time is shown, and the action text keeps its layout default.
                    if (("" + item.open_date).length() > 9) {
                        long startTimeStamp;
                        long endTimeStamp;
                        long nowTime = System.currentTimeMillis();

                        String date = DateUtil2.formatDate((int) item.open_date, "yyyy-MM-dd");
                        item1.timeText.setText(date + " " + item.start_time);
                        startTimeStamp = Long.parseLong(DateUtil2.date2TimeStamp(date + " " + item.start_time + ":00", DateUtil2.DateFormat_24));
                        // Both stamps are turned into offsets from now by subtracting the current
                        // time in seconds, so the code treats date2TimeStamp as returning seconds.
                        // Start 100 s ago gives −100 and end in 1800 s gives 1800; that window
                        // contains now, so the card offers "进入直播", otherwise "取消预约".
                        startTimeStamp = startTimeStamp - nowTime / 1000;
                        endTimeStamp = Long.parseLong(DateUtil2.date2TimeStamp(date + " " + item.end_time + ":00", DateUtil2.DateFormat_24));
                        endTimeStamp = endTimeStamp - nowTime / 1000;
                        if (startTimeStamp < 0 && endTimeStamp > 0) {
                            item1.actionText.setText("进入直播");
                        } else {
                            item1.actionText.setText("取消预约");
                        }
                    } else {
                        if (!TextUtils.isEmpty(item.start_time)) {
                            item1.timeText.setText(item.start_time);
                        } else {
                            item1.timeText.setText(item.end_time);
                        }
                    }
                }

                // The action is chosen by the label text set above, so the label is the only state
                // the handler reads.
                item1.actionText.setOnClickListener(v -> {
                    if (item1.actionText.getText().equals("进入直播")) {
                        item.loadLiveDetail(activity, item);
                        JSONObject properties = new JSONObject();
                        try {
                            properties.put("product_id", item.id + "");
                            properties.put("title", item.title);
                            properties.put("sub_type", "e脉播视频");
                            // Maps type 0, 1 and 2 to the live, replay and preview labels; any
                            // other type sends an empty string.
                            properties.put("road", item.type == 0 ? "直播" : (item.type == 1 ? "回放" : item.type == 2 ? "预告" : ""));
                            properties.put("name", "e脉播-我的预约详情点击");
                            properties.put("AppName", "classe");
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                        EventTracker.track(activity, TrackEvents.APPOINTMENT_DETAIL_CLICK, properties);
                    } else {
                        // Token is checked at tap time; without one the tap only opens login and
                        // cancels nothing.
                        userToken = PrefsHolder.userPrefs.getString("user_token", "");
                        if (TextUtils.isEmpty(userToken)) {
                            // 跳转登录
                            Intent loginIntent = LoginHelper.navigate(activity, "Eclass", null, null);
                            if (loginIntent != null) {
                                startActivity(loginIntent);
                            }
                        } else {
                            // 取消预约
                            presenter.cancelAppointment((int) item.id, userToken);
                            JSONObject properties = new JSONObject();
                            try {
                                properties.put("product_id", item.id + "");
                                properties.put("title", item.title);
                                properties.put("sub_type", "e脉播视频");
                                properties.put("road", item.type == 0 ? "直播" : (item.type == 1 ? "回放" : item.type == 2 ? "预告" : ""));
                                properties.put("name", "e脉播-我的预约取消预约点击");
                                properties.put("AppName", "classe");
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }

                            EventTracker.track(activity, TrackEvents.APPOINTMENT_CANCEL_CLICK, properties);
                        }
                    }
                });

                // A tap on the card body always opens the detail, whatever the action label says.
                view.setOnClickListener(v -> {
                    item.loadLiveDetail(activity, item);
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("product_id", item.id + "");
                        properties.put("title", item.title);
                        properties.put("sub_type", "e脉播视频");
                        properties.put("road", item.type == 0 ? "直播" : (item.type == 1 ? "回放" : item.type == 2 ? "预告" : ""));
                        properties.put("name", "e脉播-我的预约详情点击");
                        properties.put("AppName", "classe");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    EventTracker.track(activity, TrackEvents.APPOINTMENT_DETAIL_CLICK, properties);
                });

                // 添加到容器
                binding.appointmentContainer.addView(view);
            }
        } else {
            binding.appointmentSection.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the recent-live row from scratch, like the appointment row, but needs no login to
     * show.
     */
    private void updateRecentLiveList() {
        // 近期直播
        if (recentLives != null && !recentLives.isEmpty()) {
            binding.recentLiveSection.setVisibility(View.VISIBLE);
            binding.recentLiveContainer.removeAllViews();
            binding.recentLiveContainer.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < recentLives.size(); i++) {
                BranchContent item = recentLives.get(i);
                // 创建列表项视图
                View view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.recent_live_item, null);
                RecentLiveItemBinding item1 = RecentLiveItemBinding.bind(view);

                ImageLoader.load(activity, item.wap_pic, item1.image, R.drawable.placeholder);

                item1.title.setText(item.title);
                // The speaker line is allowed when the flag is "Y" or empty; any other flag value
                // blanks it.
                if (item.show_speaker_msg.equals("Y") || (TextUtils.isEmpty(item.show_speaker_msg))) {
                    // Blank, a single space and the literal "null" all count as missing. Both
                    // missing gives empty text; both present gives "expert | hospital"; with
                    // expert "A" and hospital "null" only "A" shows; with no expert the hospital
                    // alone shows.
                    if (!((TextUtils.isEmpty(item.expert_name) && TextUtils.isEmpty(item.hospital)) || (item.expert_name.equals(" ") && item.hospital.equals(" ")) || (item.expert_name.equals("null") && item.hospital.equals("null")))) {
                        if (!TextUtils.isEmpty(item.expert_name) && !item.expert_name.equals(" ") && !item.expert_name.equals("null")) {
                            if (!TextUtils.isEmpty(item.hospital) && !item.hospital.equals(" ") && !item.hospital.equals("null")) {
                                item1.speakerText.setText(item.expert_name + " | " + item.hospital);
                            } else {
                                item1.speakerText.setText(item.expert_name);
                            }
                        } else {
                            item1.speakerText.setText(item.hospital);
                        }
                    } else {
                        item1.speakerText.setText("");
                    }
                } else {
                    item1.speakerText.setText("");
                }


                // live_status "live" switches the card to its live group and the enter action;
                // anything else is bookable.
                if (item.live_status.equals("live")) {
                    // 已开播
                    item1.reserveGroup.setVisibility(View.GONE);
                    item1.liveGroup.setVisibility(View.VISIBLE);
                    item1.actionText.setText("进入直播");
                } else {
                    // 预约
                    if (("" + item.open_date).length() > 9) {
                        String date = DateUtil2.formatDate((int) item.open_date, "yyyy-MM-dd");
                        String startDateTimeStr = date + " " + item.start_time + ":00";
                        // The start time string gets ":00" seconds appended to match the full
                        // date-time pattern before conversion.
                        long startDateTime = Long.parseLong(DateUtil2.date2TimeStamp(startDateTimeStr, "yyyy-MM-dd HH:mm:ss"));

                        // getStatusText picks the state: empty gives "即将开播" with no countdown,
                        // "直播中" gives the live card, and any other text is shown as the countdown
                        // next to "距开播".
                        if (TextUtils.isEmpty(DateUtil2.getStatusText(startDateTime))) {
                            // 距开播空,显示即将开播,预约
                            item1.reserveGroup.setVisibility(View.VISIBLE);
                            item1.liveGroup.setVisibility(View.GONE);
                            item1.countdownLabel.setText("即将开播");
                            item1.countdownText.setVisibility(View.GONE);
                            item1.actionText.setText("预约");
                        } else {
                            if (DateUtil2.getStatusText(startDateTime).equals("直播中")) {
                                // 直播中
                                item1.reserveGroup.setVisibility(View.GONE);
                                item1.liveGroup.setVisibility(View.VISIBLE);
                                item1.actionText.setText("进入直播");
                            } else {
                                // 课程未开播,显示距离开播..
                                item1.reserveGroup.setVisibility(View.VISIBLE);
                                item1.liveGroup.setVisibility(View.GONE);
                                item1.countdownLabel.setText("距开播");
                                item1.countdownText.setText(DateUtil2.getStatusText(startDateTime));
                                item1.countdownText.setVisibility(View.VISIBLE);
                                item1.actionText.setText("预约");
                            }
                        }
                    } else {
                        // 距开播空,显示即将开播,预约
                        item1.reserveGroup.setVisibility(View.VISIBLE);
                        item1.liveGroup.setVisibility(View.GONE);
                        item1.countdownLabel.setText("即将开播");
                        item1.countdownText.setVisibility(View.GONE);
                        item1.actionText.setText("预约");
                    }
                }

                // Same label-driven choice as the appointment row, except the non-live action
                // books the session.
                item1.actionText.setOnClickListener(v -> {
                    if (item1.actionText.getText().equals("进入直播")) {
                        item.loadLiveDetail(activity, item);
                        JSONObject properties = new JSONObject();
                        try {
                            properties.put("product_id", item.id + "");
                            properties.put("title", item.title);
                            properties.put("sub_type", "e脉播视频");
                            properties.put("road", item.type == 0 ? "直播" : (item.type == 1 ? "回放" : item.type == 2 ? "预告" : ""));
                            properties.put("name", "e脉播-近期直播-详情点击");
                            properties.put("AppName", "classe");
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                        EventTracker.track(activity, TrackEvents.RECENT_LIVE_DETAIL_CLICK, properties);
                    } else {
                        userToken = PrefsHolder.userPrefs.getString("user_token", "");
                        if (TextUtils.isEmpty(userToken)) {
                            // 跳转登录
                            Intent loginIntent = LoginHelper.navigate(activity, "Eclass", null, null);
                            if (loginIntent != null) {
                                startActivity(loginIntent);
                            }
                        } else {
                            // 预约
                            presenter.bookAppointment((int) item.id, userToken);
                            JSONObject properties = new JSONObject();
                            try {
                                properties.put("detail", "发现");
                                properties.put("product_id", item.id + "");
                                properties.put("title", item.title);
                                properties.put("sub_type", "e脉播视频");
                                properties.put("road", item.type == 0 ? "直播" : (item.type == 1 ? "回放" : item.type == 2 ? "预告" : ""));
                                properties.put("type", "预约");
                                properties.put("name", "e脉播-频道列表-预约点击");
                                properties.put("AppName", "classe");
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }

                            EventTracker.track(activity, TrackEvents.BOOK_CLICK, properties);
                        }
                    }
                });

                // A tap on the card body opens the live detail whatever the label says.
                view.setOnClickListener(v -> {
                    item.loadLiveDetail(activity, item);
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("product_id", item.id + "");
                        properties.put("title", item.title);
                        properties.put("sub_type", "e脉播视频");
                        properties.put("road", item.type == 0 ? "直播" : (item.type == 1 ? "回放" : item.type == 2 ? "预告" : ""));
                        properties.put("name", "e脉播-近期直播-详情点击");
                        properties.put("AppName", "classe");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    EventTracker.track(activity, TrackEvents.RECENT_LIVE_DETAIL_CLICK, properties);
                });

                // 添加到容器
                binding.recentLiveContainer.addView(view);
            }
        } else {
            binding.recentLiveSection.setVisibility(View.GONE);
        }
    }

    /**
     * The review pager always holds one EclassReviewFragment, made afresh on each call and hosted
     * by the child fragment manager. Any exception is printed and swallowed, so a failed rebuild
     * leaves the pager as it was.
     */
    private void setupReviewPager() {
        try {
            binding.reviewPager.removeAllViews();
            ArrayList<Fragment> pages = new ArrayList<>();
            pages.add(EclassReviewFragment.newInstance());
            reviewAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), pages);
            binding.reviewPager.setAdapter(reviewAdapter);

            // 初始化第一个Tab为选中状态
            binding.reviewPager.setCurrentItem(0);
            // The listener is attached only after this, so the first tab's styles are set directly
            // to match page 0.
            resetReviewTabStyles();

            if (reviewPageListener != null) {
                binding.reviewPager.removeOnPageChangeListener(reviewPageListener);
            }
            reviewPageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Page 0 selects the "all" tab styles; any other page selects the second tab.
                    if (position == 0) {
                        resetReviewTabStyles();
                    } else {
                        resetSpecialTabStyles();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            binding.reviewPager.addOnPageChangeListener(reviewPageListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the section when there are no projects. Otherwise it makes one EclassSpecialFragment
     * per project, rebuilds the pager and its listener, and builds a tab strip with one title per
     * project. Exceptions are printed and swallowed.
     */
    private void setupSpecialPager() {
        try {
            if (projects == null || projects.isEmpty()) {
                //隐藏精选Tab
                binding.specialSection.setVisibility(View.GONE);
                return;
            }
            binding.specialSection.setVisibility(View.VISIBLE);

            binding.specialPager.removeAllViews();
            ArrayList<Fragment> list = new ArrayList<>();
            for (int i = 0; i < projects.size(); i++) {
                list.add(EclassSpecialFragment.newInstance(projects.get(i)));
            }
            specialAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), list);
            binding.specialPager.setAdapter(specialAdapter);
            binding.specialPager.setCurrentItem(0);
            if (specialPageListener != null) {
                binding.specialPager.removeOnPageChangeListener(specialPageListener);
            }
            specialPageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    ((EclassSpecialFragment) specialAdapter.getItem(position)).showProject(projects.get(position));
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            binding.specialPager.addOnPageChangeListener(specialPageListener);

            // 初始化 CommonNavigator
            commonNavigator = new CommonNavigator(activity);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return projects.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                    View tabView = View.inflate(context, R.layout.tab_title, null);
                    TabTitleBinding tab = TabTitleBinding.bind(tabView);
                    // Title 0 starts highlighted to match setCurrentItem(0); later changes come
                    // only through onSelected and onDeselected.
                    if (index == 0) {
                        tab.background.setBackgroundResource(R.drawable.bg_selected);
                    } else {
                        tab.background.setBackgroundResource(R.drawable.bg_normal);
                    }
                    commonPagerTitleView.setContentView(tabView);

                    commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                        @Override
                        public void onDeselected(int titleIndex, int totalCount) {
                            tab.background.setBackgroundResource(R.drawable.bg_normal);
                        }

                        @Override
                        public void onLeave(int titleIndex, int totalCount, float percent, boolean leftToRight) {
                        }

                        @Override
                        public void onSelected(int titleIndex, int totalCount) {
                            tab.background.setBackgroundResource(R.drawable.bg_selected);
                        }

                        @Override
                        public void onEnter(int titleIndex, int totalCount, float percent, boolean leftToRight) {
                        }
                    });
                    return commonPagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    // No indicator drawable; a tab's background alone marks the selection.
                    return null;
                }
            });
            binding.specialIndicator.setNavigator(commonNavigator);
            // 绑定 ViewPager 和 MagicIndicator
            ViewPagerHelper.bind(binding.specialIndicator, binding.specialPager);

            // With a single project there is nothing to switch, so the tab strip is hidden.
            if (projects.size() <= 1) {
                binding.specialIndicatorContainer.setVisibility(View.GONE);
            } else {
                binding.specialIndicatorContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static EclassRecommendFragment newInstance() {
        return new EclassRecommendFragment();
    }

    /**
     * Pager adapter over a fixed list of fragments built in advance; getItem hands back the same
     * instance from the list each time a page is created.
     */
    public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments;
        private FragmentManager fragmentManager;

        FragmentListPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> list) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
            this.fragments = list;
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
        public Parcelable saveState() {
            // Returning null stores no page state, so pages are not restored from saved adapter
            // state.
            return null;
        }
    }

    /**
     * Built once and reused; show() runs only when the dialog is not already visible. Confirm
     * opens the system notification settings; cancel shows a toast.
     */
    private void showSubscribeDialog() {
        if (successDialog == null) {
            successDialog = DialogUtils.showDialog(
                    activity,
                    "会议预约成功",
                    "开启通知权限，不错过精彩直播通知",
                    null,
                    "立即开启",
                    "取消",
                    view -> {  // 确认按钮点击
                        successDialog.dismiss();
                        NotificationSettingsHelper.openNotificationSettings(activity);
                    },
                    view -> {  // 取消按钮点击
                        successDialog.dismiss();
                        ToastUtil.showToast(activity, "未开启通知权限");
                    }
            );
        }

        if (!successDialog.isShowing()) {
            successDialog.show();
        }
    }

    /**
     * Marks the second tab selected on both copies of the tab bar: 18 sp bold with an underline
     * drawable, while the first tab drops to 16 sp plain with no drawable.
     */
    private void resetSpecialTabStyles() {
        // 第二个Tab(左)变为选中状态
        binding.tabSecondLeft.setTextColor(getResources().getColor(R.color.TAB_SELECTED));
        binding.tabSecondLeft.setTextSize(18);
        binding.tabSecondLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.underline_drawable);
        binding.tabSecondLeft.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // 第一个Tab(左)变为未选中状态
        binding.tabAllLeft.setTextColor(getResources().getColor(R.color.TAB_UNSELECTED));
        binding.tabAllLeft.setTextSize(16);
        binding.tabAllLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        binding.tabAllLeft.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        // 第二个Tab(右)变为选中状态
        binding.tabSecondRight.setTextColor(getResources().getColor(R.color.TAB_SELECTED));
        binding.tabSecondRight.setTextSize(18);
        binding.tabSecondRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.underline_drawable);
        binding.tabSecondRight.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // 第一个Tab(右)变为未选中状态
        binding.tabAllRight.setTextColor(getResources().getColor(R.color.TAB_UNSELECTED));
        binding.tabAllRight.setTextSize(16);
        binding.tabAllRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        binding.tabAllRight.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Mirror of resetSpecialTabStyles with the first tab selected on both copies.
     */
    private void resetReviewTabStyles() {
        // 第一个Tab(左)变为选中状态
        binding.tabAllLeft.setTextColor(getResources().getColor(R.color.TAB_SELECTED));
        binding.tabAllLeft.setTextSize(18);
        binding.tabAllLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.underline_drawable);
        binding.tabAllLeft.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // 第二个Tab(左)变为未选中状态
        binding.tabSecondLeft.setTextColor(getResources().getColor(R.color.TAB_UNSELECTED));
        binding.tabSecondLeft.setTextSize(16);
        binding.tabSecondLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        binding.tabSecondLeft.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        // 第一个Tab(右)变为选中状态
        binding.tabAllRight.setTextColor(getResources().getColor(R.color.TAB_SELECTED));
        binding.tabAllRight.setTextSize(18);
        binding.tabAllRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.underline_drawable);
        binding.tabAllRight.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // 第二个Tab(右)变为未选中状态
        binding.tabSecondRight.setTextColor(getResources().getColor(R.color.TAB_UNSELECTED));
        binding.tabSecondRight.setTextSize(16);
        binding.tabSecondRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        binding.tabSecondRight.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * Makes the animator if no render has done so yet; start() on a running animator restarts it
     * from 0°.
     */
    private void startRotation() {
        if (rotateAnimator == null) {
            createRotationAnimator(binding.rotateIcon);
        }
        rotateAnimator.start();
    }

    /**
     * Ends the loading and refresh states, renders only a non-empty list, and caches the received
     * value even when it is empty. The next cold start then shows whatever arrived last.
     */
    @Override
    public void onProjectsLoaded(ArrayList<EclassProject> loadedProjects) {
        binding.loading.getRoot().setVisibility(View.GONE);
        binding.refreshLayout.refreshComplete();

        if (loadedProjects != null && !loadedProjects.isEmpty()) {
            projects = loadedProjects;
            setupSpecialPager();
        } else {
            //隐藏精选Tab
            binding.specialSection.setVisibility(View.GONE);
        }

        if (cacheManager != null) {
            cacheManager.put(specialCacheKey, JsonUtil.toJson(loadedProjects));
        }
    }

    /**
     * Clears and hides the user's appointments, then falls back to loadGuestAppointments with the
     * current token, showing the overlay again.
     */
    @Override
    public void onAppointmentsError(Throwable throwable) {
        binding.loading.getRoot().setVisibility(View.GONE);
        binding.appointmentSection.setVisibility(View.GONE);
        if (appointments != null && !appointments.isEmpty()) {
            appointments.clear();
        }

        binding.loading.getRoot().setVisibility(View.VISIBLE);
        presenter.loadGuestAppointments(userToken);
    }


    @Override
    protected void onLazyLoad() {
        // Both flags come from the base class; the load runs only once the view exists and lazy
        // loading has been allowed. Appointments are left to onResume.
        if (created && lazyLoaded) {
            presenter.reloadAll();

            pageIndex = 0;
            binding.loading.getRoot().setVisibility(View.VISIBLE);
            presenter.loadRecommends(userToken, pageIndex);

            binding.loading.getRoot().setVisibility(View.VISIBLE);
            presenter.loadSpecialRecommends(userToken);
        }
    }

    @Override
    public void onRecentLivesError(Throwable throwable) {
        binding.loading.getRoot().setVisibility(View.GONE);
        binding.recentLiveSection.setVisibility(View.GONE);
    }

    @Override
    protected ActivityContract.Presenter createPresenter() {
        return new ActivityContract.Presenter();
    }

    @Override
    public void onProjectsError(Throwable throwable) {
        binding.loading.getRoot().setVisibility(View.GONE);
        binding.specialSection.setVisibility(View.GONE);

        binding.refreshLayout.refreshComplete();
    }

    /**
     * cancelType 0 is a booking: it checks whether notifications are on and shows either a toast
     * or the permission dialog. Any other value reports a cancel. Both paths then reload the
     * appointment list.
     */
    @Override
    public void onBookingResult(int cancelType) {
        if (cancelType == 0) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(activity);
            if (manager.areNotificationsEnabled()) {
                ToastUtil.showToast(activity, "成功预约");
            } else {
                showSubscribeDialog();
            }
        } else {
            ToastUtil.showToast(activity, "成功取消预约");
        }

        if (!TextUtils.isEmpty(userToken)) {
            binding.loading.getRoot().setVisibility(View.VISIBLE);
            presenter.loadMyAppointments(userToken);
        } else {
            binding.loading.getRoot().setVisibility(View.VISIBLE);
            presenter.loadGuestAppointments(userToken);
        }
    }

    @Override
    public void onCancelError(Throwable throwable) {
    }

    /**
     * A new BannerAdapter is made per delivery; autoplay is started in onResume, not here.
     */
    @Override
    public void onBannersLoaded(ArrayList<EclassBanner> eclassTopBannerList) {
        this.banners = eclassTopBannerList;
        BannerAdapter adapter = new BannerAdapter(activity, eclassTopBannerList);
        binding.banner.setAdapter(adapter);
    }

    @Override
    public void onRecentLivesLoaded(ArrayList<BranchContent> branchContents) {
        binding.loading.getRoot().setVisibility(View.GONE);
        if (branchContents != null && !branchContents.isEmpty()) {
            // recentLives now refers to the same list object as branchContents, so removeAll below
            // also changes what is cached at the end of this method.
            this.recentLives = branchContents;
            if (appointments != null && !appointments.isEmpty()) {
                // Entries equal to a recommendation or an appointment are dropped from recent
                // lives; the filter runs only when appointments is non-empty, and matching goes by
                // equals across both element types.
                ArrayList<Object> list = new ArrayList<>();
                list.addAll(recommends);
                list.addAll(appointments);
                // Java 8 的stream api
                ArrayList<Object> distinctItems = (ArrayList<Object>) list.stream().distinct().collect(Collectors.toList());
                recentLives.removeAll(distinctItems);
            }

            updateRecentLiveList();
        } else {
            binding.recentLiveSection.setVisibility(View.GONE);
        }

        if (cacheManager != null) {
            cacheManager.put(recentLiveCacheKey, JsonUtil.toJson(branchContents));
        }
    }

    @Override
    public void onRecommendsError(Throwable throwable) {
        stopRotation();
        binding.loading.getRoot().setVisibility(View.GONE);
        binding.refreshLayout.refreshComplete();
    }

    /**
     * Stops the spin and the refresh state first, so these end even when the batch is empty; an
     * empty batch keeps the previous grid.
     */
    @Override
    public void onRecommendsLoaded(BranchRecommend branchRecommend) {
        stopRotation();
        binding.loading.getRoot().setVisibility(View.GONE);
        binding.refreshLayout.refreshComplete();

        if (branchRecommend != null && branchRecommend.data_list != null && !branchRecommend.data_list.isEmpty()) {
            this.recommends = branchRecommend.data_list;
            updateRecommendList();
        }
    }

    /**
     * Only stops the batch spin and shows a toast; the loading overlay and the refresh header are
     * left as they are.
     */
    @Override
    public void onNetworkError(String message) {
        stopRotation();
        ToastUtil.showToast(activity, "网络异常");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here, before onCreateView, so the view setup and all callbacks have a Context.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化 ViewBinding
        binding = EclassRecommendBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        // Loading the cache is best effort: an exception is logged, and any list not yet assigned
        // keeps its empty default.
        try {
            cacheManager = DatabaseManager.get(activity.getApplicationContext());
            appointmentCacheKey = "e_class_home_my_appointment";
            recentLiveCacheKey = "e_class_home_recent_live";
            specialCacheKey = "e_class_home_special_recommend";
            // 我的预约
            appointments = JsonUtil.fromJson(cacheManager.get(appointmentCacheKey), new TypeToken<ArrayList<BranchContent>>() {
            });
            // 近期直播
            recentLives = JsonUtil.fromJson(cacheManager.get(recentLiveCacheKey), new TypeToken<ArrayList<BranchContent>>() {
            });
            // 专题信息
            projects = JsonUtil.fromJson(cacheManager.get(specialCacheKey), new TypeToken<ArrayList<EclassProject>>() {
            });
        } catch (Exception e) {
            Log.e(className2, e.toString());
        }

        // 下拉刷新
        RefreshHeaderView refreshView = new RefreshHeaderView(activity);
        int padding = NetworkUtil.dp2px(activity, 15);
        refreshView.setPadding(0, padding, 0, 0);
        // Passing this to the header lets the refresh library track the last-update time for this
        // fragment.
        refreshView.setLastUpdateTimeRelateObject(this);
        binding.refreshLayout.setHeaderView(refreshView);
        binding.refreshLayout.addPtrUIHandler(refreshView);

        // Listeners and pagers are set up first; the render calls that follow show the cached data
        // at once, and network results later replace it.
        bindListeners();
        setupReviewPager();
        setupBanner();
        updateAppointmentList();
        updateRecentLiveList();
        updateRecommendList();
        setupSpecialPager();
        return view;
    }

    /**
     * Dismisses the dialog, unregisters from EventBus to match the register in onCreateView, and
     * nulls binding for the destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (successDialog != null) {
            successDialog.dismiss();
            successDialog = null;
        }
        // 取消注册事件
        EventBus.getDefault().unregister(this);
        binding = null;
    }

    /**
     * 根据事件刷新专题或我的预约
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String keyString) {
        // 刷新"专题"
        if (!TextUtils.isEmpty(keyString) && keyString.equals("SpecialRecommendTask")) {
            // Delivered on the main thread, so the overlay can be shown directly; other strings
            // are ignored.
            binding.loading.getRoot().setVisibility(View.VISIBLE);
            presenter.loadSpecialRecommends(userToken);
        }

        // 刷新"预约"
        if (!TextUtils.isEmpty(keyString) && keyString.equals("MyAppointmentTask")) {
            // The appointment reload runs only for a logged-in user; without a token the event
            // does nothing.
            userToken = PrefsHolder.userPrefs.getString("user_token", "");
            if (!TextUtils.isEmpty(userToken)) {
                binding.loading.getRoot().setVisibility(View.VISIBLE);
                presenter.loadMyAppointments(userToken);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Appointments reload on every resume, using the token as last read.
        if (!TextUtils.isEmpty(userToken)) {
            presenter.loadMyAppointments(userToken);
        } else {
            presenter.loadGuestAppointments(userToken);
        }

        // Autoplay only makes sense with two or more banners; a single banner stays still.
        if (banners != null && banners.size() > 1) {
            if (binding.banner != null) {
                binding.banner.start();
            }
        }

        FrmApplication application = (FrmApplication) activity.getApplicationContext();
        long activeTime = application.getLastActiveTime();
        if (activeTime > 0) {
            // 43200000 ms is 12 hours. A full reload runs when more than 12 hours have passed
            // since the app was last active, or when the day has changed. Last active at 08:00 and
            // now 21:00 the same day is 13 h, so it reloads; 23:00 to 01:00 is only 2 h but a new
            // day, so it reloads too. A zero timestamp skips the check.
            boolean isOverTimeSub = (System.currentTimeMillis() - activeTime) > 43200000;
            boolean isSameDay = DateUtil2.isSameDay(System.currentTimeMillis(), activeTime);
            if (isOverTimeSub || !isSameDay) {
                presenter.reloadAll();
            }

        }
    }

    @Override
    public void onAppointmentsLoaded(ArrayList<BranchContent> branchContents) {
        // Renders a non-empty list; an empty result hides the section but keeps the old list in
        // the field.
        binding.loading.getRoot().setVisibility(View.GONE);
        if (branchContents != null && !branchContents.isEmpty()) {
            this.appointments = branchContents;
            updateAppointmentList();
        } else {
            binding.appointmentSection.setVisibility(View.GONE);
        }

        // A guest load runs after every appointments result, whatever was received.
        binding.loading.getRoot().setVisibility(View.VISIBLE);
        presenter.loadGuestAppointments(userToken);

        if (cacheManager != null) {
            // The received value is cached as given, so an empty result replaces the cached
            // appointments.
            cacheManager.put(appointmentCacheKey, JsonUtil.toJson(branchContents));
        }
    }
}
