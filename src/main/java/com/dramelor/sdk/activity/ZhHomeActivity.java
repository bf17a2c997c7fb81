/*
 * Builds the home screen as one list of typed items kept sorted by item type. A type 1 item is
 * shown at once; the type 4 and 5 items are added straight after the calls start; the
 * recommendation call adds a type 2 header and the first three recommendations, but only when at
 * least three come back; the monthly ranking call adds its contents, or a type 7 item when it is
 * empty or fails. Each callback adds to the shared `list` and calls refreshItems, which sorts it
 * by type and hands it to the adapter. So the order in which the callbacks arrive does not change
 * the order of the screen. The quarterly ranking goes only to the adapter, and initView must run
 * first because initData uses `homeAdapter`.
 */
package com.dramelor.sdk.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import cn.dorvebex.android.R;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Event;
import com.dramelor.sdk.entry.Itemtype;
import com.dramelor.sdk.entry.Recommend;
import com.dramelor.sdk.view.ZhRecyclerView;

import adapter.HomeAdapter;
import adapter.HomePagerAdapter;

import api.ContentApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZhHomeActivity extends ZhBaseActvity {
    public ZhRecyclerView recyclerView;
    public HomeAdapter homeAdapter;
    /**
     * Shared by all loaders; Recommend and Content rows are added here, so they are Itemtype
     * objects too.
     */
    public List<Itemtype> list = new ArrayList<>();
    public HomePagerAdapter pagerAdapter;
    public int selectIndex = 0;
    public float bigsize = 18;
    public float smallsize = 16;

    @Override
    public int getLayout() {
        return R.layout.zh_activity_home;
    }

    @Override
    public void initData() {
        list.add(new Itemtype() {
            @Override
            public int getItemType() {
                return 1;
            }
        });
        // Shows the first item before any request is made.
        homeAdapter.setItems(list);
        this.recyclerView.showListView();

        ContentApi.getInstance().getListRecommend(new OnLoadListener<Recommend>() {
            @Override
            public void onLoadSucceed(final List<Recommend> datasList, int total) {
                // With fewer than three recommendations, or null, no header and no recommendations
                // are added.
                if (datasList != null && datasList.size() >= 3) {
                    list.add(new Itemtype() {
                        @Override
                        public int getItemType() {
                            return 2;
                        }
                    });
                    // Only the first three are used, e.g. five results add rows 0 to 2.
                    list.addAll(datasList.subList(0, 3));
                    refreshItems();
                }

            }

            @Override
            public void onLoadError(String erromsg) {

            }
        });


        list.add(new Itemtype() {
            @Override
            public int getItemType() {
                return 4;
            }
        });
        list.add(new Itemtype() {
            @Override
            public int getItemType() {
                return 5;
            }
        });


        ContentApi.getInstance().getMonthlyRankingList(new OnLoadListener<Content>() {
            @Override
            public void onLoadSucceed(final List<Content> datasList, int total) {
                // A ranking list with entries is both added to the home items and given to the
                // adapter as the monthly ranking.
                if (datasList.size() > 0) {
                    list.addAll(datasList);
                    refreshItems();
                    getHomeAdapter().setMonthlyRanking(datasList);
                } else {
                    // An empty ranking adds a type 7 item, as does a failed call below.
                    list.add(new Itemtype() {
                        @Override
                        public int getItemType() {
                            return 7;
                        }
                    });
                    refreshItems();
                }
            }

            @Override
            public void onLoadError(String erromsg) {
                list.add(new Itemtype() {
                    @Override
                    public int getItemType() {
                        return 7;
                    }
                });
                refreshItems();
            }
        });

        ContentApi.getInstance().getQuarterlyRankingList(new OnLoadListener<Content>() {
            @Override
            public void onLoadSucceed(List<Content> datasList, int total) {
                // The quarterly ranking is passed to the adapter, not added to `list`.
                getHomeAdapter().setQuarterlyRanking(datasList);
            }

            @Override
            public void onLoadError(String erromsg) {
            }
        });

    }


    @Override
    public void initView() {
        // Swipe-back is turned off for this screen.
        setSwipeBackEnable(false);
        // The toolbar uses the SDK's tint color.
        findViewById(R.id.toorbar).setBackgroundColor(DramelorSDK.getTingColor());
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.getSwipeToLoadLayout().setRefreshEnabled(false);
        recyclerView.getSwipeToLoadLayout().setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        homeAdapter = new HomeAdapter(mContext);
        recyclerView.setAdapter(homeAdapter);
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens search and records an Event of type 2 with the current time.
                mContext.startActivity(new Intent(mContext, ZhSearchActivity.class));
                Event event = new Event();
                event.setType(2);
                event.setCreateTime(new Date(System.currentTimeMillis()));
                tracker.EventTracker.record(event);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());

    }


    // Bubble sort of the home items by item type, then hand them to the adapter
    public final synchronized void refreshItems() {
        for (int writeIndex = 0; writeIndex < list.size() - 1; writeIndex++) {
            for (int sortIndex = 0; sortIndex < list.size() - 1 - writeIndex; sortIndex++) {
                if (list.get(sortIndex).getItemType() > list.get(sortIndex + 1).getItemType()) {
                    Itemtype tmp = list.get(sortIndex);
                    list.set(sortIndex, list.get(sortIndex + 1));
                    list.set(sortIndex + 1, tmp);
                }
            }
        }
        homeAdapter.setItems(list);

    }


    private HomeAdapter getHomeAdapter() {
        return homeAdapter;
    }

}
