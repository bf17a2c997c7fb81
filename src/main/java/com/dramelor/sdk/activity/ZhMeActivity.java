/*
 * Shows three tabs, each backed by a Zh_MeFragment and a list adapter, and adds an edit mode in
 * which the visible tab's entries can be selected and deleted. initView puts the three header
 * TextViews into list in index order and opens tab 0. A header click sets selectIndex, restyles
 * the headers in initHotContent and calls showTab, which builds the tab's fragment and adapter on
 * first use and then starts loadDownloadList. The manage button flips editMode, and updateEditMode
 * passes that flag to the adapter at selectIndex and shows or hides the bottom bar that holds the
 * select-all and delete buttons. An Event of type 10 is stamped when the view is built and sent to
 * EventTracker, with an end time, in onDestroy.
 */
package com.dramelor.sdk.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import cn.dorvebex.android.R;
import com.dramelor.sdk.entry.Event;
import com.dramelor.sdk.fragment.Zh_MeFragment;

import adapter.DownloadAdapter;
import adapter.ItemAdapter;
import adapter.ListAdapterBase;

import api.ContentApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tracker.EventTracker;
import com.dramelor.sdk.admin.ShapeDrawables;

public class ZhMeActivity extends ZhBaseActvity {

    public FrameLayout bt_view;

    public TextView tv_guide;
    public TextView tv_site;
    public TextView tvContent;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    /**
     * While true, header clicks are ignored and the empty-state buttons do nothing.
     */
    public boolean editMode = false;
    /**
     * Mirrors the select-all button. Toggling edit mode, deleting, and a selection change made
     * while it is true all reset it to false.
     */
    public boolean allSelected = false;
    public Event event = new Event();
    /**
     * Lets only the first onResume start a load. Later loads come from showTab and from delete.
     */
    public boolean firstResume = true;
    public View select_all;
    public View delect;
    //0、指南 1、文献 2、网点
    public int selectIndex = 0;
    /**
     * Header text sizes in sp: the selected tab is drawn at 20 and the other two at 16.
     */
    public int bigsize = 20;
    public int smallsize = 16;

    @Override
    public void initView() {
        // The start time is taken here; onDestroy adds the end time before tracking the event.
        event.setType(10);
        event.setCreateTime(new Date());
        fragmentManager = getSupportFragmentManager();
        select_all = findViewById(R.id.select_all);
        select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Flips first, then acts on the new value. A first tap goes from false to true and
                // selects every row of the visible tab's adapter; the next tap deselects them.
                allSelected = !allSelected;
                if (allSelected) {
                    list.get(selectIndex).adapter.selectAll();
                    select_all.setBackground(mContext.getResources().getDrawable(R.drawable.zh_me_select_state));
                } else {
                    select_all.setBackground(mContext.getResources().getDrawable(R.drawable.zh_me_unselect_state));
                    list.get(selectIndex).adapter.deselectAll();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        bt_view = findViewById(R.id.bt_view);
        delect = findViewById(R.id.delect);
        delect.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Clears both flags before updateEditMode, so the label, the adapter and the
                // bottom bar all leave edit mode. The tab's list is then fetched again so it
                // matches what deleteSelected removed.
                editMode = false;
                allSelected = false;
                list.get(selectIndex).adapter.deleteSelected();
                updateEditMode();
                loadDownloadList();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_guide = findViewById(R.id.tv_guide);
        tvContent = findViewById(R.id.tv_contnet);
        tv_site = findViewById(R.id.tv_site);
        // The order of these adds fixes the index mapping used everywhere: 0 is tv_guide, 1 is
        // tvContent and 2 is tv_site.
        list.add(new TabItem(tv_guide));
        list.add(new TabItem(tvContent));
        list.add(new TabItem(tv_site));

        tv_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Switching is blocked in edit mode, so select-all and delete stay bound to the
                // adapter that is in edit mode. A click on the tab that is already selected does
                // nothing.
                if(!editMode) {
                    if (selectIndex != 0) {
                        selectIndex = 0;
                        initHotContent();
                        showTab(selectIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(!editMode) {
                    if (selectIndex != 1) {
                        selectIndex = 1;
                        initHotContent();
                        showTab(selectIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tv_site.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(!editMode) {
                    if (selectIndex != 2) {
                        selectIndex = 2;
                        initHotContent();
                        showTab(selectIndex);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_advance.setText("管理");
        tv_advance.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each tap flips the mode; updateEditMode then brings the label, the current
                // adapter and the bottom bar into line with it.
                editMode = !editMode;
                updateEditMode();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Opens tab 0. initHotContent is not called on this path, so the header sizes and the
        // indicator are set by code only after the first tab click.
        showTab(selectIndex);
    }

    @Override
    public int getLayout() {
        return R.layout.zh_activity_me;
    }

    @Override
    public void initData() {

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        event.setEndTime(new Date());
        EventTracker.track(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume loads. Later resumes, such as coming back from a screen opened by
        // an empty-state button, keep the current list.
        if (firstResume) {
            loadDownloadList();
        }
        firstResume = false;
    }


    // Loads the current tab's list in the background and hands it to the tab's adapter on the UI thread
    public final void loadDownloadList() {
        final ListAdapterBase tabAdapter = list.get(selectIndex).adapter;
        // The branches differ only in the ContentApi call: 0 fetches guide downloads, 1 document
        // downloads and 2 the site list. Any other index loads nothing.
        if (selectIndex == 0) {
            ShapeDrawables.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // The fetch runs on a background thread, and setData is posted back through
                    // runOnUiThread so the adapter is only changed on the UI thread.
                    List downloadList = ContentApi.getInstance().getMyGuideDownloadList();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter is taken when the load starts, so the data goes to
                            // the tab that requested it.
                            tabAdapter.setData(downloadList);
                        }
                    });
                }
            });
        } else if (selectIndex == 1) {
            ShapeDrawables.runInBackground(new Runnable() {
                @Override
                public void run() {
                    List downloadList = ContentApi.getInstance().getMyDocumentDownloadList();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tabAdapter.setData(downloadList);
                        }
                    });
                }
            });
        } else if (selectIndex == 2) {
            ShapeDrawables.runInBackground(new Runnable() {
                @Override
                public void run() {
                    List downloadList = ContentApi.getInstance().getMySiteList();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tabAdapter.setData(downloadList);
                        }
                    });
                }
            });
        }
    }

    /**
     * Per-tab state: the header view, the fragment and adapter built lazily by showTab, and the
     * empty-state texts, image and button listener. The whole item is passed to the fragment
     * through setup.
     */
    public class TabItem {
        public TextView tabView;
        public Zh_MeFragment fragment;
        public ListAdapterBase adapter;
        public String emptyTitle;
        public String emptyMessage;
        public String emptyButtonText;
        public int emptyImageRes;
        public View.OnClickListener onClickListener;//按钮监听

        public TabItem(TextView tabView) {
            this.tabView = tabView;
        }
    }

    public List<TabItem> list = new ArrayList<>();

    /**
     * Gives the header at selectIndex the indicator drawable below its text, a padding of 10 and
     * bigsize. The other two lose the drawable and drop to smallsize. Any index other than 0 or 1
     * falls into the tab 2 branch.
     */
    public final void initHotContent() {
        Drawable drawable;

        drawable = getResources().getDrawable(R.drawable.zh_home_indicator);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
        if (selectIndex == 0) {
            tv_guide.setCompoundDrawables(null, null, null, drawable);
            tv_guide.setCompoundDrawablePadding(10);
            tv_guide.setTextSize(TypedValue.COMPLEX_UNIT_SP, bigsize);
            tvContent.setCompoundDrawables(null, null, null, null);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallsize);
            tv_site.setCompoundDrawables(null, null, null, null);
            tv_site.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallsize);
        } else if (selectIndex == 1) {
            tvContent.setCompoundDrawables(null, null, null, drawable);
            tvContent.setCompoundDrawablePadding(10);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, bigsize);
            tv_guide.setCompoundDrawables(null, null, null, null);
            tv_guide.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallsize);
            tv_site.setCompoundDrawables(null, null, null, null);
            tv_site.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallsize);
        } else {
            tv_site.setCompoundDrawables(null, null, null, drawable);
            tv_site.setCompoundDrawablePadding(10);
            tv_site.setTextSize(TypedValue.COMPLEX_UNIT_SP, bigsize);
            tv_guide.setCompoundDrawables(null, null, null, null);
            tv_guide.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallsize);
            tvContent.setCompoundDrawables(null, null, null, null);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallsize);
        }
    }


    /**
     * Whichever way the mode goes, allSelected is cleared and the select-all button is reset, so
     * select-all always starts unmarked.
     */
    public final void updateEditMode() {
        tv_advance.setText(editMode ? "完成" : "管理");
        list.get(selectIndex).adapter.setEditMode(editMode);
        allSelected = false;
        select_all.setBackground(mContext.getResources().getDrawable(R.drawable.zh_me_unselect_state));
        if (editMode) {
            bt_view.setVisibility(View.VISIBLE);
        } else {
            bt_view.setVisibility(View.GONE);
        }
    }


    /**
     * Hides every fragment created so far, then shows the one at index. On a first visit it builds
     * that tab's adapter and empty state and adds its fragment to R.id.fragment. Every call starts
     * a load, so each tab switch refreshes the list. The index must be 0 to 2, or list.get throws.
     */
    public final void showTab(int index) {
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);

        TabItem item = list.get(index);
        if (item.fragment == null) {
            item.fragment = new Zh_MeFragment();
        }
        // A null adapter marks a first visit. The fragment is added to the container only in this
        // branch, so later visits just show it again.
        if (item.adapter == null) {
            if (index == 0) {
                item.adapter = new DownloadAdapter(mContext, new ArrayList<>());
                item.emptyTitle = "当前无相关指南";
                item.emptyMessage = "当前无相关指南";
                item.emptyButtonText = "去“指南库”";
                item.emptyImageRes = R.drawable.listview_empty1;
                item.onClickListener = new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (!editMode) {
                            mContext.startActivity(new Intent(mContext, ZhSearchGuideCaseJournalActivity.class));
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                };
                item.fragment.setup(item.adapter, new LinearLayoutManager(mContext), item);
            } else if (index == 1) {
                item.adapter = new DownloadAdapter(mContext, new ArrayList<>());
                item.emptyTitle = "当前无相关文献";
                item.emptyMessage = "您还没有保存过任何文献";
                item.emptyButtonText = "去搜索";
                item.emptyImageRes = R.drawable.listview_empty1;
                item.onClickListener = new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (!editMode) {
                            Intent intent = new Intent(mContext, ZhAdvancedSearchActivity.class);
                            // Passes 2 as the select index extra to the advanced search screen.
                            intent.putExtra("intent_select_index", 2);
                            mContext.startActivity(intent);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                };
                item.fragment.setup(item.adapter, new LinearLayoutManager(mContext), item);

            } else if (index == 2) {
                item.adapter = new ItemAdapter(mContext, new ArrayList<>());
                item.emptyTitle = "当前无关注杂志";
                item.emptyMessage = "您还没有关注过任何杂志";
                item.emptyButtonText = "去“杂志库”";
                item.emptyImageRes = R.drawable.listview_empty1;
                item.onClickListener = new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (!editMode) {
                            mContext.startActivity(new Intent(mContext, ZhSiteListActivity.class));
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                };
                // Tab 2 uses ItemAdapter in a 3-column grid, while tabs 0 and 1 use
                // DownloadAdapter in a vertical list.
                item.fragment.setup(item.adapter, new GridLayoutManager(mContext, 3), item);

            }
            // In edit mode, a change to any single selection after select-all sets allSelected
            // back to false and resets the button, since not every row may still be selected.
            item.adapter.setOnSelectChangedListener(new ListAdapterBase.OnSelectChangedListener() {
                @Override
                public void onSelectChanged() {
                    if (editMode) {
                        if (allSelected) {
                            allSelected = !allSelected;
                            select_all.setBackground(mContext.getResources().getDrawable(R.drawable.zh_me_unselect_state));
                        }
                    }
                }
            });
            fragmentTransaction.add(R.id.fragment, item.fragment);
        }
        // loadDownloadList reads selectIndex, not index, so callers must set selectIndex first, as
        // every call in this class does. The adapter already exists at this point, so the load has
        // a target.
        loadDownloadList();
        fragmentTransaction.show(item.fragment);
        fragmentTransaction.commit();
    }

    /**
     * Tabs that were never opened still have a null fragment and are skipped.
     */
    public final void hideFragments(FragmentTransaction transaction) {
        for (TabItem item : list) {
            if (item.fragment != null) {
                transaction.hide(item.fragment);
            }
        }
    }

}
