/*
 * Records each requested guideline and runs its download on a PdfDownloadThread. onStartCommand
 * reads the extras set by DownloadPdfHelper.startService, remembers the task by URL, and calls
 * startDownload, which saves the record before starting the thread. ProgressHandler turns messages
 * into actions. On completion it updates the record's file names and renames the file. It drops
 * the task from the map on success or failure. Each state it handles is relayed as a local
 * broadcast with action cn.dorvebex.download.adapter.to.detail.BROADCAST.
 */
package cn.dorvebex.android.guideline.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.common.util.PrefsHolder;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PdfDownLoadService extends Service {
   /**
    * Null if getInstance failed in onCreate; in that case records are neither saved nor updated.
    */
   AppDao downloader;
   ProgressHandler handler;

   /**
    * Tasks in progress, keyed by URL. A later request for the same URL replaces the entry, and the
    * handler removes finished or failed tasks.
    */
   Map<String, Guideline> downloadingTasks = new HashMap();
   private Context context;

   @Override
   public void onCreate() {
       super.onCreate();
       this.context = this;

      try {
          this.downloader = DatabaseManager.getInstance(this.context.getApplicationContext());
      } catch (Exception e) {
         Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
      }

       // A weak reference, so the handler does not hold the service strongly; every branch that
       // uses the service checks for null first.
       this.handler = new ProgressHandler(new WeakReference(this));
   }

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public int onStartCommand(Intent intent, int flags, int startId) {
       Guideline guideline = (Guideline) intent.getSerializableExtra("GuidelineOffline");
       String url = (String) intent.getSerializableExtra("url");
       this.downloadingTasks.put(url, guideline);
       String statFrom = (String) intent.getSerializableExtra("statFrom");
       String downloadUrl = (String) intent.getSerializableExtra("mDownloadUrl");
       this.startDownload(guideline, url, statFrom, downloadUrl);
       // 2 is START_NOT_STICKY, so a killed service is not restarted to redeliver this intent.
       return 2;
   }

   private synchronized void startDownload(Guideline guideline, String url, String statFrom, String downloadUrl) {

       // A non-empty statFrom is logged as an event in both the Baidu and the Sensors analytics
       // before anything else happens.
       if (!TextUtils.isEmpty(statFrom)) {
           StatService.onEvent(this.context, statFrom, "guideline", 1);
           SensorsDataAPI.sharedInstance(this.context).track(statFrom, null);
       }

       // The default "0" gives 0; a stored id that is not a number makes parseLong throw.
       long userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
       // The record is saved only when it is present and the database is available, and its new id
       // is set before the thread receives it. The thread starts in both branches.
       if (guideline != null && this.downloader != null) {
           guideline.userId = String.valueOf(userId);
           guideline.id = this.downloader.saveGuideline(guideline);
           PdfDownloadThread thread = new PdfDownloadThread(this, userId, url, downloadUrl, guideline);
           thread.start();
       } else {
           PdfDownloadThread thread = new PdfDownloadThread(this, userId, url, downloadUrl, guideline);
           thread.start();
       }

   }

   /**
    * Maps message codes to actions. Code 0 stores the total length, 1 relays progress, -1 relays a
    * failure, -1000 relays an error with a code, and 2 relays completion.
    */
   static class ProgressHandler extends Handler {
       private WeakReference<PdfDownLoadService> serviceRef;
       /**
        * Starts at 1 and is replaced by each code 0 message.
        */
       int fileLength = 1;

       private ProgressHandler(WeakReference<PdfDownLoadService> service){
           this.serviceRef = service;
       }
      @Override
      public void handleMessage(Message msg) {
         String url = null;
         Intent i = null;
         switch(msg.what) {
         case 0:
            this.fileLength = msg.getData().getInt("filelength");
            return;
         case 1:
            // Progress is sent as a string under key, with finish 0. Its URL is read from url_real
            // rather than url.
            String currentLength = msg.getData().getString("currentlength");
            url = msg.getData().getString("url_real");
            if (this.serviceRef.get() == null) {
               return;
            }

            i = new Intent();
             i.setAction("cn.dorvebex.download.adapter.to.detail.BROADCAST");
             i.putExtra("open", 0);
             i.putExtra("key", currentLength);
             i.putExtra("url", url);
             i.putExtra("finish", 0);
             androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.serviceRef.get().context.getApplicationContext()).sendBroadcast(i);
            return;
         case -1:
            Bundle data = msg.getData();
            if (data != null) {
               if (this.serviceRef.get() == null) {
                  return;
               }

                url = data.getString("url");
               String err_msg = data.getString("err_msg");
               // The failed task leaves the map, and receivers get finish -1 with the error text.
               this.serviceRef.get().downloadingTasks.remove(url);
               i = new Intent();
                i.setAction("cn.dorvebex.download.adapter.to.detail.BROADCAST");
                i.putExtra("url", url);
                i.putExtra("finish", -1);
                i.putExtra("err_msg", err_msg);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.serviceRef.get().context.getApplicationContext()).sendBroadcast(i);
            }
            return;
         case -1000:
            Bundle bundle = msg.getData();
            i = new Intent();
             i.setAction("cn.dorvebex.download.adapter.to.detail.BROADCAST");
             i.putExtra("url", bundle.getString("url"));
             // Unlike code -1, this leaves the task in the map; the broadcast carries error true
             // plus the message and code.
             i.putExtra("error", true);
             i.putExtra("msg", bundle.getString("msg"));
             i.putExtra("code", bundle.getInt("code"));
             if (this.serviceRef.get() == null) {
               return;
            }
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.serviceRef.get().context.getApplicationContext()).sendBroadcast(i);
            return;
         case 2:
            Bundle data1 = msg.getData();
            if (data1 != null) {
               if (this.serviceRef.get() == null) {
                  return;
               }

                url = data1.getString("url");
               Guideline guideline = (Guideline)data1.getSerializable("mGuidelineOffline");
               String file_name = data1.getString("file_name");
               String file_new_name = data1.getString("file_new_name");
               // Both names are stored on the record and in the database, keyed by guideline id,
               // sub id and URL, so later file checks in DownloadPdfHelper look for file_name.
               if (guideline != null && this.serviceRef.get().downloader != null) {
                  guideline.fileName = file_name;
                  guideline.fileNewName = file_new_name;
                  this.serviceRef.get().downloader.updateGuidelineFile(guideline.guidelineId, guideline.guidelineSubId, guideline.url, file_name, file_new_name);
               }

               // the file is downloaded under its temporary name and renamed once finished
               File file = new File(DownloadPathHelper.getDownloadDir() + "/" + file_new_name);
               // Example: with file_new_name b and file_name a, download-dir/b becomes
               // download-dir/a. If b is missing nothing is renamed, but the finish broadcast is
               // still sent.
               if (file.exists()) {
                  file.renameTo(new File(DownloadPathHelper.getDownloadDir() + "/" + file_name));
               }

               this.serviceRef.get().downloadingTasks.remove(url);
               i = new Intent();
                i.setAction("cn.dorvebex.download.adapter.to.detail.BROADCAST");
                i.putExtra("url", url);
                i.putExtra("open", 0);
                // finish 1 marks success, and open 0 is sent with it, just as with progress.
                i.putExtra("finish", 1);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this.serviceRef.get().context.getApplicationContext()).sendBroadcast(i);
            }
         }
      }
   }
}
