/*
 * Shows a guideline's table of contents as an expandable three-level tree and turns a click on any
 * entry into a download or an open of that guideline. initView reads the launching extras, builds
 * the tree either from the passed chapter list or from catalog JSON, and wires every level's click
 * to one branch: a free guideline goes through downloadAttachment, a paid one through
 * startDownloadFlow. These paths share the clicked page and secId, the guideline object and its
 * download_flg, and chain coupon, authorization, VIP-center and cloud-save requests. A broadcast
 * receiver and an EventBus subscriber feed download results and outside events back into the same
 * branch, and onDestroy unregisters both and cancels pending requests.
 */
package cn.dorvebex.android.guideline.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.vip.activity.VipCenterActivity;
import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.guideline.model.Guideline;
import cn.dorvebex.android.guideline.model.GuidelineAttachment;
import cn.dorvebex.android.guideline.model.GuidelineOffline;
import cn.dorvebex.android.guideline.model.Level1Item;
import cn.dorvebex.android.guideline.model.Level2Item;
import cn.dorvebex.android.guideline.model.Level3Item;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Chapters;
import com.dramelor.sdk.entry.Content;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.BroadcastHelper;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.ToastUtil;

import adapter.ChapterTreeAdapter;

import java.util.ArrayList;
import java.util.List;

import download.DownloadCallback;
import download.GuidelineDownloader;

import contract.GuidelineContract;

import request.AttachmentAuthTask;
import request.CloudSaveTask;
import request.CouponTask;
import request.DownloadFlagTask;
import request.ViewRecordTask;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

import pdf.PdfOpener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import task.StatisticsTask;
import cn.dorvebex.android.async.TaskSuccessListener;

public class GuidelineCatalogActivity extends BaseMvpActivity<GuidelineContract.Presenter>
        implements GuidelineContract.ViewCallback {
    /**
     * Read from the "data" extra and used by nearly every method without a null check, so later
     * steps depend on the launching screen supplying it.
     */
    private Guideline guideline;
    /**
     * Filled in asynchronously by fetchContent; startDownloadFlow refuses to continue while it is
     * still null.
     */
    private Content content;
    private String userToken;
    /**
     * Raw catalog JSON, parsed only when no chapter list was passed in.
     */
    private String catalogJsonStr;
    private Dialog downloadDialog, couponDialog, limitDialog;
    private GuidelineDownloader downloader;
    /**
     * Counts completed downloads reported by the receiver; it is only logged.
     */
    private int downloadCount;

    private AppDao offlineStore;
    /**
     * Boxed Long fields assigned from getLong, which yields 0 when a key is absent.
     */
    private Long guideId, guidelineId, guidelineSubId;
    /**
     * page and secId are overwritten by every catalog click and read later when the PDF or detail
     * screen is opened, so they always reflect the last entry clicked.
     */
    private int page = 0, subType = 1;
    private String labelIds = "";
    private String branchName;

    /**
     * When non-empty, this list takes priority over catalogJsonStr as the source of the tree.
     */
    private List<Chapters> chapters;
    /**
     * Backing list handed to the adapter; it is built in place before the adapter is created and
     * is not rebuilt afterwards.
     */
    private final List<Level1Item> level1Items = new ArrayList<>();

    private DownloadResultReceiver downloadReceiver;
    /**
     * Index into guideline.list_attachment that selects which attachment's toc is parsed and which
     * file_url the receiver matches against.
     */
    private int attachmentIndex;

    private CouponTask couponTask;
    private DownloadFlagTask downloadFlagTask;
    /**
     * These listeners are created lazily once and reused for every later request of the same kind.
     */
    private TaskSuccessListener couponListener, attachmentListener;
    private AttachmentAuthTask attachmentAuthTask;
    private CloudSaveTask cloudSaveTask;
    private TaskSuccessListener vipStateListener;
    /**
     * Holds the attachment for the reused vipStateListener, so a later requestCloudSave replaces
     * the one the pending callback will use.
     */
    private GuidelineAttachment cloudSaveAttachment;
    private StatisticsTask statisticsTask;
    /**
     * When non-empty, copied onto the offline record before opening so the PDF viewer can jump to
     * it.
     */
    private String chunkPosition;
    private String secId;

    /**
     * Must run after setContentView, because it looks up R.id.eListView and attaches the adapter.
     */
    private void initView() {
        setWin4TransparentStatusBar();
        setHeaderTitle("目录");
        setHeaderBack();

        //获取上一页传过来的值
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras every field keeps its default, and guideline stays null for the
            // checks that follow.
            guideline = (Guideline) extras.getSerializable("data");
            chapters = (List<Chapters>) extras.getSerializable("listChapters");

            chunkPosition = extras.getString("chunk_position");

            branchName = extras.getString("branch_name");

            subType = extras.getInt("sub_type");
            guideId = extras.getLong("guide_id");
            guidelineSubId = extras.getLong("guideline_sub_id");
            guidelineId = extras.getLong("guideline_id");
            labelIds = extras.getString("label_ids");

            // position selects the attachment; it is used both for parsing the toc and for
            // matching download broadcasts.
            catalogJsonStr = extras.getString("catalogJsonStr");
            attachmentIndex = extras.getInt("position");

        }

        // Content is only requested when both CMA ids are set; otherwise content stays null and
        // startDownloadFlow keeps showing its wait message.
        if (guideline.cma_content_id != 0 && guideline.cma_site_id != 0) {
            fetchContent();
        }

        try {
            // Any failure here is only printed, leaving offlineStore or downloadReceiver null;
            // later code checks both before use.
            offlineStore = DatabaseManager.getInstance(getApplicationContext());

            // 注册广播
            downloadReceiver = new DownloadResultReceiver();
            BroadcastHelper.register(this, downloadReceiver, "cn.dorvebex.download.adapter.to.detail.catalog.BROADCAST");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callbacks run inside the downloader: onStart shows the loading dialog that the
        // receiver, the event handler and the error paths later dismiss, and openPdf opens the
        // stored offline copy.
        downloader = new GuidelineDownloader(mContext, new DownloadCallback() {

            @Override
            public void setTextviewEnable() {

            }

            @Override
            public void onStart() {
                // Replaces any previous loading dialog reference, so only the most recent one can
                // be dismissed later.
                downloadDialog = DialogUtils.showLoading(mContext, "下载中...");
                downloadDialog.show();
            }

            @Override
            public void fileIsNull() {
                ToastUtil.show(mContext, "指南文件下载链接不存在");
            }

            @Override
            public void openPdf(String url, String file_id) {
                // Looks up the offline record first by url, then by file id; if neither lookup
                // finds it, nothing is opened.
                if (offlineStore != null) {
                    GuidelineOffline guidelineOffline = offlineStore.findOfflineGuideline(url);
                    if (guidelineOffline == null) {
                        guidelineOffline = offlineStore.findOfflineByFileId(file_id);
                    }
                    if (guidelineOffline == null) {
                        return;
                    }
                    // An empty chunkPosition leaves the stored position untouched, while the page
                    // from the last click is always written.
                    if (!TextUtils.isEmpty(chunkPosition)) {
                        guidelineOffline.chunk_position = chunkPosition;
                    }
                    guidelineOffline.pagination = page;
                    PdfOpener.openOffline(mContext, offlineStore, guidelineOffline);
                }
            }
        });


        // The chapter list wins when present; JSON parsing is the fallback, and a JSON error
        // aborts the rest of the setup, including the adapter, after a toast.
        try {
            if (chapters != null && !chapters.isEmpty()) {
                buildCatalogTree(chapters);
            } else {
                parseTocJson(catalogJsonStr);
            }

            ExpandableListView expandableListView = findViewById(R.id.eListView);
            ChapterTreeAdapter chapterAdapter = new ChapterTreeAdapter(level1Items);
            expandableListView.setAdapter(chapterAdapter);


            // 默认展开所有组
            for (int i = 0; i < chapterAdapter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }

            // 设置各级目录点击
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return onGroupClicked(parent, v, groupPosition, id);
                }
            });
            // Level 2 and level 3 clicks repeat the group logic: record that entry's page and
            // secId, then choose the free or paid path.
            chapterAdapter.setOnChapterClickListener(new ChapterTreeAdapter.OnChapterClickListener() {
                @Override
                public void onLevel2Click(Level2Item level2Item) {
                    page = level2Item.page;
                    secId = level2Item.secId;
                    // Whether the guideline counts as free is decided from pay_money alone.
                    if (PdfOpener.isFree(guideline.pay_money)) {
                        downloadAttachment();
                    } else {
                        startDownloadFlow();
                    }
                }

                @Override
                public void onLevel3Click(Level3Item level3Item) {
                    page = level3Item.page;
                    secId = level3Item.secId;
                    if (PdfOpener.isFree(guideline.pay_money)) {
                        downloadAttachment();
                    } else {
                        startDownloadFlow();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "数据解析错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server how many download coupons the user has and, depending on the answer, offers
     * one, sends the user to the VIP center, or shows the server's error.
     */
    private void checkDownloadCoupon(int fileIndex) {
        if (couponListener == null) {
            // Built on the first call only, so the fileIndex captured here is the one from that
            // first call; every call site in this class passes 0.
            couponListener = new TaskSuccessListener() {

                @Override
                public void onTaskSuccessListener(JSONObject jsonObject) {
                    try {

                        String errorMsg = jsonObject.optString("error_msg");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.show(mContext, errorMsg);
                            return;
                        }
                        // A count of 0 or less skips the dialog and goes straight to the VIP
                        // center.
                        int count = jsonObject.optJSONObject("data").optInt("count");
                        if (count <= 0) {
                            openVipCenter();
                            return;
                        }
                        String message = "您有" + count + "张下载券，是否使用？";
                        couponDialog = DialogUtils.showConfirm(
                                mContext,
                                message,
                                null,
                                null,
                                "使用",
                                "取消",
                                new View.OnClickListener() {
                                    @SensorsDataInstrumented
                                    @Override
                                    public void onClick(View v) {
                                        couponDialog.dismiss();
                                        // If the downloader reports it cannot download, the coupon
                                        // dialog just closes and no authorization request is sent.
                                        if (!downloader.canDownload()) {
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                            return;
                                        }
                                        // Authorization is always requested for the first
                                        // attachment, not for attachmentIndex.
                                        requestDownloadAuth(guideline.list_attachment.get(0), fileIndex);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                },
                                new View.OnClickListener() {
                                    @SensorsDataInstrumented
                                    @Override
                                    public void onClick(View v) {
                                        couponDialog.dismiss();
                                        // Declining the coupon also opens the VIP center, whose
                                        // result is handled in onActivityResult with request code
                                        // 3.
                                        openVipCenter();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                }
                        );
                        couponDialog.show();
                    } catch (Exception e) {
                        ToastUtil.show(mContext, "onUserCouponInfoSuccessListener:" + e.getMessage());
                    }
                }
            };

        }

        // A coupon request that is still running is cancelled before a new one starts.
        if (couponTask != null) {
            couponTask.cancel(true);
        }
        couponTask = new CouponTask(mContext, couponListener);
        couponTask.execute();
    }

    /**
     * Requests the CMA content for the guideline's content id and keeps the first item returned,
     * which startDownloadFlow and openDetail use.
     */
    private void fetchContent() {
        DramelorSDK.getDramelorApiInstance().getContentById(new OnLoadListener<Content>() {
            @Override
            public void onLoadError(String message) {
                ToastUtil.show(mContext, message);
            }

            @Override
            public void onLoadSucceed(List<Content> data, int total) {
                // An empty or null result leaves content null and shows a not-found toast.
                if (data != null && !data.isEmpty()) {
                    content = data.get(0);
                } else {
                    ToastUtil.show(mContext, "未找到相关资源");
                }
            }
        }, guideline.cma_content_id + "");
    }

    /**
     * Sends an authorization request for guideId and subType; on success a free guideline starts
     * downloading the given file index, and a paid one goes to the detail screen.
     */
    private void requestDownloadAuth(GuidelineAttachment attachment, int fileIndex) {
        if (attachmentListener == null) {
            attachmentListener = new TaskSuccessListener() {
                @Override
                public void onTaskSuccessListener(JSONObject jsonObject) {
                    String errorMsg = jsonObject.optString("err_msg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtil.show(mContext, errorMsg);
                        return;
                    }
                    // branch_name is copied onto the guideline before any download or detail call
                    // so those calls see the name passed in by the launching screen.
                    guideline.branch_name = branchName;
                    if (PdfOpener.isFree(guideline.pay_money)) {
                        downloader.startDownload(guideline, fileIndex, downloadTag);
                    } else {
                        openDetail();
                    }
                }
            };
        }
        if (attachmentAuthTask != null) {
            attachmentAuthTask.cancel(true);
        }
        attachmentAuthTask = new AttachmentAuthTask(mContext, guideId, subType, attachmentListener);
        attachmentAuthTask.execute();
    }

    /**
     * Free-guideline path: when the selected attachment is ready and download_flg is "Y" the
     * download starts directly, when it is ready without the flag a coupon is checked first, and
     * when it is not ready the download starts without a coupon check.
     */
    private void downloadAttachment() {
        GuidelineAttachment attachment = guideline.list_attachment.get(attachmentIndex);
        // Readiness is checked on attachmentIndex, but the download itself is started for index 0.
        boolean isReady = downloader.isAttachmentReady(attachment);
        guideline.branch_name = branchName;
        if (isReady) {
            if ("Y".equals(guideline.download_flg)) {
                downloader.startDownload(guideline, 0, downloadTag);
            } else {
                checkDownloadCoupon(0);
            }
        } else {
            // Both download calls pass downloadTag, which the field initializer sets before
            // onCreate runs.
            downloader.startDownload(guideline, 0, downloadTag);
        }
    }

    /**
     * 打开VIP中心
     */
    private void openVipCenter() {
        // Request code 3 links this launch to the branch in onActivityResult that refreshes the
        // download flag.
        Bundle bundle = new Bundle();
        bundle.putLong("resource_id", guideId);
        bundle.putInt("resource_type", subType);
        Intent intent = new Intent(mContext, VipCenterActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3);
    }

    /**
     * Paid-guideline path, which needs the CMA content to have loaded first.
     */
    private void startDownloadFlow() {
        if (content != null) {
            downloader.loadOffline(guideline.cma_content_id);
            // A VIP state of 1 in the user preferences counts the same as a "Y" download flag; the
            // default of 0 means not VIP.
            int vipState = PrefsHolder.userPrefs.getInt("user_guide_vip_state", 0);
            guideline.branch_name = branchName;
            // Example: download_flg "N" with vipState 1 opens the detail screen, while "N" with 0
            // goes through the coupon check.
            if ("Y".equals(guideline.download_flg) || vipState == 1) {
                openDetail();
            } else {
                checkDownloadCoupon(0);
            }
        } else {
            ToastUtil.show(mContext, "资源加载中，请稍候");
        }
    }

    @SensorsDataInstrumented
    private boolean onGroupClicked(ExpandableListView parent, View v, int groupPosition, long id) {
        // groupPosition indexes level1Items directly, which works because the adapter was built
        // from this same list.
        Level1Item level1Item = level1Items.get(groupPosition);
        page = level1Item.page;
        secId = level1Item.secId;
        if (PdfOpener.isFree(guideline.pay_money)) {
            downloadAttachment();
        } else {
            startDownloadFlow();
        }

        SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
        // The tracking call runs before the return so the group click is recorded even though the
        // click is consumed.
        return true;
    }

    /**
     * Opens the CMA detail screen for the first attachment and, alongside it, starts a cloud-save
     * request, a view record and a statistics report.
     */
    private void openDetail() {
        // Started before the new screen opens; its result comes back later through the presenter
        // to getCloudDiskSave.
        requestCloudSave(guideline.list_attachment.get(0));
        new ViewRecordTask(guideId, subType, "cma").execute();

        Intent intent = new Intent(mContext, DramelorDetailActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("file_name", guideline.list_attachment.get(0).file_name);
        intent.putExtra("file_id", guideline.list_attachment.get(0).file_id);
        intent.putExtra("guideline_sub_id", guidelineSubId);
        intent.putExtra("guideline_id", guidelineId);
        intent.putExtra("sub_type", guideline.sub_type);
        intent.putExtra("label_ids", labelIds);
        intent.putExtra("secId", secId);

        // Title falls back from title_cn to title_en to title; for example, an empty title_cn with
        // title_en "Guide A" sends "Guide A" both to the detail screen and to the statistics
        // report.
        String title = guideline.title_cn;
        if (TextUtils.isEmpty(title)) {
            title = guideline.title_en;
        }
        if (TextUtils.isEmpty(title)) {
            title = guideline.title;
        }
        intent.putExtra("title", title);
        mContext.startActivity(intent);

        //查看统计
        statisticsTask = new StatisticsTask(mContext, "guideline", "pdf",
                guideline.guideline_id + "", guideline.sub_type, 0, 0, title,
                guideline.author, guideline.branch_name, "", guideline.logo_url,
                guideline.reference, Float.parseFloat(guideline.pay_money));
        // statisticsTask is kept in a field so onDestroy can cancel it; pay_money is converted to
        // a float for the report.
        statisticsTask.execute();
    }

    /**
     * 从 JSON 文本解析当前附件的 toc
     */
    private void parseTocJson(String json) throws JSONException {
        // An empty or null string leaves the tree empty, and the adapter then shows no groups.
        if (TextUtils.isEmpty(json)) return;
        JSONObject jsonObject = new JSONObject(json);
        JSONArray data = jsonObject.getJSONArray("data");

        // Only the toc of the attachment at attachmentIndex is used; an index beyond data throws
        // JSONException, which initView catches.
        JSONObject attachmentJson = data.getJSONObject(attachmentIndex);
        JSONArray toc = attachmentJson.getJSONArray("toc");
        Level1Item currentLevel1 = null;
        Level2Item currentLevel2 = null;

        for (int i = 0; i < toc.length(); i++) {
            JSONObject node = toc.getJSONObject(i);
            int level = node.getInt("level");
            String title = node.getString("title");
            int page = node.getInt("page");

            // Nodes attach to the most recent parent of the level above, so the toc must be in
            // reading order; a level 2 node before any level 1 node, or a level 3 node without a
            // current level 2, is dropped, as is any other level value.
            switch (level) {
                case 1:
                    currentLevel1 = new Level1Item(title, page);
                    level1Items.add(currentLevel1);
                    // Resetting the level 2 parent means a level 3 node that follows a new level 1
                    // node is dropped; for levels 1,2,3,3,1,3, the last node is lost.
                    currentLevel2 = null;
                    break;
                case 2:
                    if (currentLevel1 != null) {
                        currentLevel2 = new Level2Item(title, page);
                        currentLevel1.children.add(currentLevel2);
                    }
                    break;
                case 3:
                    if (currentLevel2 != null) {
                        currentLevel2.children.add(new Level3Item(title, page));
                    }
                    break;
            }
        }
    }

    @Override
    public void getCloudDiskSave(String result) {
        // Both an unparseable result and a non-empty err_msg end in the catch block, which shows
        // the exception's message as a toast.
        try {
            String errorMsg = new JSONObject(result).optString("err_msg");
            if (!TextUtils.isEmpty(errorMsg)) {
                throw new Exception(errorMsg);
            }
            ToastUtil.show(mContext, "已经同步至我的指南-云盘指南");
        } catch (Exception e) {
            ToastUtil.show(mContext, e.getMessage());
        }
    }

    @Override
    public void getCloudDiskSaveFailed(Throwable e) {

    }

    /**
     * Listens for download broadcasts and reacts only to those whose url belongs to the current
     * attachment: errors show a limit dialog or a toast, failures show a message, and completed
     * downloads record the offline copy, request a cloud save and re-enter the click flow.
     */
    class DownloadResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // The url extra is matched as a substring of the attachment's file_url, not compared
            // for equality.
            String url = intent.getStringExtra("url");
            if (!guideline.list_attachment.get(attachmentIndex).file_url.contains(url)) {
                return;
            }
            boolean error = intent.getBooleanExtra("error", false);
            int errorCode = intent.getIntExtra("code", 0);
            // Error broadcasts are handled first and always return after closing the loading
            // dialog, so the finish value is not read for them.
            if (error) {
                String errorMessage = intent.getStringExtra("msg");
                // Only codes 55000 and 55001 get the limit dialog with a VIP button; other errors
                // with a message only show a toast.
                if (errorCode == 55000 || errorCode == 55001) {
                    showLimitDialog(
                            mContext,
                            "下载受限",
                            errorMessage,
                            "开通VIP",
                            new View.OnClickListener() {
                                @SensorsDataInstrumented
                                @Override
                                public void onClick(View v) {
                                    openVipCenter();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                } else if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.show(mContext, errorMessage);
                }
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
                return;
            }

            GuidelineAttachment attachment = guideline.list_attachment.get(attachmentIndex);
            // finish -1 means failure, 0 means a progress update with no further effect, and any
            // other value is treated as completion.
            int finish = intent.getIntExtra("finish", 0);
            if (finish == -1) {
                String msg = intent.getStringExtra("err_msg");
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(mContext, msg);
                } else {
                    ToastUtil.show(mContext, "下载错误，请稍候重试");
                }
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
            } else if (finish == 0) {
                // An update carrying a key still does nothing more here; with or without a key the
                // handler simply ends.
                String key = intent.getStringExtra("key");
                if (TextUtils.isEmpty(key)) {
                    return;
                }
            } else {
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
                // Stores the offline record found by url on the attachment so later opens can use
                // the local copy.
                if (offlineStore != null) {
                    attachment.guideline_offline = offlineStore.findOfflineGuideline(url);
                }

                // 同步至我的指南-云盘指南
                requestCloudSave(attachment);

                // The counter only feeds the log line below.
                downloadCount++;
                Log.d("免费指南", "下载完成" + downloadCount + "次");

                // After a completed download the same free or paid branch as a click runs again,
                // so what happens next depends on download_flg and on the attachment's readiness
                // at that moment.
                if (PdfOpener.isFree(guideline.pay_money)) {
                    downloadAttachment();
                } else {
                    startDownloadFlow();
                }
            }
        }

    }

    /**
     * Builds a one-element JSON array string, for example
     * [{"guide_id":12,"guide_sub":1,"file_id":"f1"}], as the cloud-save request body.
     */
    private String getRequestParam(long guideId, int guideSub, String file_id) {
        JSONArray jsonArray = new JSONArray();

        // If a put fails, the error is printed and the array may be returned without the object,
        // giving "[]".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("guide_id", guideId);
            jsonObject.put("guide_sub", guideSub);
            jsonObject.put("file_id", file_id);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Shows a dialog with an optional title, an optional scrollable message, one action button and
     * a close button.
     */
    private void showLimitDialog(
            Context context,
            String title,
            String message,
            String button,
            View.OnClickListener onClickListener) {
        // The dialog is rebuilt on each call with that call's title, message, button text and
        // click listener, and onDestroy clears it.
        if (limitDialog != null) {
            limitDialog.dismiss();
            limitDialog = null;
        }
        if (limitDialog == null) {
            limitDialog = DialogUtils.createDialog(context);
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.msg_confirm_layout, null);

            TextView btnConfirm = view.findViewById(R.id.btn_confirm);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            TextView tvMessage = view.findViewById(R.id.tv_message);

            // An empty title hides its view instead of leaving a blank line.
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            }

            // Long messages can be scrolled inside the dialog instead of stretching it.
            if (!TextUtils.isEmpty(message)) {
                tvMessage.setText(message);
                tvMessage.setMovementMethod(new ScrollingMovementMethod());
            } else {
                tvMessage.setVisibility(View.GONE);
            }

            btnConfirm.setText(button);
            btnConfirm.setOnClickListener(onClickListener);

            // The close button only dismisses; the action button runs the listener passed in and
            // does not dismiss the dialog itself.
            view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    limitDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            limitDialog.setContentView(view);
        }
        limitDialog.show();
    }

    /**
     * First asks for the user's VIP state; only when the stored state is 1 is the attachment saved
     * to the cloud disk through the presenter.
     */
    private void requestCloudSave(GuidelineAttachment attachment) {
        // Kept in a field because the listener below is reused and must see the attachment of the
        // latest call.
        cloudSaveAttachment = attachment;
        if (vipStateListener == null) {
            vipStateListener = new TaskSuccessListener() {
                @Override
                public void onTaskSuccessListener(JSONObject jsonObject) {
                    int vipState = PrefsHolder.userPrefs.getInt("user_guide_vip_state", 0);
                    if (vipState == 1 && cloudSaveAttachment != null) {
                        // Prefers guideline_sub_id when it is positive; for example, sub id 0 with
                        // guideline_id 88 sends 88.
                        long resource_id = guideline.guideline_sub_id > 0 ? guideline.guideline_sub_id : guideline.guideline_id;
                        // The token is read fresh from preferences on each callback, and an empty
                        // token is sent when none is stored.
                        userToken = PrefsHolder.userPrefs.getString("user_token", "");
                        mPresenter.saveToCloudDisk(userToken,
                                getRequestParam(resource_id, guideline.sub_type, cloudSaveAttachment.file_id));
                    }
                }
            };
        }

        // Cancels a cloud-save check still in progress so only the latest request goes on.
        if (cloudSaveTask != null) {
            cloudSaveTask.cancel(true);
        }

        cloudSaveTask = new CloudSaveTask(mContext, vipStateListener);
        cloudSaveTask.execute();
    }

    @Override
    protected GuidelineContract.Presenter createPresenter() {
        // The presenter created here is mPresenter, whose saveToCloudDisk reports back through
        // getCloudDiskSave and getCloudDiskSaveFailed.
        return new GuidelineContract.Presenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whether the user returns from the VIP center with OK or cancel, the download flag is
        // fetched again from the server.
        if (requestCode == 3 && (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)) {
            TaskSuccessListener downloadFlagListener = new TaskSuccessListener() {
                @Override
                public void onTaskSuccessListener(JSONObject jsonObject) {
                    String errorMsg = jsonObject.optString("error_msg");
                    if (TextUtils.isEmpty(errorMsg)) {
                        // Only the in-memory flag changes; a later click then starts the download
                        // or opens the detail screen without the coupon step.
                        guideline.download_flg = "Y";

                    }
                }
            };
            if (downloadFlagTask != null) {
                downloadFlagTask.cancel(true);
            }
            downloadFlagTask = new DownloadFlagTask(mContext, guideId, subType, downloadFlagListener);
            // Any earlier flag request still running was cancelled just above, so only this
            // response updates the flag.
            downloadFlagTask.execute(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration happens before initView so events are delivered once the screen
        // exists; onDestroy unregisters it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog_detail_layout);
        EventBus.getDefault().register(this);//EventBus注册
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);//EventBus取消注册
        // The receiver is null if registration threw in initView, and in that case it is not
        // unregistered.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        // Pending tasks are cancelled and the limit dialog dismissed after the superclass
        // teardown, so their callbacks do not act on a destroyed screen.
        super.onDestroy();
        if (statisticsTask != null) {
            statisticsTask.cancel(true);
            statisticsTask = null;
        }
        if (attachmentAuthTask != null) {
            attachmentAuthTask.cancel(true);
            attachmentAuthTask = null;
        }
        if (downloadFlagTask != null) {
            downloadFlagTask.cancel(true);
            downloadFlagTask = null;
        }
        if (couponTask != null) {
            couponTask.cancel(true);
            couponTask = null;
        }

        if (limitDialog != null) {
            limitDialog.dismiss();
            limitDialog = null;
        }
    }

    /**
     * 收到非 EntrySearch 事件时重新走下载/打开流程
     *
     * @param eventStr 事件标记
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String eventStr) {
        // Every string event except those containing "EntrySearch" closes the loading dialog and
        // restarts the free or paid flow.
        if (!eventStr.contains("EntrySearch")) {
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
            guideline.copyright_method = 1;
            if (PdfOpener.isFree(guideline.pay_money)) {
                downloadAttachment();
            } else {
                startDownloadFlow();
            }
        }
    }

    /**
     * Declared at the end but initialized with the object, so it is set before any method runs.
     */
    private String downloadTag = "guide_detail_catalog_download";

    /**
     * 按章节列表构建目录树
     */
    private void buildCatalogTree(List<Chapters> chapters) {
        // Unlike parseTocJson, this clears level1Items first, so rebuilding from chapters does not
        // duplicate groups.
        if (chapters == null || chapters.isEmpty()) return;
        level1Items.clear();
        Level1Item currentLevel1 = null;
        Level2Item currentLevel2 = null;

        for (int i = 0; i < chapters.size(); i++) {
            Chapters chapters1 = chapters.get(i);
            // An empty level becomes 0, which matches no case, so that chapter is skipped; a
            // non-numeric level throws NumberFormatException, which initView does not catch.
            int level = !TextUtils.isEmpty(chapters1.level) ? Integer.parseInt(chapters1.level) : 0;
            String title = chapters1.title;
            String secId = chapters1.getSecId();

            // Same parent tracking as parseTocJson, but each item keeps the chapter's secId
            // instead of a page number.
            switch (level) {
                case 1:
                    currentLevel1 = new Level1Item(title, secId);
                    level1Items.add(currentLevel1);
                    currentLevel2 = null;
                    break;
                case 2:
                    if (currentLevel1 != null) {
                        currentLevel2 = new Level2Item(title, secId);
                        currentLevel1.children.add(currentLevel2);
                    }
                    break;
                case 3:
                    if (currentLevel2 != null) {
                        currentLevel2.children.add(new Level3Item(title, secId));
                    }
                    break;
            }
        }
    }
}
