/*
 * Lists guidelines saved for offline reading, reading them from the local AppDao cache in pages of
 * 50, and lets the user open or delete them. onCreate gets the cache, registers a local broadcast
 * receiver for download results and creates a DownloadPdfHelper. onCreateView loads the first
 * page, and onDestroy unregisters the receiver that onCreate registered. The listeners bound in
 * bindListeners call back into this fragment. Deleting removes the cache row first, and only after
 * that the stored file and the list entry.
 */
package cn.dorvebex.android.account.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.adapter.SearchResultAdapter;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.guideline.download.DownloadPathHelper;
import cn.dorvebex.android.guideline.download.DownloadPdfHelper;

import com.galvovik.listview.PullToRefreshPagingListView;

import java.io.File;
import java.util.ArrayList;

/**
 * 指南下载列表
 */
public class GuidelineDownloadListFragment extends BaseFragment {
    private static final String TAG = "GuidelineDownloadListFragment";

    Context activity;
    private DownloadReceiver receiver;
    PullToRefreshPagingListView listView;
    private LinearLayout emptyView;
    ArrayList<Guideline> downloadList;
    SearchResultAdapter adapter;
    DownloadPdfHelper downloadManager;
    /**
     * Page counter for loadDownloads; the start row is pageIndex * 50, so page 2 begins at row
     * 100.
     */
    int pageIndex = 0;
    /**
     * Passed unchanged as the status filter of every query.
     */
    private Integer[] statusFilter = {2};
    /**
     * Stays null if opening the cache throws in onCreate; queries then throw, and onCreateView
     * catches that and leaves the list without an adapter.
     */
    AppDao dataCache;
    private long userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // A missing id is read as "0"; Long.valueOf throws NumberFormatException if the stored id
        // is not a number.
        userId = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0"));
        try {
            dataCache = DatabaseManager.getDataCache(activity.getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        /*
           下载广播接收器
         */
        receiver = new DownloadReceiver();
        // Registered with the activity context and removed in onDestroy; while registered, each
        // matching broadcast becomes a toast through DownloadReceiver.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver,
                new IntentFilter("cn.dorvebex.download.adapter.to.detail.BROADCAST"));
        downloadManager = new DownloadPdfHelper(activity, new GuidelineReadyListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.account_guideline_download_list_fm,
                container, false);
        emptyView = mView.findViewById(R.id.layout_no_data);
        listView = mView.findViewById(R.id.paging_list_view);
        listView.setHasMoreItems(false);
        bindListeners();
        try {
            // Loads the first page; pageIndex is 0 here, so the query covers rows 0 to 49.
            downloadList = loadDownloads();
            adapter = new SearchResultAdapter(activity, dataCache, downloadList, null);
            listView.setAdapter(adapter);
            if (downloadList == null || downloadList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // Exactly 50 rows means the page was full and more may follow; fewer means the end has
            // been reached.
            if (downloadList.size() < 50) {
                listView.setHasMoreItems(false);
            } else {
                listView.setHasMoreItems(true);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    /**
     * 注册事件监听
     */
    private void bindListeners() {
        listView.setOnItemClickListener(new GuidelineDownloadItemClickListener(this));
        listView.setOnItemLongClickListener(new GuidelineItemLongClickListener(this));
        listView.setPagingableListener(new GuidelinePagingListener(this));
        listView.setOnRefreshListener(new GuidelineRefreshListener(this));
        emptyView.setOnClickListener(new GuidelineEmptyClickListener(this));
    }

    /**
     * 加载本地下载记录
     */
    final ArrayList<Guideline> loadDownloads() {

        // Passes the fixed argument 8 and statusFilter, with a window of 50 rows that starts at
        // pageIndex * 50.
        return dataCache.queryGuidelineOfflineList(null, 8, null,
                statusFilter, pageIndex * 50, 50, null);
    }

    /**
     * 长按显示删除框
     */
    final void showDeleteDialog(Guideline item) {
        GuidelineItemMenuListener mItemMenuListener = new GuidelineItemMenuListener(this, item);
        // 创建构建器
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // 设置对话框的标题
        builder.setTitle("我的指南");
        // 设置对话框的按钮
        String[] menu = {"删除"};
        builder.setItems(menu, mItemMenuListener);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 删除
     */
    int deleteDownload(Guideline item) {
        // The cache row is removed first. A result of 0 means nothing was deleted, so the file and
        // the list entry are kept. The count is returned so the caller can tell whether it worked.
        int result = dataCache.deleteGuidelineOffline(item.id);
        if (result > 0) {
            // 删除成功，删除保存的文件
            String localFileName = item.fileNewName;
            if (!TextUtils.isEmpty(localFileName)) {
                // Files sit directly in DownloadPathHelper's download directory under fileNewName;
                // an empty name skips deleting the file, and the delete result is ignored.
                File file = new File(DownloadPathHelper.getDownloadDir() + "/" + localFileName);
                file.delete();
            }
            // Only the backing list changes here; the adapter is not notified.
            downloadList.remove(item);
        }
        return result;
    }

    /**
     * 下载广播接收器
     */
    class DownloadReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // A missing "finish" extra reads as 0 and is ignored, as is any negative value other
            // than -1.
            int value = intent.getIntExtra("finish", 0);
            if (value > 0) {
                ToastUtil.show(getActivity(), "下载完成");
            } else if (value == -1) {
                String errmsg = intent.getStringExtra("errorMsg");
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtil.show(getActivity(), errmsg);
                } else {
                    ToastUtil.show(getActivity(), "下载错误，请稍候重试");
                }
            }
        }
    }
}
