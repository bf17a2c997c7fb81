/*
 * Decides for a guideline attachment whether to report a missing link, open a local copy, or start
 * PdfDownLoadService with a Guideline record describing the download. A local copy is found
 * through the offline store by URL, or directly by file name, and must exist under
 * DownloadPathHelper's directory. open and download require network and a user token before
 * starting the service, while startDownload does not check them. loadOffline stands apart and asks
 * the reader SDK to fetch a content item into its own cache.
 */
package download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.guideline.download.DownloadPathHelper;
import cn.dorvebex.android.guideline.download.PdfDownLoadService;
import cn.dorvebex.android.guideline.model.GuidelineAttachment;

import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.admin.OnContentDownLoadListener;
import com.dramelor.sdk.admin.OnLoadListener;
import com.dramelor.sdk.entry.Content;

import java.io.File;
import java.util.List;

/**
 * 下载指南附件：已下载的直接回调 openPdf，否则交给 PdfDownLoadService 下载（完成后由其广播通知）
 */
public class GuidelineDownloader {

    private final Context context;
    private final DownloadCallback callback;
    private AppDao offlineStore;

    public GuidelineDownloader(Context context, DownloadCallback callback) {
        this.context = context;
        this.callback = callback;
        try {
            // If the store cannot be opened it stays null, and isAttachmentReady then reports
            // false, so attachments are downloaded again.
            this.offlineStore = DatabaseManager.getInstance(context.getApplicationContext());
        } catch (Exception ignored) {
        }
    }

    /** 需要网络与登录 */
    public boolean canDownload() {
        if (!NetworkUtil.isNetworkAvailable()) {
            // Only the network failure shows a toast; a missing user_token returns false silently.
            Toast.makeText(context, NetworkUtil.getNetworkErrorMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }
        return !TextUtils.isEmpty(PrefsHolder.userPrefs.getString("user_token", ""));
    }

    /** 附件是否已下载到本地 */
    public boolean isAttachmentReady(GuidelineAttachment attachment) {
        Guideline record = offlineStore == null ? null : offlineStore.findGuidelineByUrl(attachment.file_url);
        // Ready means the store has a record for file_url with a non-empty fileName and, for
        // example with fileName a.pdf, that <download dir>/a.pdf exists.
        return record != null && !TextUtils.isEmpty(record.fileName)
                && new File(DownloadPathHelper.getDownloadDir() + "/" + record.fileName).exists();
    }

    public void startDownload(cn.dorvebex.android.guideline.model.Guideline guideline, int fileIndex, String tag) {
        // fileIndex must be a valid index into list_attachment, or get throws.
        GuidelineAttachment attachment = guideline.list_attachment.get(fileIndex);
        if (TextUtils.isEmpty(attachment.file_url)) {
            callback.fileIsNull();
            return;
        }
        if (isAttachmentReady(attachment)) {
            callback.openPdf(attachment.file_url, attachment.file_id);
            return;
        }
        callback.onStart();
        Guideline record = new Guideline();
        record.url = attachment.file_url;
        record.guidelineId = guideline.guideline_id;
        record.guidelineSubId = guideline.guideline_sub_id;
        record.subType = guideline.sub_type;
        record.type = 8;
        // An attachment without its own name is recorded under the guideline title.
        record.title = TextUtils.isEmpty(attachment.file_name) ? guideline.title : attachment.file_name;
        record.author = guideline.author;
        record.publishDate = guideline.publish_date;
        record.branchId = guideline.branch_id;
        record.branchName = guideline.branch_name;
        record.payMoney = guideline.pay_money;
        record.downloadFlag = 1;
        record.downloadMode = "app";
        record.userId = PrefsHolder.userPrefs.getString("user_id", "0");
        // Here url and mDownloadUrl both carry file_url, while open lets callers pass them
        // separately.
        Intent intent = new Intent(context, PdfDownLoadService.class);
        intent.putExtra("GuidelineOffline", record);
        intent.putExtra("url", attachment.file_url);
        intent.putExtra("statFrom", tag);
        intent.putExtra("mDownloadUrl", attachment.file_url);
        context.startService(intent);
    }

    /** 本地已有 fileName 时回调 openPdf，否则（需网络与登录）交给 PdfDownLoadService 下载 record */
    public void open(String url, String fileName, Guideline record, String statClick, String downloadUrl, String statFrom) {
        if (TextUtils.isEmpty(url)) {
            callback.fileIsNull();
            return;
        }
        // The local file check comes before canDownload, so a downloaded file opens even offline
        // or without a token; fileId is null on this path.
        if (!TextUtils.isEmpty(fileName) && new File(DownloadPathHelper.getDownloadDir() + "/" + fileName).exists()) {
            callback.openPdf(url, null);
            return;
        }
        if (!canDownload()) {
            // setTextviewEnable is the only callback when network or token is missing.
            callback.setTextviewEnable();
            return;
        }
        callback.onStart();
        Intent intent = new Intent(context, PdfDownLoadService.class);
        intent.putExtra("GuidelineOffline", record);
        intent.putExtra("url", url);
        intent.putExtra("statFrom", statFrom);
        intent.putExtra("mDownloadUrl", downloadUrl);
        context.startService(intent);
    }

    /** 同 open，下载记录由离线记录 offline 转成 */
    public void download(String url, String fileName, cn.dorvebex.android.guideline.model.GuidelineOffline offline, String statClick, String downloadUrl, String statFrom) {
        // Only these fields are copied, and the rest keep Guideline's defaults; the fileName
        // argument, not offline.file_name, decides the local check in open.
        Guideline record = new Guideline();
        record.url = offline.url;
        record.type = offline.type;
        record.title = offline.title;
        record.fileName = offline.file_name;
        record.fileType = offline.file_type;
        record.downloadFlag = offline.download_flag;
        record.userId = offline.userid;
        open(url, fileName, record, statClick, downloadUrl, statFrom);
    }

    /** 把医学会内容下载到阅读器的离线缓存 */
    public void loadOffline(int contentId) {
        DramelorSDK.getDramelorApiInstance().getContentById(new OnLoadListener<Content>() {
            @Override
            public void onLoadSucceed(List<Content> list, int total) {
                // Only the first content returned is downloaded; an empty or null list does
                // nothing.
                if (list != null && !list.isEmpty()) {
                    DramelorSDK.getDramelorApiInstance().setOnDownLoadListen(list.get(0), new OnContentDownLoadListener() {
                        @Override
                        public void onDonnLoadStart() {
                        }

                        @Override
                        public void onDownLoading(long total, long currentByte) {
                        }

                        @Override
                        public void onDownLoadSucceed() {
                        }

                        @Override
                        public void onDownLoadError(String msg) {
                            // Start, progress and success are ignored, and failures here and in
                            // the lookup are only logged.
                            DramelorSDK.Log(msg);
                        }
                    });
                }
            }

            @Override
            public void onLoadError(String msg) {
                DramelorSDK.Log(msg);
            }
        }, String.valueOf(contentId));
    }
}
