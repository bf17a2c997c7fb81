/*
 * Lists the guidelines already saved on the device, reading them from the cache database 50 rows
 * at a time and letting the user open, multi-select and delete them. onCreate resolves the user
 * id, the database store and a downloader whose callback opens the offline PDF. onCreateView
 * inflates and wires the list, and initListeners attaches every handler. offlineList is shared by
 * the adapter and all handlers, and handlers that change it push it back with adapter.setData
 * followed by notifyDataSetChanged. onResume reloads from page 0 and registers a download-result
 * receiver, which onPause unregisters.
 */
package cn.dorvebex.android.account.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.account.activity.GuidelineDownloadLocalListActivity;
import cn.dorvebex.android.account.adapter.GuidelineDownloadLocalAdapter;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.guideline.model.GuidelineOffline;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.BroadcastHelper;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import download.DownloadCallback;
import cn.dorvebex.android.guideline.download.DownloadPathHelper;
import download.GuidelineDownloader;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import pdf.PdfOpener;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.R;

/**
 * 已下载的指南列表
 */
public class GuidelineDownloadLocalListFragment extends BaseFragment {
    /**
     * Taken from getActivity in onCreate; the listeners and the downloader callback all use it.
     */
    private Context context;

    /**
     * Stays null when getCacheStore throws in onCreate; openPdf checks for that before looking up
     * records.
     */
    private AppDao dbHelper;

    /**
     * Parsed from the stored user_id string, with "0" used when the preference is absent.
     */
    private long userId;

    private GuidelineDownloadLocalAdapter adapter;

    /**
     * Zero-based page index; queryPage turns it into a row offset of page * 50, so page 2 reads
     * rows 100 to 149.
     */
    private int page = 0;
    /**
     * Passed unchanged as the type filter of every queryPage call.
     */
    private Integer[] guidelineTypes = new Integer[] { 2 };
    // 下载结果广播
    private DownloadResultReceiver downloadReceiver;
    // 已下载指南列表
    private ArrayList<Guideline> offlineList;
    private PullToRefreshPagingListView listView;
    private LinearLayout emptyView;
    private RelativeLayout contentView;
    private TextView editButton;
    private LinearLayout bottomBar;
    private TextView deleteButton;
    private Dialog confirmDialog;
    private TextView hintView;
    private GuidelineDownloader downloader;
    /**
     * Passed as the checkbox flag on every adapter.setData call and never reassigned in this
     * class.
     */
    private boolean showCheckbox = true;
    /**
     * Set during the delete loop when any record is selected, then reset after the toast check so
     * the next delete starts from false.
     */
    private boolean hasSelection = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Long.valueOf throws NumberFormatException if the stored value is not numeric.
        userId = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));
        try {
            // A failure is only logged, so dbHelper keeps its null value.
            dbHelper = DatabaseManager.getCacheStore(context.getApplicationContext());
        } catch (Exception e) {
            Log.e(className, e.getMessage());
        }
        // Built once per fragment; of its callbacks only fileIsNull and openPdf act, while onStart
        // and setTextviewEnable are empty.
        downloader = new GuidelineDownloader(context, new DownloadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void fileIsNull() {
                ToastUtil.showToast(getActivity(), "指南文件不存在");
            }

            @Override
            public void openPdf(String cacheFileKey, String capturePageKey) {
                if (dbHelper != null) {
                    // Looks the record up by cache key first and falls back to the file id in
                    // capturePageKey; if both miss, offline is null when passed to
                    // PdfOpener.openOffline.
                    GuidelineOffline offline = dbHelper.findOfflineGuideline(cacheFileKey);
                    if (offline == null) {
                        offline = dbHelper.findOfflineByFileId(capturePageKey);
                    }
                    PdfOpener.openOffline(context, dbHelper, offline);
                }
            }

            @Override
            public void setTextviewEnable() {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guideline_download_local_list, container, false);
        emptyView = view.findViewById(R.id.my_collect_empty_layout);
        listView = view.findViewById(R.id.list_view);
        // Paging starts off; onResume and the refresh handlers turn it on only after a full page
        // of 50 rows.
        listView.setHasMoreItems(false);
        //设置当前是多选模式
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        contentView = view.findViewById(R.id.content_view);
        editButton = view.findViewById(R.id.layout_data_btn_cz);
        bottomBar = view.findViewById(R.id.bottom_bar);
        bottomBar.setVisibility(View.VISIBLE);
        deleteButton = view.findViewById(R.id.data_btn_shanchu);
        hintView = view.findViewById(R.id.tv_hint);
        hintView.setVisibility(View.GONE);

        // On first creation offlineList is still null here, so the adapter starts empty until
        // onResume loads the rows.
        adapter = new GuidelineDownloadLocalAdapter(context, offlineList, null, false);
        // 设置数据
        adapter.setData(offlineList, showCheckbox, null);
        listView.setAdapter(adapter);
        initListeners();
        return view;
    }

    private void initListeners() {
        adapter.setOnItemClickListener(new GuidelineDownloadLocalAdapter.OnItemClickListener() {
            @Override
            public void onItemCheck(View view, int position) {
                // position indexes offlineList directly, which relies on the adapter showing
                // offlineList in the same order.
                Guideline guidelineOffline = offlineList.get(position);
                if (guidelineOffline == null) {
                    return;
                }
                // 取反选择状态
                guidelineOffline.selected = !guidelineOffline.selected;
                // 设置数据
                adapter.setData(offlineList, showCheckbox, null);
                adapter.notifyDataSetChanged();
                // 统计选中的数量
                int selectCount = 0;
                for (int i = 0; i < offlineList.size(); i++) {
                    if (offlineList.get(i).selected) selectCount++;
                }
                if (selectCount > 0) {
                    deleteButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.delete_btn), null, null);
                    deleteButton.setTextColor(getResources().getColor(R.color.green_1BC1A2));
                    deleteButton.setEnabled(true);
                } else {
                    deleteButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.dalete_btn_noclick), null, null);
                    deleteButton.setTextColor(getResources().getColor(R.color.gray_999));
                    deleteButton.setEnabled(false);
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                Guideline guidelineOffline = offlineList.get(position);
                if (guidelineOffline == null) {
                    return;
                }
                // Opening is delegated to the downloader built in onCreate, using the record's url
                // and fileName.
                downloader.open(guidelineOffline.url, guidelineOffline.fileName, guidelineOffline, null, guidelineOffline.url, "");

                EventTracker.track(context, TrackEvents.LOCAL_GUIDELINE_ITEM_CLICK,"我的指南-本地指南-item点击");
            }
        });
        adapter.setOnItemLongClickListener(new GuidelineDownloadLocalAdapter.OnItemLongClickListener() {

        });
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // The page is advanced before the query, so the new rows follow those already
                // loaded. With 120 stored rows, page 0 and page 1 return 50 each and keep paging
                // on, and page 2 returns 20, which ends it.
                page += 1;
                ArrayList<Guideline> list = queryPage();
                listView.onRefreshComplete();
                if (list != null && list.size() > 0) {
                    // Appends rather than replaces, so earlier pages and their selection flags
                    // stay in the list.
                    if (offlineList == null) offlineList = new ArrayList<>();
                    offlineList.addAll(list);
                    if (list.size() == 50) {
                        listView.setHasMoreItems(true);
                        listView.loadComplete(true, list);
                    } else {
                        listView.loadComplete(false, list);
                    }
                    // 设置数据
                    adapter.setData(offlineList, showCheckbox, null);
                    adapter.notifyDataSetChanged();
                } else {
                    listView.loadComplete(false, null);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 0. The list is replaced only when the query
                // returns rows; an empty result leaves the current list on screen.
                page = 0;
                ArrayList<Guideline> list = queryPage();
                listView.onRefreshComplete();
                if (list != null && list.size() > 0) {
                    if (offlineList != null) offlineList.clear();
                    else offlineList = new ArrayList<>();
                    offlineList.addAll(list);
                    if (list.size() == 50) {
                        listView.setHasMoreItems(true);
                        listView.loadComplete(true, list);
                    } else {
                        listView.loadComplete(false, list);
                    }
                    // 设置数据
                    adapter.setData(offlineList, showCheckbox, null);
                    adapter.notifyDataSetChanged();

                    // The delete button is reset to grey and disabled, since the list was just
                    // replaced.
                    deleteButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.dalete_btn_noclick), null, null);
                    deleteButton.setTextColor(getResources().getColor(R.color.gray_999));
                    deleteButton.setEnabled(false);
                } else {
                    listView.loadComplete(false, null);
                }
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A tap on the empty view reloads exactly like pull-to-refresh. When rows come
                // back it also swaps the empty view for the content view.
                page = 0;
                ArrayList<Guideline> list = queryPage();
                listView.onRefreshComplete();
                if (list != null && list.size() > 0) {
                    if (offlineList != null) offlineList.clear();
                    else offlineList = new ArrayList<>();
                    offlineList.addAll(list);
                    if (list.size() == 50) {
                        listView.setHasMoreItems(true);
                        listView.loadComplete(true, list);
                    } else {
                        listView.loadComplete(false, list);
                    }
                    // 设置数据
                    adapter.setData(offlineList, showCheckbox, null);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                } else {
                    listView.loadComplete(false, null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens GuidelineDownloadLocalListActivity; the tracked event records this as
                // entering search.
                Intent intent = new Intent(context, GuidelineDownloadLocalListActivity.class);
                getActivity().startActivity(intent);
                EventTracker.track(context, TrackEvents.LOCAL_GUIDELINE_SEARCH,"我的指南-本地指南-进入搜索");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Records are removed only from the confirm button's handler; cancelling leaves
                // everything as it was.
                confirmDialog = DialogUtils.createConfirmDialog(context, getString(R.string.tip), "确定删除选中的指南吗？", "", getString(R.string.cancel), getString(R.string.yes), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        // Iterator.remove is used so entries can be dropped while walking the
                        // ArrayList without a ConcurrentModificationException.
                        Iterator<Guideline> iterator = offlineList.iterator();
                        while (iterator.hasNext()) {
                            Guideline offline = iterator.next();
                            if (offline.selected) {
                                hasSelection = true;
                                iterator.remove();
                                // The record leaves offlineList whatever deleteGuidelineOffline
                                // returns. The local file is removed only when that call returns a
                                // positive value and fileName is non-empty.
                                int delId = dbHelper.deleteGuidelineOffline(offline.id);
                                if (delId > 0) {
                                    String fileName = offline.fileName;
                                    if (!TextUtils.isEmpty(fileName)) {
                                        // The path is the download directory plus "/" plus
                                        // fileName; File.delete returns false without throwing
                                        // when the file is already gone.
                                        File file = new File(DownloadPathHelper.getDownloadDir() + "/" + fileName);
                                        file.delete();
                                    }
                                }
                                if (delId > 0) {
                                    // 设置数据
                                    adapter.setData(offlineList, showCheckbox, null);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Clears the ListView's own multi-choice state; the selected flags
                        // themselves live on the Guideline objects.
                        listView.clearChoices();
                        // Once the last record is deleted, the empty view replaces the content
                        // view.
                        if (offlineList == null || offlineList.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            contentView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            contentView.setVisibility(View.VISIBLE);
                        }
                        // With nothing selected the loop removes nothing and only this toast
                        // appears; otherwise the flag is cleared for the next delete.
                        if (!hasSelection) {
                            ToastUtil.showToast(getActivity(), "请选择要删除的文件");
                        } else {
                            hasSelection = false;
                        }
                        // After any confirmed delete no selection can remain, so the button goes
                        // back to grey and disabled.
                        deleteButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.dalete_btn_noclick), null, null);
                        deleteButton.setTextColor(getResources().getColor(R.color.gray_999));
                        deleteButton.setEnabled(false);
                        EventTracker.track(context, TrackEvents.LOCAL_GUIDELINE_DELETE,"我的指南-本地指南-删除");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }, null);
                confirmDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private ArrayList<Guideline> queryPage() {
        // Reads one page of offline guideline rows, starting at offset page * 50 and returning at
        // most 50 rows, filtered by guidelineTypes.
        return dbHelper.queryGuidelineOfflineList(null, 8, null, guidelineTypes, page * 50, 50, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The query restarts from page 0, since load-more may have advanced the page. Any
            // exception in this block is only logged, and the receiver below is still registered.
            page = 0;
            // offlineList is replaced with a new query result instead of being cleared, so
            // selection flags on the old objects are dropped on each resume.
            offlineList = queryPage();
            adapter.setData(offlineList, showCheckbox, null);
            adapter.notifyDataSetChanged();
            if (offlineList == null || offlineList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }
            // A full page of exactly 50 rows turns load-more on; fewer rows mean the whole list is
            // already loaded.
            if (offlineList.size() < 50) {
                listView.setHasMoreItems(false);
            } else {
                listView.setHasMoreItems(true);
            }
        } catch (Exception e) {
            Log.e(className, e.getMessage());
        }

        // 注册广播接收器
        downloadReceiver = new DownloadResultReceiver();
        // 注册广播
        BroadcastHelper.registerReceiver(getContext(), downloadReceiver, "cn.dorvebex.download.adapter.to.detail.BROADCAST");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver created in the latest onResume, so no download broadcasts
        // arrive while the fragment is paused.
        getContext().unregisterReceiver(downloadReceiver);
    }

    /**
     * 下载结果广播接收器
     */
    class DownloadResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, data);
            // 获取下载状态
            int finish = data.getIntExtra("finish", 0);
            if (finish == -1) {
                // The broadcast's own error message is shown when present, otherwise a generic
                // retry-later message.
                String errorMsg = data.getStringExtra("errorMsg");
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.showToast(getActivity(), errorMsg);
                } else {
                    ToastUtil.showToast(getActivity(), "下载错误，请稍候重试");
                }
            }

        }
    }
}
