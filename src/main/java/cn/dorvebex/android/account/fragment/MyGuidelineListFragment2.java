/*
 * Shows the current user's guidelines from the local database in a paged, pull-to-refresh list,
 * with an edit mode for selecting and deleting entries. onCreate reads the user id, opens the DAO,
 * registers a local broadcast receiver for download results and builds a PDF downloader.
 * onCreateView loads the first page of 50 rows and wires up the listeners. Those listeners live in
 * separate classes and read and write this fragment's package-private fields directly. onDestroy
 * unregisters the receiver registered in onCreate.
 */
package cn.dorvebex.android.account.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.adapter.SearchResultAdapter;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.guideline.download.DownloadPathHelper;
import cn.dorvebex.android.guideline.download.DownloadPdfHelper;

import com.galvovik.listview.PullToRefreshPagingDeleteListView;

import java.io.File;
import java.util.ArrayList;

public class MyGuidelineListFragment2 extends BaseFragment {
    Context activity;
    SearchResultAdapter adapter;
    private RelativeLayout listContainer;
    RelativeLayout editBar;
    LinearLayout deleteLayout;
    LinearLayout selectAllLayout;
    TextView selectedCountText;
    TextView deleteButton;
    PullToRefreshPagingDeleteListView listView;
    AppDao dao;

    TextView manageButton;
    TextView editButton;
    TextView cancelButton;

    /**
     * Shared with the edit and cancel listeners and passed to the adapter, so rows render with or
     * without selection controls.
     */
    boolean editMode = false;

    private LinearLayout emptyLayout;

    ArrayList<Guideline> guidelines;
    DownloadPdfHelper downloader;

    private DownloadResultReceiver downloadReceiver;

    // 分页
    int page = 0;
    /**
     * Status codes passed to the DAO query; only guidelines with these statuses are listed.
     */
    private Integer[] statuses = new Integer[] {2};

    private long userId;
    boolean isLoading = false;

    /**
     * Turns download-result broadcasts into toasts. A positive "finish" extra means success. A
     * value of -1 means failure and shows errorMsg, or a generic retry message when it is empty. A
     * value of 0 or any other value, including a missing extra, shows nothing.
     */
    class DownloadResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int downloadStatus = intent.getIntExtra("finish", 0);
            if (downloadStatus > 0) {
                ToastUtil.showToast(getActivity(), "下载完成");
            } else if (downloadStatus == -1) {
                String errorMsg = intent.getStringExtra("errorMsg");
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.showToast(getActivity(), errorMsg);
                } else {
                    ToastUtil.showToast(getActivity(), "下载错误，请稍候重试");
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        // The id is stored as a string preference. A missing key falls back to "0", which gives
        // userId 0, while a non-numeric value makes Long.valueOf throw NumberFormatException.
        this.userId = Long.valueOf(PrefsHolder.userPrefs.getString("user_id", "0")).longValue();
        // If the DAO cannot be opened, dao stays null, and queryGuidelines then returns an empty
        // list without querying.
        try {
            this.dao = DatabaseManager.getInstance(this.activity.getApplicationContext());
        } catch (Exception e) {
            Log.e(this.className, e.getMessage());
        }

        this.downloadReceiver = new DownloadResultReceiver();
        // Registered only with the local broadcast manager, so only broadcasts with this action
        // sent through that manager arrive. onDestroy unregisters the receiver through the same
        // context.
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.downloadReceiver, new IntentFilter("cn.dorvebex.download.adapter.to.detail.BROADCAST"));
        this.downloader = new DownloadPdfHelper(this.activity, new GuidelineDownloadCallback(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.account_guidelines_list, container, false);

        this.emptyLayout = rootView.findViewById(R.id.empty_layout);

        this.listView = rootView.findViewById(R.id.article_list);
        // Paging stays off until the size of the first page is known below.
        this.listView.setHasMoreItems(false);
        this.listView.setChoiceMode(2);

        this.listContainer = rootView.findViewById(R.id.article_layout);
        this.manageButton = rootView.findViewById(R.id.manage);
        this.editButton = rootView.findViewById(R.id.edit);
        this.cancelButton = rootView.findViewById(R.id.cancel);
        this.editBar = rootView.findViewById(R.id.edit_bar);
        this.deleteLayout = rootView.findViewById(R.id.select_all_layout);
        this.selectAllLayout = rootView.findViewById(R.id.select_all_layout2);
        this.deleteButton = rootView.findViewById(R.id.delete);
        this.selectedCountText = rootView.findViewById(R.id.selected_num);

        // Any exception while loading or binding is logged and swallowed, and bindListeners still
        // runs afterwards.
        try {
            this.guidelines = queryGuidelines();
            if (this.guidelines != null && this.guidelines.size() != 0) {
                this.listContainer.setVisibility(View.VISIBLE);
            } else {
                this.listContainer.setVisibility(View.GONE);
            }
            this.adapter = new SearchResultAdapter(this.activity, this.dao, this.guidelines, null);
            this.adapter.updateItems(this.guidelines, this.editMode, null);
            this.listView.setAdapter(this.adapter);
            if (this.guidelines == null || this.guidelines.size() == 0) {
                this.emptyLayout.setVisibility(View.VISIBLE);
            } else {
                this.emptyLayout.setVisibility(View.GONE);
            }
            // Fewer than 50 rows means the first page was also the last one. For example, 50 rows
            // turn on load-more, while 12 rows leave it off.
            if (this.guidelines.size() < 50) {
                this.listView.setHasMoreItems(false);
            } else {
                this.listView.setHasMoreItems(true);
            }
        } catch (Exception e) {
            Log.e(this.className, e.getMessage());
        }
        bindListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.downloadReceiver);
    }

    /**
     * Each listener receives this fragment and manipulates its fields. deleteLayout, found by
     * select_all_layout, gets a SelectAllClickListener. selectAllLayout, found by
     * select_all_layout2, gets a DeselectAllClickListener.
     */
    private void bindListeners() {
        this.adapter.setItemClickListener(new CheckableItemClickListener(this));
        this.adapter.setItemActionListener(new ItemDeleteListener(this));
        this.listView.setPagingableListener(new PagingLoadMoreListener(this));
        this.listView.setOnRefreshListener(new PullRefreshListener2(this));
        this.emptyLayout.setOnClickListener(new RefreshClickListener(this));
        this.manageButton.setOnClickListener(new GuidelineSearchClickListener(this));
        this.editButton.setOnClickListener(new EditModeClickListener(this));
        this.cancelButton.setOnClickListener(new ExitEditModeClickListener(this));
        this.deleteLayout.setOnClickListener(new SelectAllClickListener(this));
        this.selectAllLayout.setOnClickListener(new DeselectAllClickListener(this));
        this.deleteButton.setOnClickListener(new DeleteSelectedClickListener(this));
    }

    /**
     * Reads one page of 50 guidelines starting at row page*50; for example, page 2 reads rows 100
     * to 149. The remaining DAO arguments are passed through as fixed values.
     */
    final ArrayList<Guideline> queryGuidelines() {
        if (this.dao == null) {
            return new ArrayList<Guideline>();
        }
        return this.dao.getGuidelines(null, 8, null, this.statuses, Integer.valueOf(this.page * 50), Integer.valueOf(50), null);
    }

    public void updateSelectedCount() {
        // Counts the list view's checked items rather than the guidelines' selected flags, so it
        // reflects clearChoices at once.
        this.selectedCountText.setText("已选择" + this.listView.getCheckedItemCount() + "个指南");
    }

    /** 删除指南的数据库记录和本地下载文件，并从列表中移除 */
    int deleteGuideline(Guideline item) {
        // The file and the list entry are removed only when the DAO reports a positive result. The
        // same value is returned, so callers can tell success (above 0) from no change.
        int handle = this.dao.markGuidelineDeleted(item.id);
        if (handle > 0) {
            String fName = item.fileName;
            // With no file name there is no path to delete, so only the record and the list entry
            // are handled.
            if (!TextUtils.isEmpty(fName)) {
                new File(DownloadPathHelper.getDownloadDir() + "/" + fName).delete();
            }
            // remove(Object) drops the first equal element; this method does not notify the
            // adapter.
            this.guidelines.remove(item);
        }
        return handle;
    }
}
