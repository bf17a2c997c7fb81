/*
 * Shows one site's detail page: its title, series, publication mode and cover, a bookshelf toggle,
 * a share button, and a three-column grid of issues picked by decade and year. initData runs two
 * chained queries, the oldest issue year first and then up to 100 issues newest first, and from
 * them builds `map` (decade, then year, then issue list) and shows the newest year. The decade and
 * year popups change `bigYear` and `smallYear` and call loadIssues, which queries the server only
 * when that year's list is still empty. The bookshelf and share listeners are read by reflection
 * from private fields of the API instance. initData reads `site`, which initView takes from the
 * intent, so initView has to run first.
 */
package com.dramelor.sdk.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.common.util.DensityUtils;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import cn.dorvebex.android.R;
import com.dramelor.sdk.admin.OnAddSiteListener;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.admin.OnShareListener;
import com.dramelor.sdk.admin.DramelorApi;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Channel;
import com.dramelor.sdk.entry.Site;
import com.dramelor.sdk.http.cnki.OdataBean;
import com.dramelor.sdk.view.ZhRecyclerView;
import com.dramelor.sdk.view.Zh_RecycleclyView_EmptyView;

import adapter.DecadeAdapter;
import adapter.YearAdapter;
import adapter.SiteAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.dramelor.sdk.admin.ShapeDrawables;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ZhDetialSiteActivity extends ZhBaseActvity {

    /**
     * Grid that switches between the loading, list and text-only empty states as the queries
     * finish.
     */
    public ZhRecyclerView zhRecyclerView;

    public SiteAdapter siteAdapter;
    /**
     * Set by loadAddSiteListener; it stays null if the field is missing, and refresh then hides
     * the add button.
     */
    public OnAddSiteListener addSiteListener;
    /**
     * Comes from the "intent_site" extra; every query, label and listener call in this class uses
     * it.
     */
    public Site site;
    public TextView addBookButton, dateText, siteModeText,site_tital;
    public ImageView imageurl;
    public TextView titleText;

    public DecadeAdapter decadeAdapter;
    public YearAdapter yearAdapter;

    public PopupWindow bigYearPopup;
    public PopupWindow smallYearPopup;

    public TextView bigYearText;
    public TextView smallYearText;
    // decade -> (year -> issues of that year)
    public LinkedHashMap<Integer, Map<Integer, List<Channel>>> map = new LinkedHashMap<>();
    /**
     * `bigYear` is the first year of the chosen decade and `smallYear` the chosen year; together
     * they are the two keys into `map`, so both must be keys there before showIssues, loadIssues
     * or addIssues look them up.
     */
    public int bigYear = 0;
    public int smallYear = 0;
    public View bigYearView;
    public View smallYearView;
    /**
     * Newest and oldest issue years, set once in initData; the decade picker uses `maxYear` to cap
     * the year it selects.
     */
    public int maxYear = 0;
    public int minYear = 0;


    @Override
    public int getLayout() {
        return R.layout.zh_activity_detialsite;
    }

    @Override
    public void initData() {
        // The first query asks for a single issue sorted by issue_year ascending, so its one row
        // gives the oldest year.
        Channel channel1 = new Channel();
        OdataBean odataBean1 = new OdataBean();
        odataBean1.fields = channel1.getFiled();
        odataBean1.type = channel1.getDbname();
        odataBean1.start = 0;
        odataBean1.order = "issue_year asc";
        odataBean1.length = 1;
        odataBean1.query = "site_id = " + site.getSite_id();
        DramelorSDK.getDramelorApiInstance().loadOData(channel1, new OnLoadListener<Channel>() {
            @Override
            public void onLoadSucceed(final List<Channel> datasListfirst, int total) {
                // The second query starts only after the first succeeds; it fetches up to 100
                // issues newest first, so its first row gives the newest year.
                final Channel channel2 = new Channel();
                OdataBean odataBean2 = new OdataBean();
                odataBean2.fields = channel2.getFiled();
                odataBean2.type = channel2.getDbname();
                odataBean2.start = 0;
                odataBean2.order = "issue_year desc";
                odataBean2.length = 100;
                odataBean2.query = "site_id = " + site.getSite_id();
                DramelorSDK.getDramelorApiInstance().loadOData(channel2, new OnLoadListener<Channel>() {
                    @Override
                    public void onLoadSucceed(final List<Channel> datasListlast, int total) {
                        // If either query comes back empty, the empty view is shown instead.
                        if (datasListfirst.size() > 0 && datasListlast.size() > 0) {
                            int maxYear = Integer.parseInt(datasListlast.get(0).getIssue_year());
                            int minYear = Integer.parseInt(datasListfirst.get(0).getIssue_year());
                            setMaxYear(maxYear);
                            setMinYear(minYear);
                            // Rounds down to the decade, e.g. a newest year of 2023 gives
                            // `bigYear` 2020 and starts on year 2023.
                            bigYear = maxYear - maxYear % 10;
                            smallYear = maxYear;
                            int minYear1 = minYear - minYear % 10;

                            // One bucket per decade, newest first, holding only the years in range
                            for (int i = bigYear; i >= minYear1; i = i - 10) {
                                LinkedHashMap<Integer, List<Channel>> map2 = new LinkedHashMap<>();
                                for (int j = i + 9; j >= i; j--) {
                                    // Years before the oldest or after the newest issue get no
                                    // key, so the pickers never offer them.
                                    if (j <= maxYear && j >= minYear) {
                                        map2.put(j, new ArrayList<Channel>());
                                    }
                                }
                                map.put(i, map2);
                            }
                            if (datasListlast.size() > 0) {
                                zhRecyclerView.showListView();
                                // addIssues keeps only the rows of `smallYear`; rows of older
                                // years in these 100 are dropped and fetched again once their year
                                // is picked.
                                addIssues(datasListlast);
                                showIssues();
                            } else {
                                zhRecyclerView.showEmptyView_onlyText();
                            }
                        } else {
                            zhRecyclerView.showEmptyView_onlyText();
                        }
                    }

                    @Override
                    public void onLoadError(String erromsg) {
                        // A failed second query leaves the grid with only the empty text, just
                        // like a failed first query below.
                        zhRecyclerView.showEmptyView_onlyText();
                    }
                }, odataBean2);
            }


            @Override
            public void onLoadError(String erromsg) {
                zhRecyclerView.showEmptyView_onlyText();
            }
        }, odataBean1);
    }


    @Override
    public void initView() {
        cn.dorvebex.android.common.util.StatusBarUtils.setStatusBarColor(this, mContext.getResources().getColor(R.color.gb_919191));
        site = (Site) getIntent().getSerializableExtra("intent_site");
        siteModeText = findViewById(R.id.tv_site_mode);
        titleText = findViewById(R.id.zh_title);
        site_tital=findViewById(R.id.site_tital);
        loadAddSiteListener();
        // Share button: the title and site URL go to the host's share listener; when none is
        // registered, nothing is shared.
        findViewById(R.id.advancesearch1).setOnClickListener(views -> {
            DramelorApi dramelorApi = DramelorSDK.getDramelorApiInstance();
            Class<?> dramelorApiClass = dramelorApi.getClass();
            try {
                // The share listener is kept in a private field of the API instance
                Field field = dramelorApiClass.getDeclaredField("onShareListener");
                field.setAccessible(true);
                // A missing field or refused access is only printed, and the click is still
                // tracked.
                OnShareListener onShareListener = (OnShareListener) field.get(dramelorApi);
                if (onShareListener != null) {
                    String domain = site.getDomain();
                    onShareListener.onShareSite(site.getJournal_cn(), "http://" + domain, mContext);
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(views);
        });
        titleText.setText(site.getJournal_cn());
        site_tital.setText(site.getJournal_cn());
        TextView xilienameText = findViewById(R.id.tv_series);
        // A missing series name shows as blank text rather than "null".
        xilienameText.setText(TextUtils.isEmpty(site.getXilie_name()) ? "" : site.getXilie_name());

        TextView yv_updatestyle = findViewById(R.id.yv_updatestyle);
        // The label reads "出版日期：" (publication date) followed by the update mode, or by nothing
        // when it is empty.
        yv_updatestyle.setText("出版日期：" + (TextUtils.isEmpty(site.getUpdate_mode()) ? "" : site.getUpdate_mode()));

        dateText = findViewById(R.id.tv_site_date);
        imageurl = findViewById(R.id.imageurl);
        ImageLoader.getInstance().displayImage(site.getImage_url(), imageurl);

        zhRecyclerView = findViewById(R.id.listview);
        // Pull-to-refresh and load-more are off; the list changes only through the year pickers.
        zhRecyclerView.getSwipeToLoadLayout().setRefreshEnabled(false);
        zhRecyclerView.getSwipeToLoadLayout().setLoadMoreEnabled(false);
        Zh_RecycleclyView_EmptyView emptyView = new Zh_RecycleclyView_EmptyView(mContext);
        emptyView.setBt("", null);
        emptyView.setTv_title("没有找到匹配的结果");
        emptyView.setTv_decription("建议您修改要搜索的年限");
        zhRecyclerView.setEmptyView(emptyView);
        zhRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Starts with no items; showIssues swaps in the list for the chosen year.
        siteAdapter = new SiteAdapter(mContext, new ArrayList<>());
        siteAdapter.setSite(site);
        addBookButton = findViewById(R.id.site_addbook);
        // The loading view stays until one of the initData callbacks replaces it.
        zhRecyclerView.showLoadingView();
        findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The shelf check and the add or remove run through ShapeDrawables.runAsync, and
                // refresh then reads the state again to update the button.
                ShapeDrawables.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        if (addSiteListener != null) {
                            if (addSiteListener.isInSiteStore(site)) {
                                addSiteListener.onDelectSite(site);
                            } else {
                                addSiteListener.onAddSite(site);
                            }
                        }
                        ZhDetialSiteActivity.this.refresh();
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        zhRecyclerView.setAdapter(siteAdapter);

        bigYearView = findViewById(R.id.big_year);
        bigYearView.setBackground(ShapeDrawables.createBackground(DensityUtils.dpToPixelSize(mContext, 5.0F), mContext.getResources().getColor(R.color.color_ff815833), false, 2));
        bigYearView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showBigYearPopup();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        smallYearView = findViewById(R.id.small_year);
        smallYearView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showSmallYearPopup();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        smallYearView.setBackground(ShapeDrawables.createBackground(DensityUtils.dpToPixelSize(mContext, 5.0F), mContext.getResources().getColor(R.color.color_ff815833), false, 2));
        bigYearText = findViewById(R.id.big_year_text);
        smallYearText = findViewById(R.id.small_year_text);


        // Sets the button's first label once the views exist.
        refresh();
    }

    /**
     * The shelf lookup runs through ShapeDrawables.runAsync, and the button is changed only inside
     * runOnUiThread.
     */
    public final void refresh() {
        ShapeDrawables.runAsync(new Runnable() {
            @Override
            public void run() {
                if (addSiteListener != null) {
                    boolean isInSiteStore = addSiteListener.isInSiteStore(site);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Grey "已加入" (added) when the site is on the shelf, blue "加入书架" (add
                            // to shelf) when it is not.
                            addBookButton.setTextColor(Color.parseColor(isInSiteStore ? "#666666" : "#32A0FF"));
                            addBookButton.setText(isInSiteStore ? "已加入" : "加入书架");
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // INVISIBLE keeps the button's space in the layout.
                            addBookButton.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        });
    }


    /**
     * Shows the decade with an "s" suffix, e.g. "2020s", and gives the adapter the issue list for
     * the chosen year.
     */
    public final void showIssues() {
        bigYearText.setText(bigYear + "s");
        smallYearText.setText(smallYear + "");
        siteAdapter.setData(map.get(bigYear).get(smallYear));
    }

    /**
     * Each year's list acts as a cache: only an empty list triggers a query, so a year already
     * loaded is shown again without a request.
     */
    public void loadIssues() {
        if (map.get(bigYear).get(smallYear).size() == 0) {
            zhRecyclerView.showLoadingView();
            Channel channel = new Channel();
            OdataBean odataBean = new OdataBean();
            odataBean.fields = channel.getFiled();
            odataBean.type = channel.getDbname();
            odataBean.start = 0;
            odataBean.order = "issue_vol desc";
            odataBean.length = 100;
            // Only the chosen year's issues are fetched, up to 100, highest volume first.
            odataBean.query = "site_id = " + site.getSite_id() + " and issue_year = " + smallYear;
            DramelorSDK.Log(odataBean.query);
            DramelorSDK.getDramelorApiInstance().loadOData(channel, new OnLoadListener<Channel>() {
                @Override
                public void onLoadSucceed(List<Channel> datasList, int total) {
                    if (datasList.size() > 0) {
                        zhRecyclerView.showListView();
                        // Fills the year's list, so picking this year again skips the query.
                        addIssues(datasList);
                        showIssues();
                    } else {
                        zhRecyclerView.showEmptyView_onlyText();
                    }
                }

                @Override
                public void onLoadError(String erromsg) {
                    zhRecyclerView.showEmptyView_onlyText();
                }
            }, odataBean);
        } else {
            showIssues();
        }
    }

    /**
     * The popup and its adapter are built on first use and reused; the adapter is given `map`
     * itself.
     */
    public final void showBigYearPopup() {
        if (bigYearPopup == null) {
            bigYearPopup = new PopupWindow(mContext);
            RecyclerView temp = new RecyclerView(mContext);
            temp.setBackgroundColor(Color.parseColor("#F4F4F4"));
            temp.setLayoutManager(new LinearLayoutManager(mContext));
            decadeAdapter = new DecadeAdapter(mContext, map);
            decadeAdapter.setOnDecadeSelectListener(new DecadeAdapter.DecadeSelectListener() {
                @Override
                public void onSelected(int year) {
                    bigYearPopup.dismiss();
                    bigYear = year;
                    bigYearText.setText(bigYear + "");
                    // Picks the decade's last year, capped at the newest year: 2010 gives 2019,
                    // and with a newest year of 2023, 2020 gives 2023.
                    if (bigYear + 9 > maxYear) {
                        smallYearText.setText(maxYear + "");
                        smallYear = maxYear;
                    } else {
                        smallYearText.setText(bigYear + 9 + "");
                        smallYear = bigYear + 9;
                    }
                    loadIssues();
                }
            });
            temp.setAdapter(decadeAdapter);
            bigYearPopup.setContentView(temp);
            bigYearPopup.setOutsideTouchable(true);
            bigYearPopup.setFocusable(true);
            bigYearPopup.setWidth(DensityUtils.dpToPx(mContext, 88.0F));
            bigYearPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        bigYearPopup.showAsDropDown(bigYearView);

    }

    public final void showSmallYearPopup() {
        if (smallYearPopup == null) {
            smallYearPopup = new PopupWindow(mContext);
            RecyclerView temp = new RecyclerView(mContext);
            temp.setBackgroundColor(Color.parseColor("#F4F4F4"));
            temp.setLayoutManager(new LinearLayoutManager(mContext));
            // Starts with an empty map; the shown decade's years are set before each display
            // below.
            yearAdapter = new YearAdapter(mContext, new LinkedHashMap<Integer, List<Channel>>());
            yearAdapter.setOnYearSelectListener(new YearAdapter.YearSelectListener() {
                @Override
                public void onSelected(int year) {
                    smallYearPopup.dismiss();
                    smallYear = year;
                    smallYearText.setText(smallYear + "");
                    loadIssues();
                }
            });
            temp.setAdapter(yearAdapter);
            smallYearPopup.setContentView(temp);
            smallYearPopup.setOutsideTouchable(true);
            smallYearPopup.setFocusable(true);
            smallYearPopup.setWidth(DensityUtils.dpToPx(mContext, 88.0F));
            smallYearPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Each time the popup opens it lists the years of the current decade.
        yearAdapter.setYears(map.get(bigYear));
        smallYearPopup.showAsDropDown(smallYearView);
    }


    /**
     * Reads the bookshelf listener from the API instance's private field; on failure the trace is
     * printed and `addSiteListener` is left unchanged.
     */
    public final void loadAddSiteListener() {
        DramelorApi dramelorApi = DramelorSDK.getDramelorApiInstance();
        Class<?> dramelorApiClass = dramelorApi.getClass();
        try {
            Field field = dramelorApiClass.getDeclaredField("onAddSiteListener");
            field.setAccessible(true);
            addSiteListener = (OnAddSiteListener) field.get(dramelorApi);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from initData, whose locals of the same names shadow these fields.
     */
    private int setMinYear(int minYear) {
        this.minYear = minYear;
        return minYear;
    }


    private int setMaxYear(int maxYear) {
        this.maxYear = maxYear;
        return maxYear;
    }

    /**
     * Adds to the chosen year's list only the issues that have a year, volume and issue number and
     * whose year equals `smallYear`.
     */
    public final void addIssues(List<Channel> datasList) {
        for (Channel channel : datasList) {
            if (!TextUtils.isEmpty(channel.getIssue_year()) && !TextUtils.isEmpty(channel.getIssue_vol()) && !TextUtils.isEmpty(channel.getIssue_issue())) {
                try {
                    int year = Integer.parseInt(channel.getIssue_year());
                    if (year == smallYear) {
                        map.get(bigYear).get(smallYear).add(channel);
                    }
                } catch (NumberFormatException e) {
                    // entries with a non-numeric year are skipped
                }
            }
        }
        // The year's list is put in the natural order of Channel after every addition.
        Collections.sort(map.get(bigYear).get(smallYear));
    }


}
