/*
 * Lets the user search their cloud-disk guidelines by keyword, page through the results, and
 * download and open one. The search box, pull-to-refresh and load-more all call the presenter's
 * loadGuideList with a type tag. onGuideListLoaded then parses the JSON, clears or extends
 * guideList, advances pageIndex and sets hasMore from whether the page held 20 items. Tapping an
 * item stores selectedIndex and asks the presenter to open that guide. onOfflineLinksLoaded turns
 * the returned download links into GuidelineOffline records for GuidelineDownloader, whose
 * callback shows a progress dialog and opens the PDF from the offline store. A DownloadReceiver,
 * registered in onResume and unregistered in onPause, reports download errors, dismisses the
 * dialog, or opens the selected item again once a download finishes.
 */
package cn.dorvebex.android.account.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.account.adapter.GuidelineCloudListAdapter;
import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.guideline.model.GuidelineCloudDiskNew;
import cn.dorvebex.android.guideline.model.GuidelineOffline;
import cn.dorvebex.android.view.ClearableEditText;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.BroadcastHelper;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import download.DownloadCallback;
import download.GuidelineDownloader;

import contract.GuidelineCloudContract;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import pdf.PdfOpener;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 云盘指南 - 搜索、下载
 */
public class GuidelineDownloadCloudListActivity
        extends BaseMvpActivity<GuidelineCloudContract.GuidelineCloudPresenter>
        implements GuidelineCloudContract.GuidelineCloudView {

    private Context context;
    private TextView backView;
    private ClearableEditText searchEditText;
    private PullToRefreshPagingListView listView;
    private LinearLayout emptyView;
    private Dialog loadingDialog;
    private View progressView;
    /**
     * Null when the store could not be opened in onCreate.
     */
    private AppDao offlineStore;

    /**
     * Null until the first "load_first" or "load_pull_refresh" response arrives; later loads reuse
     * the same list.
     */
    private ArrayList<GuidelineCloudDiskNew> guideList;
    private GuidelineCloudListAdapter adapter;

    // 分页标识,每次加载最新的数据后,页码都会+1, 刷新后重置为1
    private int pageIndex = 1;
    // 是否还有更多
    private boolean hasMore = false;
    /**
     * Read once in onCreate, defaulting to an empty string, and sent with every list and open
     * request.
     */
    private String userToken;
    // 指南id
    private int guideId;
    // 当前列表选中位置
    private int selectedIndex = 0;
    // 最近一次搜索的关键词
    private String searchKeyword = "";

    //指南列表下载管理
    private GuidelineDownloader downloadManager;
    /**
     * A new receiver is created on each resume, so the one unregistered in onPause is always the
     * one most recently registered.
     */
    private DownloadReceiver receiver;

    @Override
    protected GuidelineCloudContract.GuidelineCloudPresenter createPresenter() {
        return new GuidelineCloudContract.GuidelineCloudPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guideline_download_cloud_list);
        setWin4TransparentStatusBar();
        context = this;
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        try {
            // If the store cannot be opened, offlineStore stays null and openPdf only shows a
            // toast.
            offlineStore = DatabaseManager.getStore(context.getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }
        downloadManager = new GuidelineDownloader(context, new DownloadCallback() {
            @Override
            public void fileIsNull() {
                ToastUtil.show(context,"指南文件不存在");
            }

            @Override
            public void setTextviewEnable() {
            }

            @Override
            public void onStart() {
                // The dialog is created once and reused; DownloadReceiver dismisses it when a
                // finish broadcast arrives.
                if (loadingDialog == null) {
                    loadingDialog = DialogUtils.createProgressDialog(context, "下载中...");
                }
                loadingDialog.show();
            }

            @Override
            public void openPdf(String url,String original_file_url) {
                if (offlineStore != null){
                    // The record is looked up by download URL first, then by the original file id;
                    // if both miss, PdfOpener is handed null.
                    GuidelineOffline guidelineOffline = offlineStore.findOfflineGuideline(url);
                    if (guidelineOffline == null){
                        guidelineOffline = offlineStore.findOfflineByFileId(original_file_url);
                    }
                    PdfOpener.open(context,offlineStore,guidelineOffline);
                } else {
                    ToastUtil.show(context, "无法打开离线指南");
                }
            }
        });
        backView = findViewById(R.id.back);
        searchEditText = findViewById(R.id.searchInput);
        searchEditText.requestFocus();
        emptyView = findViewById(R.id.emptyLayout);
        progressView = findViewById(R.id.progress);
        listView = findViewById(R.id.guideList);
        // Paging stays off until a search returns a full page.
        listView.setHasMoreItems(false);
        // The adapter starts with the still-null guideList and no filter text, so the list is
        // empty until the first search.
        adapter = new GuidelineCloudListAdapter(context, guideList, null);
        adapter.filter(guideList, null);
        listView.setAdapter(adapter);
        bindListeners();
    }

    private void bindListeners() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the keyboard's search action and a hardware Enter key trigger a search, and
                // returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An empty box shows an inline error and sends no request.
                    if (TextUtils.isEmpty(searchEditText.getText())) {
                        searchEditText.requestFocus();
                        searchEditText.setError("不能为空");
                    } else {
                        // 隐藏软键盘
                        hideKeyboard(searchEditText);
                        // A new search restarts at page 1, and "load_first" makes
                        // onGuideListLoaded replace the old results instead of appending to them.
                        pageIndex = 1;
                        /*进行关键词搜索时，从SharedPreferences中取出云盘指南ID并将其赋值给guideId*/
                        SharedPreferences sharedPreferences = PrefsHolder.userPrefs;
                        // guideId is re-read from preferences on every search, defaulting to 0;
                        // refresh and load-more reuse this value, so before any search it is 0.
                        guideId = sharedPreferences.getInt("cloud_disk_my_guide_id", 0);
                        searchKeyword = searchEditText.getText().toString();
                        mPresenter.loadGuideList(userToken, guideId, pageIndex, searchKeyword, "load_first");
                    }
                    return true;
                }
                return false;
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        adapter.setOnItemClickListener(new GuidelineCloudListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedIndex = position;
                openSelectedItem();
            }
        });

        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                if (hasMore) {
                    // Load-more sends the last searched keyword. Refresh sends an empty keyword and
                    // clears it, and the search text is applied afterwards through adapter.filter.
                    mPresenter.loadGuideList(userToken, guideId, pageIndex, searchKeyword, "load_more");
                } else {
                    // Without more pages, the footer is told loading is done so it stops asking.
                    listView.loadComplete(false, null);
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                searchKeyword = "";
                // Refresh resets to page 1 with no keyword and clears searchKeyword, so a later
                // load-more also pages through the unfiltered list.
                mPresenter.loadGuideList(userToken, guideId, pageIndex, "", "load_pull_refresh");
            }
        });
    }

    private void openSelectedItem() {
        // selectedIndex comes from the adapter's click position or from the last click, and is
        // used directly as an index into guideList.
        GuidelineCloudDiskNew item = guideList.get(selectedIndex);
        if (item == null) return;
        mPresenter.openGuide(userToken, item.resource_id, true);
        // The click is tracked after the open request has been sent.
        EventTracker.track(context, TrackEvents.GUIDELINE_CLOUD_ITEM_CLICK, "我的指南-云盘指南-item点击");

    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void onSearchError(Throwable throwable) {
    }

    @Override
    public void onFetchError(Throwable throwable) {

    }

    @Override
    public void onDownloadError(Throwable throwable) {

    }

    @Override
    public void onGuideListLoaded(String json, String type) {
        // The progress view and refresh spinner are cleared before parsing, so an error response
        // also stops them.
        progressView.setVisibility(View.GONE);
        listView.onRefreshComplete();
        ArrayList<GuidelineCloudDiskNew> tempList = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(json);
            String errMsg = obj.optString("err_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                // A non-empty err_msg is thrown to reach the same catch as a parse failure: the
                // message is shown as a toast, and the list, pageIndex and hasMore stay as they
                // were.
                throw new Exception(errMsg);
            }
            JSONArray jsonArray = obj.optJSONArray("data_list");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    GuidelineCloudDiskNew guidelineSingle = new GuidelineCloudDiskNew(item);
                    tempList.add(guidelineSingle);
                }
            }
        } catch (Exception e) {
            ToastUtil.show(context, e.getMessage());
            return;
        }

        // A first search or a refresh empties the list before adding the new page; "load_more"
        // appends to the existing list.
        if ("load_first".equals(type) || "load_pull_refresh".equals(type)) {
            if (guideList != null) {
                guideList.clear();
            } else {
                guideList = new ArrayList<>();
            }
        }
        if (!tempList.isEmpty()) {
            // The page size is taken as 20. A page of 20 sets hasMore true and moves pageIndex
            // from 1 to 2; a page of 7 is added and pageIndex still advances, but hasMore becomes
            // false.
            if (tempList.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            guideList.addAll(tempList);
            pageIndex++;
            listView.setHasMoreItems(hasMore);
            listView.loadComplete(hasMore, tempList);
        } else {
            // An empty page does not advance pageIndex and turns paging off without calling
            // loadComplete.
            hasMore = false;
            listView.setHasMoreItems(hasMore);
        }
        // The adapter re-filters the whole list by the text currently in the search box, which can
        // differ from searchKeyword after a refresh.
        adapter.filter(guideList, searchEditText.getText().toString());
        adapter.notifyDataSetChanged();

        if (guideList == null || guideList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOfflineLinksLoaded(String json, boolean isRetry) {
        try {
            JSONObject obj = new JSONObject(json);
            String errMsg = obj.optString("err_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                throw new Exception(errMsg);
            }
            // Here data_list is an object keyed by file name, each entry carrying its download
            // link under "dlink"; each key starts its own download.
            JSONObject data = obj.optJSONObject("data_list");
            if (data != null) {
                Iterator<String> iterator = data.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    JSONObject obj2 = data.getJSONObject(key);
                    String url = obj2.getString("dlink");
                    GuidelineOffline offline = new GuidelineOffline();
                    offline.url = url;
                    offline.type = 8;
                    // The title drops the last four characters of the key, for example "guide.pdf"
                    // becomes "guide". A key shorter than four characters throws, which the catch
                    // below reports as a toast, and the remaining keys are skipped.
                    offline.title = key.substring(0, key.length() - 4);
                    offline.file_name = key;
                    offline.download_flag = 1;
                    SharedPreferences sharedPreferences = PrefsHolder.userPrefs;
                    // The owner is the stored user id, or "0" when none is saved.
                    offline.userid = sharedPreferences.getString("user_id", "0");
                    offline.file_type = "app";
                    // The download URL is passed both as the source and again as the fifth
                    // argument.
                    downloadManager.download(offline.url,
                            offline.file_name,
                            offline,
                            null,
                            offline.url,"");
                }
            }
        } catch (Exception e) {
            // As in the list callback, a parse failure here is shown as a toast.
            ToastUtil.show(context, e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so broadcasts are handled only while the
        // screen is in the foreground.
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        receiver = new DownloadReceiver();
        BroadcastHelper.registerReceiver(context, receiver,
                "cn.dorvebex.download.adapter.to.detail.BROADCAST");
    }

    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // "finish" defaults to 0 when missing. -1 means an error, 0 only dismisses the dialog,
            // and any other value means success.
            int progress = intent.getIntExtra("finish", 0);

            if (progress == -1) {
                String errorMsg = intent.getStringExtra("errorMsg");
                if (!TextUtils.isEmpty(errorMsg)) {
                    // The outer activity's context is used for the toast, not the receiver's
                    // context parameter.
                    ToastUtil.show(GuidelineDownloadCloudListActivity.this.context, errorMsg);
                } else {
                    ToastUtil.show(GuidelineDownloadCloudListActivity.this.context, "下载错误，请稍候重试");
                }
            } else if (progress == 0) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // After a successful download, the same selected item is sent to the presenter's
                // openGuide again.
                openSelectedItem();
            }
        }
    }
}
