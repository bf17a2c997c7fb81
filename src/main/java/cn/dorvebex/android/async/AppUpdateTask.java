/*
 * Checks the server for a newer app version, then offers and drives the download of the new
 * package. As an AsyncTask it requests version info off the main thread, shows the update dialog
 * or a toast on the main thread, and wires the dialog's buttons to CancelClickListener and
 * StoragePermissionClickListener. The confirm button leads to startDownload, which runs
 * ApkDownloadRunnable on a new thread. That runnable reads and writes this task's package-private
 * fields (versionInfo, downloadDir, apkPath, handler, downloadProgress, cancelled), so handler
 * must be set before a download starts.
 */
package cn.dorvebex.android.async;

import cn.dorvebex.android.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dorvebex.android.AppApplication;
import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.DialogUtils;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.course.model.VersionInfo;
import cn.dorvebex.android.widget.HorizontalProgressBarWithNumber;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class AppUpdateTask extends AsyncTask<String, Integer, Boolean> {

    /**
     * Shared with ApkDownloadRunnable, which logs under the same tag.
     */
    final static String LOG_TAG = "cn.dorvebex.android.u.f";

    Activity activity;
    /**
     * Computed when the task is constructed, so AppApplication.instance must already be set by
     * then.
     */
    final String downloadDir = AppApplication.instance.getExternalFilesDir(null) + "/download/";
    final String apkPath = downloadDir + "sampleapp.apk";
    VersionInfo versionInfo;

    /**
     * Created only in onPostExecute when an update is offered; the download thread posts its
     * messages here.
     */
    Handler handler;
    Dialog dialog;

    // 开始下载安装包
    private final int MSG_START = 1;
    // 下载安装包进度
    private final int MSG_PROGRESS = 2;
    // 下载安装包完成
    private final int MSG_FINISH = 3;

    /**
     * Assigned when the dialog is built, so it stays null until createUpdateDialog runs.
     */
    HorizontalProgressBarWithNumber progressBar;

    private Thread downloadThread = null;
    /**
     * Starting at -1 keeps it below any real current version, so a missing or skipped response
     * never reports an update.
     */
    private int latestVersionCode = -1;
    private int currentVersionCode = 0;

    private boolean forceCheck;
    private long userId;

    private int pendingState = 1;

    int downloadProgress = 0;

    /**
     * Checked by the download loop after each written chunk.
     */
    Boolean cancelled = false;

    public AppUpdateTask(Activity activity, boolean forceCheck, long userId) {
        this.activity = activity;
        this.forceCheck = forceCheck;
        this.userId = userId;
        this.currentVersionCode = AppUtils.getVersionCode(this.activity);
    }

    /**
     * Builds the query from the installed version, package name, token, device data and channel
     * string. Each stored push or analytics id is sent only when it is present in the app
     * preferences. Manufacturer and model are URL-encoded first because they may contain spaces.
     * Any failure is rethrown to doInBackground.
     */
    public String requestVersionInfo() throws Exception {
        String data = null;
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("version", AppUtils.getVersionCode(activity));
            params.put("appid", activity.getPackageName());
            params.put("token", NetworkUtil.getToken(activity));
            params.put("device_type", "android");
            params.put("device_version", Build.VERSION.RELEASE);
            params.put("channel_id", activity.getResources().getString(R.string.app_update_task_text));
            SharedPreferences prefs = PrefsHolder.appPrefs;
            String bdAppId = prefs.getString("bd_appid", null);
            if (bdAppId != null) {
                params.put("bd_appid", bdAppId);
            }
            String bdUserId = prefs.getString("bd_user_id", null);
            if (bdUserId != null) {
                params.put("bd_user_id", bdUserId);
            }
            String bdChannelId = prefs.getString("bd_channel_id", null);
            if (bdChannelId != null) {
                params.put("bd_channel_id", bdChannelId);
            }
            params.put("machine_factory", URLEncoder.encode(Build.MANUFACTURER, "UTF-8"));
            params.put("machine_model", URLEncoder.encode(Build.MODEL, "UTF-8"));
            String miPushId = prefs.getString("mi_regid", null);
            if (miPushId != null) {
                params.put("mi_regid", miPushId);
            }
            String hwPushId = prefs.getString("hw_token", null);
            if (hwPushId != null) {
                params.put("hw_token", hwPushId);
            }
            String oppoPushId = prefs.getString("oppo_regid", null);
            if (oppoPushId != null) {
                params.put("oppo_regid", oppoPushId);
            }
            String mzPushId = prefs.getString("mz_pushid", null);
            if (mzPushId != null) {
                params.put("mz_pushid", mzPushId);
            }
            String vivoPushId = prefs.getString("vivo_regid", null);
            if (vivoPushId != null) {
                params.put("vivo_regid", vivoPushId);
            }
            String url = "https://api.sampleapp.example/mapi/getinfo_and.php";
            // The user id goes to HttpUtil as a string for its cookie argument.
            data = HttpUtil.getWithParamsAndCookie(url, params, String.valueOf(userId));
        } catch (Exception e) {
            throw e;
        }
        return data;
    }


    /**
     * Each call starts a new thread running the same runnable instance, so repeated taps can run
     * more than one download into the same file.
     */
    public void startDownload() {
        downloadThread = new Thread(downloadRunnable);
        downloadThread.start();
    }

    /**
     * Built during construction with this task as its owner, so it can read the fields set above.
     */
    private Runnable downloadRunnable = new ApkDownloadRunnable(this);

    @Override
    protected Boolean doInBackground(String... params) {
        // 没网
        if (NetworkUtil.getNetworkType(activity) == 0) {
            return false;
        }
        try {
            String data = requestVersionInfo();
            SharedPreferences appPrefs = PrefsHolder.appPrefs;
            // The default of 0 makes the first check on a device always pass the 24-hour window.
            long lastViewTime = appPrefs.getLong("last_view_version_info_time", 0);
            //如果是手动发出的更新请求，则不限时间
            if (forceCheck || System.currentTimeMillis() - lastViewTime > 1000 * 60 * 60 * 24) {
                this.versionInfo = parseVersionInfo(data);
                if (this.versionInfo != null) {
                    // The time is stored only when a result was parsed, so an empty response does
                    // not start a new 24-hour wait.
                    appPrefs.edit().putLong("last_view_version_info_time", System.currentTimeMillis()).apply();
                }
            } else {
                this.versionInfo = null;
            }
        } catch (Exception e) {
            // Network errors and an err_msg raised by parseVersionInfo both end here, leaving
            // versionInfo unset, so no update is reported.
            Log.e(LOG_TAG, e.getMessage());
        }
        if (this.versionInfo != null) {
            latestVersionCode = this.versionInfo.versionCode;
        }
        // 有最新版本
        if (latestVersionCode > this.currentVersionCode) {
            return true;
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean update) {
        // A silent check ends quietly; only a check the user asked for shows the up-to-date toast.
        if (this.versionInfo == null || !update) {
            if (forceCheck) {
                ToastUtil.showToast(activity, "当前已是最新版本");
            }
            return;
        }
        // An update value other than 1 or 0 does nothing.
        if (versionInfo.update == 1) {
            // 有新版本
            handler = new UpdateHandler(this);
            // A task that runs again reuses its first dialog, with the title and message it was
            // built with.
            if (dialog == null) {
                // 创建升级对话框
                dialog = createUpdateDialog(activity, versionInfo.title, versionInfo.message, "", "");
            }
            dialog.show();
        } else if (versionInfo.update == 0) {
            // 提示
            ToastUtil.showToast(activity, versionInfo.message);
        }
    }

    /**
     * Returns null for an empty response. A non-empty err_msg is thrown as an exception carrying
     * that text, and any other object is handed to VersionInfo.
     */
    private VersionInfo parseVersionInfo(String data) throws Exception {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JSONObject jObject = new JSONObject(data);
        String errMsg = jObject.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(jObject.getString("err_msg"));
        }
        return new VersionInfo(jObject);
    }

    /**
     * The dialog cannot be closed by tapping outside it. An empty title or message hides its view,
     * and an empty button text keeps the layout's label. The progress bar is kept in the
     * progressBar field for later updates.
     */
    private Dialog createUpdateDialog(Context context, String title, String message, String buttonOk, String buttonCancel) {
        Dialog dialog = DialogUtils.createDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogContainer = inflater.inflate(R.layout.layout_app_update_task, null);

        TextView dialogTitle = dialogContainer.findViewById(R.id.title_view_4);
        TextView dialogMessage = dialogContainer.findViewById(R.id.dialog_message);
        Button btnOk = dialogContainer.findViewById(R.id.btn_ok_2);
        Button btnCancel = dialogContainer.findViewById(R.id.btn_cancel_2);
        progressBar = dialogContainer.findViewById(R.id.progress_bar);
        if (TextUtils.isEmpty(title)) {
            dialogTitle.setVisibility(View.GONE);
        } else {
            dialogTitle.setText(title);
        }
        if (TextUtils.isEmpty(message)) {
            dialogMessage.setVisibility(View.GONE);
        } else {
            dialogMessage.setText(message);
        }
        if (!TextUtils.isEmpty(buttonOk)) {
            btnOk.setText(buttonOk);
        }

        if (!TextUtils.isEmpty(buttonCancel)) {
            btnCancel.setText(buttonCancel);
        }
        btnCancel.setOnClickListener(new CancelClickListener(this));
        btnOk.setOnClickListener(new StoragePermissionClickListener(this));
        dialog.setContentView(dialogContainer);
        return dialog;
    }


}
