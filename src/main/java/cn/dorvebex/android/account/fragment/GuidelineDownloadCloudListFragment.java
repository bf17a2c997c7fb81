/*
 * Shows the user's cloud-disk guideline list in a pull-to-refresh paging list, where the user can
 * check rows to delete or share them and tap a row to download it. The presenter does the network
 * work, and its replies come back through the view callbacks. Those callbacks parse the JSON,
 * merge pages into guidelines, and drive the adapter and the bottom buttons. Downloads go through
 * GuidelineDownloader, whose onStart shows a progress dialog. DownloadCompleteReceiver is
 * registered in onResume and unregistered in onPause; it dismisses that dialog, then either
 * re-requests the tapped row or opens the share popup. selectedPosition and downloadPending are
 * the shared state that tell these later callbacks which row to act on and which path to follow.
 */
package cn.dorvebex.android.account.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.dorvebex.android.account.activity.GuidelineDownloadCloudListActivity;
import cn.dorvebex.android.account.adapter.GuidelineCloudAdapter;
import cn.dorvebex.android.account.vip.activity.VipCenterActivity;
import cn.dorvebex.android.base.BaseMvpFragment;
import cn.dorvebex.android.guideline.model.GuidelineCloudDiskNew;
import cn.dorvebex.android.guideline.model.GuidelineOffline;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.artifex.mupdfdemo.SharePopupWindow;
import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.quick.core.util.io.FileUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.BroadcastHelper;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.analytics.EventTracker;
import cn.dorvebex.android.guideline.download.DownloadPathHelper;
import cn.dorvebex.android.common.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import download.DownloadCallback;
import cn.dorvebex.android.common.util.StorageDirs;
import download.GuidelineDownloader;

import contract.GuidelineCloudContract;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import pdf.PdfOpener;

import cn.dorvebex.android.analytics.TrackEvents;

import cn.dorvebex.android.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指南下载列表
 */
public class GuidelineDownloadCloudListFragment extends BaseMvpFragment<GuidelineCloudContract.GuidelineCloudPresenter> implements GuidelineCloudContract.GuidelineCloudView {
    /**
     * Local store of offline guidelines; it stays null if getStore throws in onCreate, and openPdf
     * then does nothing.
     */
    private AppDao offlineCache;
    private GuidelineDownloader downloader;//指南下载控制器
    private DownloadCompleteReceiver downloadReceiver;
    private Context context;
    private String userToken;
    /**
     * Set only at the end of onCreateView; onLazyLoad checks it so a load never touches views
     * before they exist.
     */
    private boolean viewReady;//视图是否已经初始化
    private FrameLayout vipBanner;//vip-banner区域控件
    private ImageView closeBannerButton;//关闭vip-banner按钮
    private ImageView vipButton;//VIP按钮
    private LinearLayout emptyView;//空列表提示信息区域
    private View loadingView;//加载提示信息区域
    private PullToRefreshPagingListView listView;//下拉与加载更多列表
    private RelativeLayout contentLayout;//内容区域布局
    private TextView searchBox;
    private GuidelineCloudAdapter listAdapter;
    private TextView openButton;//打开按钮
    private TextView deleteButton;//删除按钮
    private LinearLayout shareAnchor;

    /**
     * Holds every loaded page in order. It is null until the first list reply arrives, and after
     * that it is cleared rather than replaced on a first load or pull refresh. The positions
     * reported by the listeners index into this list.
     */
    private ArrayList<GuidelineCloudDiskNew> guidelines;
    /**
     * Next page to request: reset to 1 on a first load or refresh, and incremented after each
     * non-empty page.
     */
    private int pageIndex = 1;//当前页码
    private boolean hasMoreItems = false;//是否还有更多数据可加载
    private int selectedPosition = 0;//当前操作的列表项位置
    /**
     * Computed once when the class loads; sharePdf joins it with a file name to find the
     * downloaded PDF.
     */
    private static String downloadDir = DownloadPathHelper.getDownloadDir() + "/";
    private boolean editable = true;//标示是否可以编辑项目
    /**
     * True when a row tap started the link request and false when the open button did; the
     * receiver reads it after a download finishes to choose its next step.
     */
    private boolean downloadPending = false;//下载是否由点击列表项发起

    // 加载对话框
    private Dialog loadingDialog;
    private Dialog deleteDialog;
    /**
     * Id of the user's guideline folder, passed to every list request; 0 means it is not yet
     * known, and the first item of a reply then supplies it.
     */
    private int myGuideId;

    @Override
    protected GuidelineCloudContract.GuidelineCloudPresenter createPresenter() {
        return new GuidelineCloudContract.GuidelineCloudPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //实例化Activity的Context
        context = getActivity();
        // Empty when no token is stored; it is sent as is with every request.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");

        try {
            offlineCache = DatabaseManager.getStore(context.getApplicationContext());
        } catch (Exception e) {
            Log.e(className2, String.valueOf(e.getMessage()));
        }

        //实例化指南下载控制器
        downloader = new GuidelineDownloader(context, new DownloadCallback() {
            @Override
            public void fileIsNull() {
                ToastUtil.showMessage(getActivity(), "指南文件不存在");
            }

            @Override
            public void setTextviewEnable() {

            }

            @Override
            public void openPdf(String url, String fileName) {
                if (offlineCache != null) {
                    GuidelineOffline guidelineOffline = offlineCache.findOfflineGuideline(url);
                    //如果本地没有则查找本地是否已有文件名一致
                    if (guidelineOffline == null) {
                        // Falls back to a lookup by file name when no record matches the URL.
                        guidelineOffline = offlineCache.findOfflineByFileId(fileName);
                    }
                    PdfOpener.open(context, offlineCache, guidelineOffline);
                }
            }

            @Override
            public void onStart() {
                //下载加载对话框
                loadingDialog = DialogUtils.showProgress(context, "下载中...");
                loadingDialog.show();
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_guideline_download, container, false);
        vipBanner = view.findViewById(R.id.VIP_BANNER);
        closeBannerButton = view.findViewById(R.id.CLOSE_BANNER_BUTTON);
        vipButton = view.findViewById(R.id.VIP_BUTTON);
        emptyView = view.findViewById(R.id.EMPTY_VIEW);
        loadingView = view.findViewById(R.id.LOADING_VIEW);
        listView = view.findViewById(R.id.LIST_VIEW);
        // Paging stays off until a full page arrives in onGuidelineListLoaded.
        listView.setHasMoreItems(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        //底部编辑按钮
        deleteButton = view.findViewById(R.id.DELETE_BUTTON);
        contentLayout = view.findViewById(R.id.CONTENT_LAYOUT);
        //顶部
        searchBox = view.findViewById(R.id.SEARCH_BOX);

        shareAnchor = view.findViewById(R.id.SHARE_ANCHOR);
        shareAnchor.setVisibility(View.VISIBLE);
        openButton = view.findViewById(R.id.OPEN_BUTTON);
        openButton.setVisibility(View.VISIBLE);

        searchBox.setHint("搜索云盘记录");

        try {
            // On the first creation guidelines is still null here; updateItems fills the adapter
            // later, when data arrives.
            listAdapter = new GuidelineCloudAdapter(context, guidelines, null);
            listAdapter.updateItems(guidelines, editable, null);
            listView.setAdapter(listAdapter);

        } catch (Exception e) {
            Log.e(className2, e.getMessage());
        }
        //只要创建view就要设置监听器
        setupListeners();
        // Marked ready before onLazyLoad so that its guard lets the first load through.
        viewReady = true;
        //view创建成功后触发数据加载
        onLazyLoad();
        return view;
    }

    private void setupListeners() {
        // 关闭会员提示
        closeBannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipBanner.setVisibility(View.GONE);
            }
        });
        //跳转到会员中心
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VipCenterActivity.class);
                context.startActivity(intent);
                EventTracker.track(context, TrackEvents.GUIDE_CLOUD_VIP, "我的指南-云盘指南-去开通");
            }
        });

        //列表点击事件
        listAdapter.setOnItemActionListener(new GuidelineCloudAdapter.OnItemActionListener() {
            @Override
            public void onCheckClick(View checkIcon, int position) {
                // selectedPosition starts as the toggled row and then moves to the last checked
                // row. The open button and the share path read the item at this position.
                selectedPosition = position;
                GuidelineCloudDiskNew gcdn = guidelines.get(position);
                if (gcdn == null) {
                    return;
                }
                //替换列表数据为操作结果
                gcdn.isSelected = !gcdn.isSelected;
                //更新列表对应数据，再通知刷新列表
                listAdapter.updateItems(guidelines, editable, null);
                listAdapter.notifyDataSetChanged();

                // Counts the checked rows. For example, with rows 2 and 5 checked, intCheck is 2
                // and selectedPosition ends at 5; delete is enabled and open is disabled.
                int intCheck = 0;
                for (int i = 0; i < guidelines.size(); i++) {
                    GuidelineCloudDiskNew g = guidelines.get(i);
                    if (g.isSelected) {
                        intCheck++;
                        selectedPosition = i;
                    }
                }
                if (intCheck > 0) {
                    deleteButton.setCompoundDrawablesWithIntrinsicBounds
                            (null, ContextCompat.getDrawable(context, R.drawable.icon_download_enabled), null, null);
                    deleteButton.setTextColor(getResources().getColor(R.color.ENABLED_TEXT));
                    deleteButton.setEnabled(true);
                } else {
                    deleteButton.setCompoundDrawablesWithIntrinsicBounds
                            (null, ContextCompat.getDrawable(context, R.drawable.icon_download_disabled), null, null);
                    deleteButton.setTextColor(getResources().getColor(R.color.DISABLED_TEXT));
                    deleteButton.setEnabled(false);
                }
                // Open needs exactly one checked row, because it acts on the single item at
                // selectedPosition.
                if (intCheck == 1) {
                    openButton.setCompoundDrawablesWithIntrinsicBounds
                            (null, ContextCompat.getDrawable(context, R.drawable.icon_open_enabled), null, null);
                    openButton.setTextColor(getResources().getColor(R.color.ENABLED_TEXT));
                    openButton.setEnabled(true);
                } else {
                    openButton.setCompoundDrawablesWithIntrinsicBounds
                            (null, ContextCompat.getDrawable(context, R.drawable.icon_open_disabled), null, null);
                    openButton.setTextColor(getResources().getColor(R.color.DISABLED_TEXT));
                    openButton.setEnabled(false);
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                // Tapping a row ignores the checked state and targets that row alone.
                selectedPosition = position;
                //执行下载请求
                requestSelectedDownload();
            }
        });

        //列表事件
        listView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // hasMoreItems comes from the size of the last page; when it is false, the footer
                // is told loading is done and no request is sent.
                if (hasMoreItems) {
                    presenter.loadGuidelines(userToken, myGuideId, pageIndex, "", "load_more");
                } else {
                    listView.loadComplete(false, null);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {
            @Override
            public void onRefresh() {
                //下拉刷新时重置页码和底部按钮状态
                pageIndex = 1;
                deleteButton.setCompoundDrawablesWithIntrinsicBounds
                        (null, ContextCompat.getDrawable(context, R.drawable.icon_download_disabled), null, null);
                deleteButton.setTextColor(getResources().getColor(R.color.DISABLED_TEXT));
                deleteButton.setEnabled(false);
                openButton.setCompoundDrawablesWithIntrinsicBounds
                        (null, ContextCompat.getDrawable(context, R.drawable.icon_open_disabled), null, null);
                openButton.setTextColor(getResources().getColor(R.color.DISABLED_TEXT));
                openButton.setEnabled(false);
                // Sent with type load_pull_refresh so that the reply clears the list before adding
                // page 1.
                presenter.loadGuidelines(userToken, myGuideId, pageIndex, "", "load_pull_refresh");
            }
        });
        //空列表提示点击重新加载的响应事件
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the initial load; nothing happens unless onLazyLoad's guard passes.
                onLazyLoad();
            }
        });
        //点击搜索框跳转到云盘搜索页面
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GuidelineDownloadCloudListActivity.class);
                getActivity().startActivity(intent);
                EventTracker.track(context, TrackEvents.GUIDE_CLOUD_SEARCH, "我的指南-云盘指南-进入搜索");
            }
        });
        //打开按钮点击事件
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here selectedPosition is the single checked row, because this button is enabled
                // only when exactly one row is checked.
                GuidelineCloudDiskNew gcdn = guidelines.get(selectedPosition);
                // 云盘文件没有下载则先下载
                File r = new File(StorageDirs.getDownloadDir() + "/" + gcdn.file_name);
                if (!r.exists()) {
                    // 分享时下载云盘文件
                    downloadPending = false;
                    // Passing false makes the receiver open the share popup once the file has
                    // downloaded.
                    presenter.requestDownloadLinks(userToken, gcdn.resource_id, downloadPending);
                } else {
                    // 已经下载的话，直接打开分享界面
                    sharePdf(gcdn);
                }
            }
        });
        //删除按钮点击事件
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog = DialogUtils.showConfirm(context, getString(R.string.TITLE_DELETE), "确定删除选中的指南吗？", "", getString(R.string.BUTTON_CONFIRM), getString(R.string.BUTTON_CANCEL), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        // Both arrays are filled in the same pass, so the nth resource id and the
                        // nth file id belong to the same item; they are sent as JSON text such as
                        // [12,34].
                        JSONArray resourceIDS = new JSONArray();
                        JSONArray fileIDS = new JSONArray();
                        for (GuidelineCloudDiskNew riseditem : guidelines) {
                            if (riseditem.isSelected) {
                                resourceIDS.put(riseditem.resource_id);
                                fileIDS.put(riseditem.file_id);
                            }
                        }
                        presenter.deleteGuidelines(userToken, resourceIDS.toString(), fileIDS.toString());
                    }
                }, null);
                deleteDialog.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored VIP state of 1 hides the banner. Any other value, including the default 0,
        // shows it, so a banner the user closed reappears on each resume.
        if (PrefsHolder.userPrefs.getInt("user_guide_vip_state", 0) == 1) {
            vipBanner.setVisibility(View.GONE);
        } else {
            vipBanner.setVisibility(View.VISIBLE);
        }
        //注册下载完成广播
        downloadReceiver = new DownloadCompleteReceiver();
        BroadcastHelper.register(getContext(), downloadReceiver, "cn.dorvebex.download.adapter.to.detail.BROADCAST");
    }

    @Override
    public void onPause() {
        super.onPause();
        //注销指南下载完成广播
        getContext().unregisterReceiver(downloadReceiver);
    }

    @Override
    protected void onLazyLoad() {
        // lazyLoaded comes from the base fragment; both flags must be true for a request to go
        // out.
        if (viewReady && lazyLoaded) {
            //显示加载提示信息区域
            loadingView.setVisibility(View.VISIBLE);
            // 读取已保存的我的指南id
            myGuideId = PrefsHolder.userPrefs.getInt("cloud_disk_my_guide_id", 0);
            presenter.loadGuidelines(userToken, myGuideId, pageIndex, "", "load_first");
        }

    }

    /**
     * Only hides the loading area; the list, the pull-refresh state and the empty view are left as
     * they were.
     */
    @Override
    public void onLoadFailed(Throwable e) {
        //隐藏加载提示信息区域
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Asks the presenter for download links for the row at selectedPosition, marking the request
     * as started by a row tap; the reply arrives in onDownloadLinksLoaded.
     */
    private void requestSelectedDownload() {
        GuidelineCloudDiskNew gcdn = guidelines.get(selectedPosition);
        if (gcdn == null) {
            return;
        }
        // Read later by DownloadCompleteReceiver to decide what follows a finished download.
        downloadPending = true;
        presenter.requestDownloadLinks(userToken, gcdn.resource_id, downloadPending);
        EventTracker.track(context, TrackEvents.GUIDE_CLOUD_ITEM, "我的指南-云盘指南-item点击");
    }

    private void sharePdf(GuidelineCloudDiskNew gcdn) {
        if (gcdn != null) {
            String fname = gcdn.file_name;
            // fpath starts null, so the path is always downloadDir followed by the file name, for
            // example downloadDir + "a.pdf".
            String fpath = null;
            if (TextUtils.isEmpty(fpath)) {
                fpath = downloadDir + fname;
            }
            Intent share = FileUtil.getPdfFileIntent(fpath);
            final SharePopupWindow sharePopupWindow = new SharePopupWindow(getContext(), "分享", share);
            // The popup is placed at the bottom of the window that holds shareAnchor.
            sharePopupWindow.showAtLocation(shareAnchor, Gravity.BOTTOM, 0, 0);
            // 恢复背景
            sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores full opacity when the popup closes, undoing the 0.7 dim set below.
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 1f;
                    getActivity().getWindow().setAttributes(lp);
                }
            });
            // 设置背景
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            // Dims the activity window behind the popup while it is open.
            lp.alpha = 0.7f;
            getActivity().getWindow().setAttributes(lp);

            // Copied into a final local so that the anonymous listener can read it.
            final String path = fpath;
            sharePopupWindow.setOnAppClickListener(new SharePopupWindow.OnAppClickListener() {
                @Override
                public void onAppClick(ResolveInfo ri) {
                    File pdf = new File(path);
                    // The authority is "cn.dorvebex.android.provider". It must match a FileProvider
                    // declared in the manifest, or getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(getContext(), String.format("%s.provider", "cn.dorvebex.android"), pdf);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    ActivityInfo action = ri.activityInfo;
                    intent.setPackage(action.packageName);
                    // Targets the chosen app by package and component, so the send goes straight
                    // to it rather than through a chooser.
                    intent.setComponent(new ComponentName(action.packageName, action.name));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("application/*");
                    startActivity(intent);
                    sharePopupWindow.dismiss();
                }
            });
        } else {
            showToast("PDF文件出了些故障");
        }
    }

    @Override
    public void onGuidelineListLoaded(String result, String type) {
        // Runs for every list reply and first clears the loading area and the pull-refresh
        // spinner.
        loadingView.setVisibility(View.GONE);
        listView.onRefreshComplete();

        ArrayList<GuidelineCloudDiskNew> _guidelines = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(result);
            String errMsg = jsonObj.optString("err_msg");
            // A non-empty err_msg is turned into an exception, so the catch shows it as a toast
            // and returns before the list is touched.
            if (!TextUtils.isEmpty(errMsg)) {
                throw new Exception(errMsg);
            }
            JSONArray array = jsonObj.optJSONArray("data_list");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject item = array.getJSONObject(i);
                    GuidelineCloudDiskNew gcdn = new GuidelineCloudDiskNew(item);
                    // 保存我的指南id
                    if (i == 0 && myGuideId == 0) {
                        // When no folder id is known, the first item's resource_id becomes the id
                        // and is saved for later sessions, and a fresh first-page load is sent.
                        // The current reply still goes on into the list.
                        myGuideId = gcdn.resource_id;
                        SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
                        editor.putInt("cloud_disk_my_guide_id", myGuideId);
                        editor.apply();
                        presenter.loadGuidelines(userToken, myGuideId, 1, "", "load_first");
                    }
                    _guidelines.add(gcdn);
                }

            }
        } catch (Exception e) {
            ToastUtil.showToast(context, e.getMessage());
            return;
        }
        //第一次加载或者下拉刷新先清空数据列表
        if ("load_first".equals(type) || "load_pull_refresh".equals(type)) {
            //类型为加载第一页则应该首先清空列表
            pageIndex = 1;
            if (guidelines != null) {
                guidelines.clear();
            } else {
                guidelines = new ArrayList<>();
            }
        }

        if (!_guidelines.isEmpty()) {
            // Fewer than 20 items marks the last page. For example, 20 items set hasMoreItems to
            // true and move pageIndex from 1 to 2, while 7 items set it to false.
            if (_guidelines.size() < 20) {
                hasMoreItems = false;
            } else {
                hasMoreItems = true;
            }
            guidelines.addAll(_guidelines);
            pageIndex++;
            listView.setHasMoreItems(hasMoreItems);
            // Tells the paging footer whether to keep offering more, along with the page just
            // added.
            listView.loadComplete(hasMoreItems, _guidelines);
        } else {
            // An empty page stops paging and leaves pageIndex unchanged.
            hasMoreItems = false;
            listView.setHasMoreItems(false);
        }
        // Pushes the merged list to the adapter before redrawing; a reply that returns early in
        // the catch skips this.
        listAdapter.updateItems(guidelines, editable, null);
        listAdapter.notifyDataSetChanged();
        //如果没有查到数据则显示空列表信息
        if (guidelines == null || guidelines.isEmpty()) {
            // With no rows, the empty view replaces the content area; tapping it retries the load.
            emptyView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDownloadLinksLoaded(String result, boolean download) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            String errMsg = jsonObj.optString("err_msg");
            if (!TextUtils.isEmpty(errMsg)) {
                throw new Exception(errMsg);
            }


            // data_list maps each file name to an object holding its dlink, and each entry starts
            // one download.
            JSONObject data_list = jsonObj.optJSONObject("data_list");
            if (data_list != null) {
                Iterator<String> keys = data_list.keys();
                while (keys.hasNext()) {
                    String fileName = keys.next();
                    JSONObject vob = data_list.getJSONObject(fileName);
                    String dlink = vob.getString("dlink");
                    GuidelineOffline go = new GuidelineOffline();
                    go.url = dlink;
                    // Each downloaded entry is recorded as type 8 with download_flag 1 and
                    // file_type "app".
                    go.type = 8;
                    //去除文件名后缀名
                    go.title = fileName.substring(0, fileName.length() - 4);
                    go.file_name = fileName;
                    go.download_flag = 1;
                    // Falls back to "0" when no user id is stored.
                    go.userid = PrefsHolder.userPrefs.getString("user_id", "0");
                    go.file_type = "app";
                    downloader.download(go.url, go.file_name, go, null, go.url, "");
                }
            } else {
                // Without data_list nothing is downloaded, and the share popup opens for the
                // selected row.
                GuidelineCloudDiskNew gcdn = guidelines.get(selectedPosition);
                sharePdf(gcdn);
            }
        } catch (Exception e) {
            ToastUtil.showToast(context, e.getMessage());
        }
    }

    @Override
    public void onDeleteSuccess(String result) {
        // An empty reply is ignored; the list and the buttons stay as they were.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            String errMsg = jsonObject.optString("err_msg");
            // An error reply returns without a message and leaves the list as it is. A reply that
            // fails to parse falls through to the code below and is treated as a success.
            if (!TextUtils.isEmpty(errMsg)) {
                return;
            }
        } catch (Exception ignored) {
        }
        ToastUtil.showToast(context, "删除成功");
        // Walks backwards so that removing index i never shifts an index still to be visited; for
        // example, with rows 1 and 3 checked, row 3 is removed first and then row 1.
        for (int i = guidelines.size() - 1; i >= 0; i--) {
            GuidelineCloudDiskNew gcdn = guidelines.get(i);
            if (gcdn.isSelected) {
                guidelines.remove(i);
            }
        }
        listAdapter.updateItems(guidelines, editable, null);
        listAdapter.notifyDataSetChanged();
        //如果数据列表为空则显示空列表提示
        if (guidelines == null || guidelines.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        // No row stays checked after the removal, so both buttons are disabled.
        deleteButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.icon_download_disabled), null, null);
        deleteButton.setTextColor(getResources().getColor(R.color.DISABLED_TEXT));
        deleteButton.setEnabled(false);
        openButton.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.icon_open_disabled), null, null);
        openButton.setTextColor(getResources().getColor(R.color.DISABLED_TEXT));
        openButton.setEnabled(false);

    }

    /**
     * A failed link request changes nothing on screen.
     */
    @Override
    public void onDownloadListFailed(Throwable e) {

    }

    /**
     * A failed delete keeps the rows and their checked state as they were.
     */
    @Override
    public void onDeleteFailed(Throwable e) {

    }

    /**
     * 广播接收器用于接收下载完成通知
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands the broadcast to the analytics SDK's tracking helper before handling it.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // 根据进度停止加载提示框
            int finish = intent.getIntExtra("finish", 0);
            // 下载失败
            if (finish == -1) {
                String errorMsg = intent.getStringExtra("errorMsg");
                if (!TextUtils.isEmpty(errorMsg)) {
                    // Shows the sender's error text when present, otherwise a generic retry
                    // message.
                    ToastUtil.showMessage(getActivity(), errorMsg);
                } else {
                    ToastUtil.showMessage(getActivity(), "下载错误，请稍候重试");
                }
            } else if (finish == 0) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                //下载成功
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // 点击列表项发起的下载完成后重新请求该项，否则打开分享界面
                if (downloadPending) {
                    requestSelectedDownload();
                } else {
                    // 分享时下载完成直接打开分享界面
                    GuidelineCloudDiskNew gcdn = guidelines.get(selectedPosition);
                    sharePdf(gcdn);
                }
            }
        }
    }
}
