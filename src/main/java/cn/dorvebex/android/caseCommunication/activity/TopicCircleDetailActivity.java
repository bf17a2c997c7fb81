/*
 * Shows one topic circle: a header with cover image, title and item count, a classify drop-down, a
 * sort drop-down, and a ViewPager of CircleFragment pages. onCreate reads user_id and circle_id,
 * finds the views, binds the two filter rows, builds the pages and starts a DetailLoadTask that
 * fills the header. When the pager creates a fragment, it copies the current classifyKey and
 * sortType into that fragment's arguments, so rebuilt pages pick up new values. Each drop-down is
 * a PopupWindow that is built on first use and dims the window when shown.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.R;
import cn.dorvebex.android.api.CommunityApi;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.caseCommunication.listeners.CircleFragment;
import cn.dorvebex.android.qa.model.CircleCaseListResult;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.guideline.widget.HorizontalScrollTabView;
import cn.dorvebex.android.widget.RoundImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class TopicCircleDetailActivity extends BaseCompatActivity {
    private Context context;
    private int userId;
    private int circleId;
    private DetailLoadTask loadTask;
    private CircleCaseListResult circleDetail;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private ViewPager tabPager;
    TabPagerAdapter pagerAdapter;
    private RoundImageView coverImage;
    private TextView titleView;
    private TextView countView;
    private TextView infoView;
    private HorizontalScrollTabView tabView;
    private LinearLayout classifyLayout;
    private LinearLayout sortLayout;
    TextView classifyText;
    TextView sortText;
    TextView hiddenSortItem;
    TextView latestReplyItem;
    TextView latestPostItem;
    PopupWindow classifyPopup;
    PopupWindow sortPopup;
    private View progressView;
    TextView allItem;
    TextView caseShareItem;
    TextView questionItem;
    /**
     * Zero-based page counter. The load task resets it to 0 and requests pageIndex + 1.
     */
    private int pageIndex = 0;
    /**
     * Last sort key written by TabPagerAdapter.getItem; it is passed to fragments as the sort
     * argument.
     */
    private String sortKey = "latest";
    /**
     * Classify and sort filters sent both to the list request and to every new CircleFragment.
     * They start as all and release.
     */
    String classifyKey = "all";
    String sortType = "release";
    /**
     * Index of the selected pager page, kept current by TabPageListener.
     */
    int currentTab = 0;
    private ArrayList<String> tabTitles = new ArrayList<String>();
    /**
     * Each listener serves both a filter row and that row's popup items, so it handles taps from
     * several views.
     */
    View.OnClickListener classifyClickListener = new TopicFilterClickListener(this);
    View.OnClickListener sortClickListener = new TopicSortClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_detail);
        context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getInt("user_id");
            circleId = bundle.getInt("circle_id");
        }
        initViews();
        bindListeners();
        setupTabs();
        loadTask = new DetailLoadTask("load_first");
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling keeps onPostExecute from running, so the task does not update views after the
        // activity is destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void initViews() {
        initHeaderBar();
        setHeaderBack();

        coverImage = findViewById(R.id.circle_cover_img);
        titleView = findViewById(R.id.circle_title_tv);
        countView = findViewById(R.id.case_count_tv);
        infoView = findViewById(R.id.circle_desc_tv);
        // Set to INVISIBLE rather than GONE, so the description still takes up its space in the
        // layout.
        infoView.setVisibility(View.INVISIBLE);
        tabView = findViewById(R.id.tab_title_tv);
        tabView.setTabSize(NetworkUtil.dpToPx(context, 16.0F), NetworkUtil.dpToPx(context, 64.0F));
        classifyLayout = findViewById(R.id.calssify_ly);
        sortLayout = findViewById(R.id.sort_ly);
        classifyText = findViewById(R.id.classify_tv);
        sortText = findViewById(R.id.sort_tv);
        tabPager = findViewById(R.id.tab_list_vp);
        progressView = findViewById(R.id.progress);
    }

    private void setupTabs() {
        try {
            // Clears old pages and titles so a repeated call rebuilds from scratch. The only title
            // is 最新, so the pager has one page.
            tabPager.removeAllViews();
            tabTitles.clear();
            tabTitles.add("最新");
            tabView.setAllTitle(tabTitles);
            // Copies the titles into an array, because the adapter keeps a String[].
            String[] titles = new String[tabTitles.size()];

            for (int i = 0; i < tabTitles.size(); i++) {
                titles[i] = tabTitles.get(i);
            }

            // The first call creates the adapter and attaches the page listener once. Later calls
            // swap in the titles, force every page to be recreated and return to the first page.
            if (pagerAdapter == null) {
                pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                        titles);
                tabPager.setAdapter(pagerAdapter);
                tabPager.addOnPageChangeListener(new TabPageListener());
                tabView.setViewPager(tabPager);
            } else {
                tabView.setViewPager(tabPager);
                pagerAdapter.setTitles(titles);
                pagerAdapter.notifyDataSetChanged();
                tabPager.setCurrentItem(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        classifyLayout.setOnClickListener(classifyClickListener);
        sortLayout.setOnClickListener(sortClickListener);
    }

    class DetailLoadTask extends AsyncTask<Object, Integer, String> {
        private boolean networkAvailable = false;
        private String loadType;
        private Exception error;

        public DetailLoadTask(String loadType) {
            this.loadType = loadType;
        }

        @Override
        protected void onPreExecute() {
            networkAvailable = NetworkUtil.getNetworkType(context) != 0;

            if (networkAvailable) {
                // Only load_first and load_pull_refresh reset paging. load_first shows the
                // progress view and a pull refresh hides it; any other type keeps the current
                // pageIndex.
                if ("load_first".equals(loadType)) {
                    progressView.setVisibility(View.VISIBLE);
                    pageIndex = 0;
                } else if ("load_pull_refresh"
                        .equals(loadType)) {
                    progressView.setVisibility(View.GONE);
                    pageIndex = 0;
                }
            }
        }

        @Override
        protected String doInBackground(Object... params) {
            String result = null;

            try {
                if (networkAvailable) {
                    // Passes pageIndex + 1 (1 after a reset) and 20, together with the classifyKey
                    // and sortType current at this moment.
                    result = CommunityApi.getCircleList(userId, circleId, classifyKey, sortType, pageIndex + 1, 20);
                }
            } catch (Exception e) {
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // When offline, the progress view was never shown, so returning before hiding it
            // leaves it hidden.
            if (!networkAvailable) {
                ToastUtil.showToast(context, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }

            progressView.setVisibility(View.GONE);

            if (error != null) {
                ToastUtil.showToast(context, error.getMessage(), MessageType.NET);
                return;
            }

            if (TextUtils.isEmpty(result)) {
                return;
            }

            // A non-empty err_msg is thrown here and caught below, so the user sees the generic
            // 网络异常 toast rather than the server's text. A missing data object throws from
            // getJSONObject and ends the same way.
            try {
                JSONObject json = new JSONObject(result);
                String errCode = json.optString("err_msg");

                if (!TextUtils.isEmpty(errCode)) {
                    throw new Exception(errCode);
                }

                JSONObject jsonData = json.getJSONObject("data");

                // An empty data object leaves the header untouched.
                if (jsonData == null || jsonData.length() == 0) {
                    return;
                }

                circleDetail = new CircleCaseListResult(jsonData);
                // The display options use RGB_565 bitmaps, memory and disk caching, and the
                // default image for an empty cover URL. The default image is set first, so the
                // view has it before the cover loads.
                imageLoader = ImageLoader.getInstance();
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                builder.bitmapConfig(Bitmap.Config.RGB_565);
                builder.cacheInMemory(true);
                builder.cacheOnDisk(true);
                builder.showImageForEmptyUri(R.drawable.default_img296);
                displayOptions = builder.build();
                coverImage.setImageResource(R.drawable.default_img296);
                imageLoader.displayImage(circleDetail.coverUrl, coverImage, displayOptions);
                titleView.setText(circleDetail.title);
                // For example, a count of 12 shows as 12条 内容.
                countView.setText(circleDetail.count + "条 内容");
            } catch (Exception e) {
                ToastUtil.showToast(context, "网络异常", MessageType.NET);
            }
        }
    }

    void showSortPopup(TextView viewGroup) {
        // The popup and its items are built once and reused on later calls.
        if (sortPopup == null) {
            sortPopup = new PopupWindow(context);
            View contentView = LayoutInflater.from(context).inflate(R.layout.item_circle_order, null);
            // item_circle_order has three rows, relabelled here: order_latest_post becomes 最新发布
            // and order_hot becomes 最新回复, while order_latest_replied is hidden, so only two
            // choices show. latestPostItem starts selected.
            latestPostItem = contentView.findViewById(R.id.order_latest_post);
            hiddenSortItem = contentView.findViewById(R.id.order_latest_replied);
            latestReplyItem = contentView.findViewById(R.id.order_hot);
            latestPostItem.setText("最新发布");
            latestReplyItem.setText("最新回复");
            hiddenSortItem.setVisibility(View.GONE);
            latestPostItem.setSelected(true);
            latestPostItem.setOnClickListener(sortClickListener);
            latestReplyItem.setOnClickListener(sortClickListener);
            hiddenSortItem.setOnClickListener(sortClickListener);
            sortPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            sortPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            sortPopup.setContentView(contentView);
            sortPopup.setOutsideTouchable(true);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(),
                    R.drawable.pop_bg_drawable, null);
            sortPopup.setBackgroundDrawable(drawable);
            sortPopup.setOnDismissListener(new TopicCircleDetailSortDismissListener(this));
        }

        // The popup is made focusable and updated before every show. The drop-down sits 40 px left
        // of and 20 px below the anchor view.
        sortPopup.setFocusable(true);
        sortPopup.update();
        sortPopup.showAsDropDown(viewGroup, -40, 20);
        // Dims the activity window to 0.7 alpha with dim-behind as the popup opens.
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.alpha = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(wl);
    }

    /**
     * Builds a new CircleFragment for each page from the activity's current filters.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {
        private String[] titles;
        private FragmentManager fragmentManager;
        private int position = 0;

        TabPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.fragmentManager = fm;
            this.titles = titles;
        }

        public void setTitles(String[] titles) {
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // getPageTitle and getCount read the same array, so calling setTitles before
            // notifyDataSetChanged keeps them in step.
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int pos) {
            // Arguments are read from the activity when the page is created, not when it is shown,
            // so a later filter change reaches only pages created afterwards.
            Fragment fragment = new CircleFragment();
            Bundle args = new Bundle();
            args.putInt("circle_id", circleId);
            args.putInt("user_id", userId);
            args.putString("mClassify", classifyKey);
            args.putString("mSort", sortType);

            // Page 0 maps to latest and page 1 to hot; any other position reuses whatever sortKey
            // was last set.
            if (pos == 0) {
                sortKey = "latest";
            } else if (pos == 1) {
                sortKey = "hot";
            }

            args.putString("sort", sortKey);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged drop and recreate every page.
            // That is how new titles and filters reach the fragments.
            return POSITION_NONE;
        }
    }

    public void selectTab(int whichTab) {
        // Moves only the tab strip's selection; it does not change the pager page.
        tabView.setCurrent(whichTab);
    }

    private class TabPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stores the page the user settled on; the other callbacks do nothing.
            currentTab = position;
        }
    }

    void showClassifyPopup(TextView viewGroup) {
        if (classifyPopup == null) {
            classifyPopup = new PopupWindow(context);
            View contentView = LayoutInflater.from(context).inflate(R.layout.item_circle_order, null);
            // Uses the same layout as the sort popup, with its rows relabelled 全部, 病例分享 and 问题交流.
            // 全部 starts selected, as classifyKey starts as all.
            allItem = contentView.findViewById(R.id.order_latest_post);
            caseShareItem = contentView.findViewById(R.id.order_latest_replied);
            questionItem = contentView.findViewById(R.id.order_hot);
            allItem.setText("全部");
            caseShareItem.setText("病例分享");
            questionItem.setText("问题交流");
            allItem.setSelected(true);
            allItem.setOnClickListener(classifyClickListener);
            caseShareItem.setOnClickListener(classifyClickListener);
            questionItem.setOnClickListener(classifyClickListener);
            classifyPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            classifyPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            classifyPopup.setContentView(contentView);
            classifyPopup.setOutsideTouchable(true);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(),
                    R.drawable.pop_bg_drawable, null);
            classifyPopup.setBackgroundDrawable(drawable);
            classifyPopup.setOnDismissListener(new TopicCircleDetailPopupDismissListener(this));
        }

        // Shown and dimmed the same way as the sort popup.
        classifyPopup.setFocusable(true);
        classifyPopup.update();
        classifyPopup.showAsDropDown(viewGroup, -40, 20);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.alpha = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(wl);
    }
}
