/*
 * Drives guideline PDF downloads from an article screen. The public entry points first run
 * checkLoginAndNetwork, then pick a file name and a Guideline record, reusing the stored record
 * only when its file is on disk. They pass both to handleDownload, which opens an existing file,
 * deletes a file with no stored record, sends the user to a web link, or starts an in-app
 * download. In-app downloads may go through a network confirmation and a re-download prompt before
 * startService hands them to PdfDownLoadService. The single dialog field is shared with the
 * package's click listeners, which dismiss it and call back into this helper.
 */
package cn.dorvebex.android.guideline.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.activity.UserInfoActivity;
import cn.dorvebex.android.analytics.AnalyticsEvents;
import cn.dorvebex.android.article.model.ArticleDetail;
import cn.dorvebex.android.article.model.ArticleFile;
import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.document.DocumentHelper;
import cn.dorvebex.android.intent.LoginHelper;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadPdfHelper {
   /**
    * The dialog this helper is currently showing. Each show method replaces it, and the listeners
    * in this package dismiss it through this field.
    */
   Dialog dialog;
   Context context;
   /**
    * Left null when getInstance throws; that error is only logged.
    */
   AppDao offlineStore;
   DownloadCallback listener;
   /**
    * Read once, at construction, from setting_guideline_download_app with a default of 1. A value
    * of 1 selects the app download mode and any other value selects web.
    */
   private int downloadSetting;

   public DownloadPdfHelper(Context context, DownloadCallback listener) {
      this.context = context;
      this.downloadSetting = PrefsHolder.settingPrefs.getInt("setting_guideline_download_app", 1);
      this.listener = listener;
      try {
         this.offlineStore = DatabaseManager.getInstance(context.getApplicationContext());
      } catch (Exception e) {
         Log.e("DownLoadPdfUtil", e.toString());
      }
   }
   
   /**
    * Picks the file name and record for a single file. The file's stored record is reused only
    * when its fileName exists in the download directory; otherwise a fresh record is built from
    * the file. Example: a record naming a.pdf with a.pdf on disk keeps that record and path, but
    * if a.pdf is missing the file's own name and buildRecordFromItem are used.
    */
   private void downloadFromItem(ArticleFile file, String statClick, boolean dataCloudDownload, String statFrom) {
      Guideline record = file.guideline;
      String filePath;
      Guideline payload;
      if (record != null) {
         filePath = record.fileName;
         if (this.fileExists(filePath)) {
            payload = file.guideline;
            // Only a missing mode is filled in; a mode already on the record is kept.
            if (TextUtils.isEmpty(payload.downloadMode)) {
               if (this.downloadSetting == 1) {
                  payload.downloadMode = "app";
               } else {
                  payload.downloadMode = "web";
               }
            }

         } else {
            filePath = file.fileName;
            payload = this.buildRecordFromItem(file);
         }
      } else {
         filePath = file.fileName;
         payload = this.buildRecordFromItem(file);
      }
      // The arguments go to handleDownload in its order, and the value in its last slot, if not
      // empty, leads to the web link dialog instead of an in-app download.
      String downloadUrl = file.url;
      this.handleDownload(downloadUrl, filePath, payload, statClick, downloadUrl, statFrom);
   }

   /**
    * Runs before any download and returns true only when there is a network, a stored token, a
    * user id other than "0" and a completed profile. Each failing branch first calls the
    * listener's onStart. It then shows a toast or starts the login screen (request code 0) or the
    * profile screen (request code 1). Starting a screen casts the context to Activity.
    */
   public boolean checkLoginAndNetwork() {
      if (!NetworkUtil.isNetworkAvailable()) {
         this.listener.onStart();
         Toast.makeText(this.context, NetworkUtil.getNetworkErrorMessage(), Toast.LENGTH_SHORT).show();
         return false;
      } else {
         String userToken = PrefsHolder.userPrefs.getString("user_token", "");
         String userId = PrefsHolder.userPrefs.getString("user_id", "0");
         if (TextUtils.isEmpty(userToken) || userId.equals("0")) {
            this.listener.onStart();
            Intent intent = LoginHelper.loginIntent(this.context, "guideline_download", null, null);
            // If loginIntent gives null, no screen opens, but the check still returns false.
            if (intent != null) {
               ((Activity) this.context).startActivityForResult(intent, 0);
            }
            return false;
         } else if (PrefsHolder.userPrefs.getInt("is_user_profile_complete", 0) == 0) {
            this.listener.onStart();
            Toast.makeText(this.context, R.string.msg_info_uncompleted, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this.context, UserInfoActivity.class);
            ((Activity) this.context).startActivityForResult(intent, 1);
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Makes the same choice as downloadFromItem, but for the first file of an article detail. Here
    * the app mode also needs hasFullText, and a new record is built from the whole detail.
    */
   private void downloadFromGroup(ArticleDetail articleDetail, String statFrom, boolean vipDownloadAllowed) {
      // An empty fileList throws here, so at least one file is required.
      ArticleFile file = articleDetail.fileList.get(0);
      Guideline record = file.guideline;
      String filePath;
      Guideline payload;
      if (record != null) {
         filePath = record.fileName;
         if (this.fileExists(filePath)) {
            payload = file.guideline;
            if (TextUtils.isEmpty(payload.downloadMode)) {
                if (articleDetail.hasFullText && downloadSetting == 1) {
                  payload.downloadMode = "app";
               } else {
                  payload.downloadMode = "web";
               }
            }
         } else {
            filePath = file.fileName;
            payload = this.buildRecordFromGroup(articleDetail);
         }
      } else {
         filePath = file.fileName;
         payload = this.buildRecordFromGroup(articleDetail);
      }

      String downloadUrl = file.url;
      if (articleDetail.copyrightMethod == 2 && !TextUtils.isEmpty(file.fullTextLink)) {
         this.handleDownload(downloadUrl, filePath, payload, statFrom, downloadUrl, file.fullTextLink);
      } else {
         this.handleDownload(downloadUrl, filePath, payload, statFrom, downloadUrl, "");
      }
   }
   
   /**
    * If checkLoginAndNetwork fails, only that check's own prompts happen.
    */
   public void startGroupDownload(ArticleDetail articleDetail, String statFrom, boolean vipDownloadAllowed) {
      if (!this.checkLoginAndNetwork()) {
         return;
      }
      this.downloadFromGroup(articleDetail, statFrom, vipDownloadAllowed);
   }

   public void startItemDownload(ArticleFile articleFile, String statClick, boolean vipDownloadAllowed, String statFrom) {
      if (!this.checkLoginAndNetwork()) {
         return;
      }
      this.downloadFromItem(articleFile, statClick, vipDownloadAllowed, statFrom);
   }

   /**
    * Returns true unless the file has a record whose non-empty fileName exists in the download
    * directory. A missing record or an empty name counts as needing a download.
    */
   public boolean needsDownload(ArticleFile file) {
      Guideline record = file.guideline;
      if (record != null) {
         String fileName = record.fileName;
         if (!TextUtils.isEmpty(fileName)) {
            return !this.fileExists(fileName);
         }
      }
      return true;
   }

   /**
    * Decides one download, in this order. An empty URL reports onFailure and nothing else. With no
    * local file, the download runs in the app, or the last argument is shown as a web link when it
    * is non-empty. A local file with a stored record for the URL is opened through onFinish, and
    * one without a record is deleted. Every case except the empty URL then sends an analytics
    * event.
    */
   public void handleDownload(String downloadUrl, String existingFile, Guideline illegalGuideline, String statClick, String mDownloadUrl, String statFrom) {
      String sensorType = "download";
      if (TextUtils.isEmpty(downloadUrl)) {
         DownloadCallback listener = this.listener;
         if (listener != null) {
            listener.onFailure();
         }

      } else {
         boolean fileExists = false;
         if (!TextUtils.isEmpty(existingFile)) {
            fileExists = this.fileExists(existingFile);
         }
         // no local file yet: download it in the app or open the web link
         if (TextUtils.isEmpty(existingFile) || !fileExists) {
            if (TextUtils.isEmpty(statFrom)) {
               this.checkWifiAndDownload(illegalGuideline, downloadUrl, statClick, mDownloadUrl);
            } else {
               this.showWebLinkDialog(statFrom);
            }
         } else {
            // This is the only branch that switches the event category from download to open.
            if (this.offlineStore.findGuidelineByUrl(downloadUrl) != null) {
               this.listener.onFinish(downloadUrl);
               sensorType = "open";
            } else {
               // the file exists on disk but has no record, so it is removed
               if (!TextUtils.isEmpty(existingFile) && fileExists) {
                  File file = new File(DownloadPathHelper.getDownloadDir() + "/" + existingFile);
                  file.delete();
                  this.listener.onStart();
               }

            }
         }
         try {
            // Example: guidelineId 100 with sub id 5 reports biz_id 5, and sub id 0 reports 100. A
            // subType of 0 or less is reported as biz_type 1.
            long biz_id = illegalGuideline.guidelineId;
            long sub_key_id = illegalGuideline.guidelineSubId;
            int biz_type = illegalGuideline.subType;
            biz_id = sub_key_id > 0L ? sub_key_id : biz_id;
            biz_type = biz_type > 0 ? biz_type : 1;
            JSONObject sensorProp = new JSONObject();
            sensorProp.put("biz_type", biz_type);
            sensorProp.put("biz_id", biz_id);
            // Branch id and name are sent only for a positive branch id.
            if (illegalGuideline.branchId > 0) {
               sensorProp.put("branch_id", illegalGuideline.branchId);
               sensorProp.put("branch_name", illegalGuideline.branchName);
            }
            if (DocumentHelper.isFreePrice(illegalGuideline.payMoney)) {
               sensorProp.put("is_free", 1);
            } else {
               sensorProp.put("is_free", 0);
            }
        
            sensorProp.put("cat", sensorType);
            SensorsDataAPI.sharedInstance(this.context).track(AnalyticsEvents.guideDetailDownload, sensorProp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

      }
   }

   /**
    * Hands the download to PdfDownLoadService. These extra keys must match the ones its
    * onStartCommand reads.
    */
   void startService(Guideline guideline, String url, String statFrom, String downloadUrl) {
      Intent intent = new Intent(this.context, PdfDownLoadService.class);
      intent.putExtra("GuidelineOffline", guideline);
      intent.putExtra("url", url);
      intent.putExtra("statFrom", statFrom);
      intent.putExtra("mDownloadUrl", downloadUrl);
      this.context.startService(intent);
   }

   /**
    * Builds a new type-8 record for a single file, using the file's key and version as id and sub
    * id, and the current user id. The pay money is copied from any existing record, and is "0.00"
    * when there is none.
    */
   private Guideline buildRecordFromItem(ArticleFile file) {
      Guideline guideline = new Guideline();
      guideline.url = file.url;
      guideline.guidelineId = file.fileKey;
      guideline.guidelineSubId = file.version;
      guideline.type = 8;
      guideline.title = file.fileName;
      guideline.downloadFlag = 1;
      guideline.userId = PrefsHolder.userPrefs.getString("user_id", "0");
      if (this.downloadSetting == 1) {
         guideline.downloadMode = "app";
      } else {
         guideline.downloadMode = "web";
      }

      Guideline record = file.guideline;
      guideline.payMoney = record != null ? record.payMoney : "0.00";
      return guideline;
   }

   /**
    * Only the install button gets a listener, which opens the link in the in-app web view; the
    * cancel button is given null.
    */
   private void showWebLinkDialog(String link) {
      this.dialog = DialogUtils.createDualButtonDialog(this.context, this.context.getString(R.string.msg_download_in_web), null, null, this.context.getString(R.string.btn_install), this.context.getString(R.string.btn_cancel), new OpenWebLinkClickListener(this, link), null);
      this.dialog.show();
   }

    /**
     * Asks whether to download the guideline file again. Give-up calls onStart through
     * DownloadDismissClickListener. Retry marks the stored record fileId deleted and restarts the
     * service through RetryDownloadClickListener.
     */
    final void showRedownloadDialog(long fileId, Guideline guideline, String url, String statFrom, String downloadUrl) {
      this.dialog = DialogUtils.createDialog(this.context);
      View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_download_confirm, null);
      Button confirmButton = view.findViewById(R.id.btnConfirm);
      Button cancelButton = view.findViewById(R.id.btnCancel);
      TextView tipView = view.findViewById(R.id.tvTip);
      tipView.setText("指南文件不存在，是否重新下载？");
      tipView.setTextColor(ContextCompat.getColor(this.context, R.color.black));
      confirmButton.setText("重新下载");
      cancelButton.setText("放弃");
      cancelButton.setTextColor(ContextCompat.getColor(this.context, R.color.gray_dark));
      cancelButton.setOnClickListener(new DownloadDismissClickListener(this));
      confirmButton.setOnClickListener(new RetryDownloadClickListener(this, fileId, guideline, url, statFrom, downloadUrl));
      this.dialog.setContentView(view);
      this.dialog.show();
   }

   /**
    * When user_setting_no_image_no_wifi is positive and the network type is not 1, a confirmation
    * dialog comes first, and its DownloadClickListener repeats the else branch. Otherwise the
    * stored-record check runs straight away.
    */
   private void checkWifiAndDownload(Guideline guideline, String url, String statFrom, String downloadUrl) {
      if (PrefsHolder.settingPrefs.getInt("user_setting_no_image_no_wifi", 0) > 0 && NetworkUtil.getNetworkType(this.context) != 1) {
         this.dialog = DialogUtils.createTwoButtonDialog(this.context, "下载指南", "现在的网络状态不是WIFI，是否开始下载？", this.context.getResources().getString(R.string.download_pdf_helper_text_2), this.context.getResources().getString(R.string.download_pdf_helper_text), new DownloadClickListener(this, guideline, url, statFrom, downloadUrl), new DismissClickListener(this));
         this.dialog.show();
      } else {
         // A positive id means a type-8 record with this id, sub id and URL is stored, so the user
         // chooses whether to re-download instead of a duplicate service start.
         long existingId = this.offlineStore.getGuidelineIdByKey(8, guideline.guidelineId, guideline.guidelineSubId, guideline.url);
         if (existingId > 0L) {
            this.showRedownloadDialog(existingId, guideline, url, statFrom, downloadUrl);
         } else {
            this.startService(guideline, url, statFrom, downloadUrl);
         }
      }
   }

   /**
    * Builds a new type-8 record from the whole article. The URL comes from the first file and the
    * article id becomes the sub id. The first file's name is the title only when there are several
    * files; otherwise the article title is used. App mode needs both full text and download
    * setting 1.
    */
   private Guideline buildRecordFromGroup(ArticleDetail articleDetail) {
      Guideline guideline = new Guideline();
      guideline.url = articleDetail.fileList.get(0).url;
      guideline.branchId = articleDetail.branchId;
      guideline.branchName = articleDetail.branchName;
      guideline.type = 8;
      guideline.subType = articleDetail.subType;
      guideline.guidelineId = articleDetail.guidelineId;
      guideline.guidelineSubId = articleDetail.articleId;
      if (articleDetail.fileList.size() > 1) {
         guideline.title = articleDetail.fileList.get(0).fileName;
      } else {
         guideline.title = articleDetail.title;
      }
      guideline.author = articleDetail.author;
      guideline.publishDate = articleDetail.publishDate;
      guideline.downloadFlag = 1;
      guideline.userId = PrefsHolder.userPrefs.getString("user_id", "0");
      if (articleDetail.hasFullText && this.downloadSetting == 1) {
         guideline.downloadMode = "app";
      } else {
         guideline.downloadMode = "web";
      }
      guideline.payMoney = articleDetail.payMoney;
      return guideline;
   }

    /**
     * Empty names count as absent; any other name is checked under the download directory.
     */
    private boolean fileExists(String fileName) {
       return !TextUtils.isEmpty(fileName) && (new File(DownloadPathHelper.getDownloadDir() + "/" + fileName)).exists();
    }
}
