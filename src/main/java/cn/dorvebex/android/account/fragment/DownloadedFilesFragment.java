/*
 * Lists the files found in the download group directory, opens a tapped file and offers a delete
 * dialog on long press. onCreateView builds the view, sets viewReady and calls loadData. loadData
 * returns early until both viewReady and the base class's dataLoaded are true, so the list fills
 * only once the view exists and the lazy-load flag is set. Taps go through FileItemClickListener
 * to openFile, and long presses go through FileItemLongClickListener to showDeleteDialog. Its
 * FileDeleteListener calls back through performDelete and then refreshes adapter from the shared
 * files list.
 */
package cn.dorvebex.android.account.fragment;

import cn.dorvebex.android.R;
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

import com.artifex.mupdfdemo.DorvebexPDFActivity;
import com.galvovik.listview.PullToRefreshPagingListView;

import cn.dorvebex.android.account.adapter.InfoCardAdapter;
import cn.dorvebex.android.base.LazyLoadFragment;
import cn.dorvebex.android.common.util.FileUtils;
import cn.dorvebex.android.common.util.StorageDirs;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.course.model.CourseItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * 下载的文件列表
 */

public class DownloadedFilesFragment extends LazyLoadFragment {

    /**
     * Captured in onCreate from getActivity() and used for the adapter and the dialog builder.
     */
    private Context context;

    /**
     * Left package-private, like files and adapter, so the listener classes in this package can
     * read header counts, rows and the adapter.
     */
    PullToRefreshPagingListView listView;
    //数据列表
    ArrayList<CourseItem> files;
    //适配器
    InfoCardAdapter adapter;

    private LinearLayout emptyView;
    /**
     * Set once the views are bound, so a loadData call made before onCreateView does nothing.
     */
    private boolean viewReady;

    // 供对话框监听调用的删除入口
    static boolean performDelete(DownloadedFilesFragment fragment, CourseItem file) {
        // Static entry point so FileDeleteListener can reach the private deleteFile.
        return fragment.deleteFile(file);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_downloaded_files, container, false);

        emptyView = v.findViewById(R.id.empty_box);
        listView = v.findViewById(R.id.home_finding_list);
        // Paging is switched off because all downloaded files are listed at once.
        listView.setHasMoreItems(false);
        //绑定监听
        bindListeners();
        viewReady = true;
        loadData();

        return v;
    }


    private void bindListeners() {
        //绑定点击・长按
        listView.setOnItemClickListener(new FileItemClickListener(this));
        listView.setOnItemLongClickListener(new FileItemLongClickListener(this));
    }

    @Override
    protected void loadData() {
        // Both flags must be set; dataLoaded comes from LazyLoadFragment.
        if (!viewReady || !dataLoaded) {
            return;
        }
        try {
            // 加载全部文件
            files = FileUtils.getFileList(StorageDirs.getDownloadGroupDir().getPath(), null);
            // A null or empty listing shows the empty view and returns without creating an
            // adapter.
            if (files == null || files.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                return;
            }
            emptyView.setVisibility(View.GONE);
            //列表排序
            Collections.sort(files);
            // 文件列表
            adapter = new InfoCardAdapter(context, files);
            // Each successful load creates a new adapter over files, after the list has been
            // sorted by CourseItem's natural ordering.
            listView.setAdapter(adapter);
        } catch (Exception e) {
            // A failure while listing is logged, and the empty view is shown.
            Log.e(className, "Failed to list download files", e);
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    private boolean deleteFile(CourseItem file) {
        String fileName = file.title;
        File f;
        if (!TextUtils.isEmpty(fileName)) {
            // The path is rebuilt with url as the directory and title as the name. The result of
            // delete() is ignored, so success depends only on removal from files.
            f = new File(file.url + File.separator + fileName);
            f.delete();
        }
        // Returns whether the item was in the list. An empty title skips the disk delete, but the
        // item is still removed.
        return files.remove(file);
    }

    // 删除下载的文件提示对话框
    final void showDeleteDialog(CourseItem file) {
        FileDeleteListener listener = new FileDeleteListener(this, file);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("我的资源");
        // The dialog shows a single entry, so FileDeleteListener receives which == 0 for delete.
        dialog.setItems(new String[]{"删除"}, listener);
        AlertDialog dialog1 = dialog.create();
        // Touching outside closes the dialog without deleting anything.
        dialog1.setCanceledOnTouchOutside(true);
        dialog1.show();
    }

    // 打开下载的文件
    final void openFile(CourseItem file) {
        String fileName = file.title;
        // Chooses the viewer by extension, ignoring case, so a name like "A.PDF" goes to the
        // built-in PDF activity with image as its path. Any other file uses the intent from
        // FileUtils.createOpenFileIntent, which may be null.
        Intent intent = null;
        //检测文件文件类型
        if (fileName.toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
            // 在应用内置的pdf阅读器中打开pdf文件
            Bundle bundle = new Bundle();
            //添加参数（文件路径）
            bundle.putString("file_path", file.image);
            bundle.putString("file_web_name", file.title);
            intent = new Intent(context, DorvebexPDFActivity.class);
            intent.putExtras(bundle);
        } else {
            // 在外部应用程序中打开文件
            intent = FileUtils.createOpenFileIntent(file.image);
            // A null intent means no opener was built, so nothing is launched.
            if (intent != null) {
                Bundle bundle = new Bundle();
                //添加参数（文件路径）
                bundle.putString("title", fileName);
                // Builds a file URL from url as the directory and title as the file name.
                bundle.putString("url", "file:///" + file.url + File.separator + fileName);
                intent.putExtras(bundle);
            }
        }
        if (intent != null) {
            try {
                // If no app can handle the intent, the ActivityNotFoundException is caught and a
                // toast asks the user to install a reader.
                getActivity().startActivity(intent);
            } catch (ActivityNotFoundException activitynotfoundexception) {
                ToastUtil.showToast(getActivity(), "请安装相应阅读软件");
            }
        }
    }
}
