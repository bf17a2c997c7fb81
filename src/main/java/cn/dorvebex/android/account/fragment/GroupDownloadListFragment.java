/*
 * Shows the files in the group download directory as a sorted list, opens a tapped file and offers
 * deletion on a long press. The item listeners bound in bindItemListeners call back into
 * openDownload, showItemOptions and deleteDownload. Listing happens in loadData, which
 * onCreateView calls at its end. loadData does nothing until viewReady is set and the fragment is
 * visible to the user, so a page that is not yet shown does not read the disk. Each non-empty
 * listing builds a new adapter over a fresh downloadList.
 */
package cn.dorvebex.android.account.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.adapter.DownloadListAdapter;
import cn.dorvebex.android.base.BaseLazyFragment;
import cn.dorvebex.android.common.util.StorageDirs;
import cn.dorvebex.android.common.util.FileSizeUtil;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.model.DownloadFile;

import com.artifex.mupdfdemo.DorvebexPDFActivity;
import com.galvovik.listview.PullToRefreshPagingListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * 合集下载列表
 */
public class GroupDownloadListFragment extends BaseLazyFragment {
    private static final String TAG = "GroupDownloadListFragment";

    private Context activity;
    PullToRefreshPagingListView listView;
    private LinearLayout emptyView;
    /**
     * Replaced by every non-empty listing in loadData and shared with the adapter. deleteDownload
     * removes items from it without notifying the adapter.
     */
    ArrayList<DownloadFile> downloadList;
    DownloadListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.account_guideline_download_list_fm,
                container, false);
        emptyView = mView.findViewById(R.id.layout_no_data);
        listView = mView.findViewById(R.id.paging_list_view);
        // Every file is loaded at once, so paging is switched off.
        listView.setHasMoreItems(false);

        bindItemListeners();
        // Must be set before loadData runs, or its guard returns without listing anything.
        viewReady = true;
        loadData();
        return mView;
    }

    private boolean viewReady;

    /**
     * 删除
     */
    boolean deleteDownload(DownloadFile item) {
        // Deletes the file at dir + separator + name, so dir "/d" and name "a.pdf" give
        // "/d/a.pdf", and ignores whether that deletion worked. The return value comes only from
        // the list removal, which is false when the item was not in downloadList.
        String fileName = item.name;
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(item.dir + File.separator + fileName);
            file.delete();
        }
        return downloadList.remove(item);
    }

    /**
     * 注册事件监听
     */
    private void bindItemListeners() {
        listView.setOnItemClickListener(new GroupItemClickListener(this));
        listView.setOnItemLongClickListener(new GroupItemLongClickListener(this));
    }

    /**
     * 打开下载的文件
     */
    final void openDownload(DownloadFile item) {

        String fileName = item.name;

        Intent newIntent = null;

        // The extension test ignores case, so "Guide.PDF" also goes to the in-app PDF activity,
        // with the path and name passed as extras.
        if (fileName.toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
            // 打开PDF
            Bundle extras = new Bundle();
            extras.putString("file_path", item.path);
            extras.putString("file_web_name", item.name);
            newIntent = new Intent(activity, DorvebexPDFActivity.class);
            newIntent.putExtras(extras);
        } else {
            // 其它类型文件打开
            newIntent = FileSizeUtil.getOpenIntent(item.path);
            if (newIntent != null) {
                Bundle extras = new Bundle();
                extras.putString("title", fileName);
                extras.putString("url", "file:///" + item.dir + File.separator
                        + fileName);
                newIntent.putExtras(extras);
            }
        }
        if (newIntent != null) {
            try {
                startActivity(newIntent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.show(getActivity(), "请安装相应阅读软件");
            }
        }
    }

    /**
     * 长按删除
     */
    final void showItemOptions(DownloadFile item) {

        // The menu has one entry, so the listener is given the fragment and the item to act on.
        GroupItemMenuListener mItemMenuListener = new GroupItemMenuListener(this, item);
        // 创建构建器
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // 设置对话框的标题
        builder.setTitle("我的资源");
        // 设置对话框的按钮
        String[] menu = {"删除"};
        builder.setItems(menu, mItemMenuListener);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void loadData() {
        // getUserVisibleHint is false while the fragment's page has not been opened, so listing
        // waits until it is shown.
        if (!(viewReady && getUserVisibleHint())) {
            //View not ready or view is not visible to user
            return;
        }

        try {
            downloadList = FileSizeUtil.listDownloadFiles(StorageDirs.getDownloadGroupDir().getPath(), null);

            // A null or empty listing only shows the empty view; any adapter set by an earlier
            // listing stays on the list.
            if (downloadList == null || downloadList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                // Sorts by DownloadFile's natural order, which Collections.sort requires the class
                // to define.
                Collections.sort(downloadList);

                adapter = new DownloadListAdapter(activity, downloadList);
                listView.setAdapter(adapter);
            }

        } catch (Exception e) {
            // Listing failures are logged, and the empty view is shown.
            Log.e(TAG, "Failed to list download files", e);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
